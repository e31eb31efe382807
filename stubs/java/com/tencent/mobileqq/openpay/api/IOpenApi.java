// Stand-in for the QQ wallet SDK's IOpenApi: hands payment requests to the QQ wallet.
package com.tencent.mobileqq.openpay.api;

import com.tencent.mobileqq.openpay.data.pay.PayApi;

public interface IOpenApi {

    /**
     * True when the QQ wallet took the request.
     */
    boolean execApi(PayApi api);
}
