// Stand-in for the old WeChat SDK's WXAPIFactory: makes an API that shares but never pays.
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * The API made here reports WeChat as installed and takes every share (SendMessageToWX.Req with
 * a message): sendReq returns true and the share counts as done. A PayReq is taken too, and
 * answered as WeChat answers: on the main thread after sendReq returns, WeChat starts the app's
 * {@code <package>.wxapi.WXPayEntryActivity} with an intent carrying the answer, which handleIntent
 * hands on as a PayResp. The answer is errCode -2, cancelled by the user, so no order is paid.
 * Any other request is not taken.
 */
public class WXAPIFactory {

    private static final String EXTRA_COMMAND = "stub.wechat.command";
    private static final String EXTRA_ERR_CODE = "stub.wechat.errCode";
    private static final String EXTRA_TRANSACTION = "stub.wechat.transaction";
    private static final int COMMAND_PAY_BY_WX = 5;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new Api(context, appId);
    }

    private static class Api implements IWXAPI {

        private final Context context;
        private String appId;

        Api(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            if (appId == null) {
                return false;
            }
            this.appId = appId;
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (req instanceof PayReq) {
                answerPayment(req.transaction);
                return true;
            }
            return req instanceof SendMessageToWX.Req && ((SendMessageToWX.Req) req).message != null;
        }

        private void answerPayment(String transaction) {
            String packageName = context.getPackageName();
            final Intent answer = new Intent()
                    .setComponent(new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity"))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra(EXTRA_COMMAND, COMMAND_PAY_BY_WX)
                    .putExtra(EXTRA_ERR_CODE, -2)
                    .putExtra(EXTRA_TRANSACTION, transaction);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    context.startActivity(answer);
                }
            });
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || intent.getIntExtra(EXTRA_COMMAND, 0) != COMMAND_PAY_BY_WX) {
                return false;
            }
            BaseResp resp = new PayResp();
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -1);
            resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
            handler.onResp(resp);
            return true;
        }
    }
}
