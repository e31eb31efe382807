// Stand-in for the Tencent player UI SDK's ResponseHandler: what AsyncHttpClient hands a finished request to.
package com.tencent.qqlive.mediaplayer.http;

import org.apache.http.Header;

/**
 * Receiver of one HTTP reply. AsyncHttpClient calls one of the two methods on the main thread:
 * handleSuccess for a 2xx status, handleFailure for any other status (statusCode set) or when
 * the request could not be made (statusCode 0, headers and body null).
 */
public abstract class ResponseHandler {

    protected abstract void handleSuccess(int statusCode, Header[] headers, byte[] body);

    protected abstract void handleFailure(int statusCode, Header[] headers, byte[] body, Throwable error);
}
