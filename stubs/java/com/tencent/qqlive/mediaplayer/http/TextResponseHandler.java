// Stand-in for the Tencent player UI SDK's TextResponseHandler: a reply handler that gets the body as text.
package com.tencent.qqlive.mediaplayer.http;

import org.apache.http.Header;

import java.io.UnsupportedEncodingException;

/**
 * Decodes the reply body with the given charset and passes it on as a String (null when there
 * is no body).
 */
public abstract class TextResponseHandler extends ResponseHandler {

    private final String mCharset;

    public TextResponseHandler(String charset) {
        mCharset = charset == null ? "UTF-8" : charset;
    }

    public abstract void onSuccess(int statusCode, Header[] headers, String responseString);

    public abstract void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable);

    @Override
    protected void handleSuccess(int statusCode, Header[] headers, byte[] body) {
        onSuccess(statusCode, headers, toText(body));
    }

    @Override
    protected void handleFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
        onFailure(statusCode, headers, toText(body), error);
    }

    String toText(byte[] body) {
        if (body == null) {
            return null;
        }
        try {
            return new String(body, mCharset);
        } catch (UnsupportedEncodingException e) {
            return new String(body);
        }
    }
}
