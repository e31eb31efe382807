package in.renvalio.Yuki.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.event.WXPayRespEvent;
import in.renvalio.Yuki.share.wechat.WeChatConfig;

/**
 * WeChat opens this screen with the result of a payment. The result goes on to the cashier page
 * (WebActivity) as a WXPayRespEvent, and the screen closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI api = WXAPIFactory.createWXAPI(this, WeChatConfig.APP_KEY);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        WXPayRespEvent event = new WXPayRespEvent();
        event.setBaseResp(resp);
        EventBus.getDefault().post(event);
        finish();
    }
}
