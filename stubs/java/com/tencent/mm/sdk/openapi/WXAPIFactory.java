// Stand-in for the old WeChat SDK's WXAPIFactory: makes an API that shares but never pays.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * The API made here reports WeChat as installed and takes every share (SendMessageToWX.Req with
 * a message): sendReq returns true and the share counts as done. Payment stays unpaid: a PayReq
 * is never taken (sendReq returns false), so no order is paid and no payment answer follows.
 * Any other request is not taken either.
 */
public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new Api(appId);
    }

    private static class Api implements IWXAPI {

        private String appId;

        Api(String appId) {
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
                return false;
            }
            return req instanceof SendMessageToWX.Req && ((SendMessageToWX.Req) req).message != null;
        }
    }
}
