// Stand-in for the Weibo SDK's WeiboShareSDK: makes the share API, which accepts every share.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * The API made here accepts each request and reports it done: when the sending activity is an
 * IWeiboHandler.Response, its onResponse gets errCode 0 with the request's transaction, on the
 * main thread after sendRequest returns. No answer travels back through an Intent, so
 * handleWeiboResponse finds none.
 */
public class WeiboShareSDK {

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new ShareApi(appKey);
    }

    private static class ShareApi implements IWeiboShareAPI {

        private final String appKey;
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private boolean registered;

        ShareApi(String appKey) {
            this.appKey = appKey;
        }

        @Override
        public boolean registerApp() {
            registered = appKey != null;
            return registered;
        }

        @Override
        public boolean sendRequest(final Activity activity, final BaseRequest request) {
            if (request == null) {
                return false;
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (activity instanceof IWeiboHandler.Response) {
                        BaseResponse response = new BaseResponse();
                        response.errCode = BaseResponse.ERR_OK;
                        response.transaction = request.transaction;
                        ((IWeiboHandler.Response) activity).onResponse(response);
                    }
                }
            });
            return true;
        }

        @Override
        public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
            return false;
        }
    }
}
