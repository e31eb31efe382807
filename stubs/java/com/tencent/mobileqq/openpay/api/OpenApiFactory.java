// Stand-in for the QQ wallet SDK's OpenApiFactory: makes an API that never pays.
package com.tencent.mobileqq.openpay.api;

import android.content.Context;

import com.tencent.mobileqq.openpay.data.pay.PayApi;

/**
 * Payment stays unpaid: the QQ wallet is not there to take a request, so execApi returns false
 * and no order is paid.
 */
public class OpenApiFactory {

    public static IOpenApi getInstance(Context context, String appId) {
        return new IOpenApi() {
            @Override
            public boolean execApi(PayApi api) {
                return false;
            }
        };
    }
}
