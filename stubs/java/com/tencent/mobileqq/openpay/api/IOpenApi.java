// Stand-in for the QQ wallet SDK's IOpenApi: hands payment requests to the QQ wallet.
package com.tencent.mobileqq.openpay.api;

import android.content.Intent;

import com.tencent.mobileqq.openpay.data.pay.PayApi;

public interface IOpenApi {

    /**
     * True when the QQ wallet took the request.
     */
    boolean execApi(PayApi api);

    /**
     * Hands the QQ wallet's answer carried by an intent to the listener; false when the intent
     * carries none.
     */
    boolean handleIntent(Intent intent, IOpenApiListener listener);
}
