package in.renvalio.Yuki.app.shop;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.event.QQPayRespEvent;

/**
 * The QQ wallet opens this screen, through the callbackScheme that WebActivity gives it, with the
 * result of a payment. The result goes on to the cashier page (WebActivity) as a QQPayRespEvent,
 * and the screen closes.
 */
public class QQPayCallbackActivity extends Activity implements IOpenApiListener {
    static final String QQPAY_APP_ID = "YOUR_QQPAY_APP_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IOpenApi openApi = OpenApiFactory.getInstance(this, QQPAY_APP_ID);
        if (!openApi.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onOpenResponse(BaseResponse response) {
        if (response instanceof PayResponse) {
            QQPayRespEvent event = new QQPayRespEvent();
            event.setBaseResp((PayResponse) response);
            EventBus.getDefault().post(event);
        }
        finish();
    }
}
