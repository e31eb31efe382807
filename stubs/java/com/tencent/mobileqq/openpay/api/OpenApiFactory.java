// Stand-in for the QQ wallet SDK's OpenApiFactory: makes an API that never pays.
package com.tencent.mobileqq.openpay.api;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mobileqq.openpay.data.pay.PayApi;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

/**
 * The QQ wallet takes a payment whose values are all there (execApi returns true) and answers as
 * it does: on the main thread after execApi returns, it opens {@code <callbackScheme>://pay} with
 * the answer in the intent, and handleIntent hands that answer on as a PayResponse. The answer is
 * retCode -1, cancelled by the user, so no order is paid.
 */
public class OpenApiFactory {

    private static final String EXTRA_RET_CODE = "stub.qqwallet.retCode";

    public static IOpenApi getInstance(final Context context, String appId) {
        return new IOpenApi() {
            @Override
            public boolean execApi(PayApi api) {
                if (api == null || !api.checkParams()) {
                    return false;
                }
                final Intent answer = new Intent(Intent.ACTION_VIEW, Uri.parse(api.callbackScheme + "://pay"))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra(EXTRA_RET_CODE, -1);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        context.startActivity(answer);
                    }
                });
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IOpenApiListener listener) {
                if (intent == null || !intent.hasExtra(EXTRA_RET_CODE)) {
                    return false;
                }
                PayResponse response = new PayResponse();
                response.retCode = intent.getIntExtra(EXTRA_RET_CODE, -1);
                listener.onOpenResponse(response);
                return true;
            }
        };
    }
}
