// Stand-in for the Tencent player UI SDK's HttpResponseHandler: a reply handler that keeps the body in a file.
package com.tencent.qqlive.mediaplayer.http;

import org.apache.http.Header;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * Writes a successful reply's body to a temporary file, which getHttpFile then returns, and calls
 * onSuccess with a null result (the body is only in the file). A failure, or a body that can't be
 * written, calls onFailure with the error and the body as text.
 */
public abstract class HttpResponseHandler<T> extends ResponseHandler {

    private final String mCharset;
    private File mHttpFile;

    public HttpResponseHandler(String charset) {
        mCharset = charset == null ? "UTF-8" : charset;
    }

    public abstract void onSuccess(T result);

    public abstract void onFailure(Throwable ex, String strMsg);

    public File getHttpFile() {
        return mHttpFile;
    }

    @Override
    protected void handleSuccess(int statusCode, Header[] headers, byte[] body) {
        FileOutputStream out = null;
        try {
            File file = File.createTempFile("http", ".txt");
            out = new FileOutputStream(file);
            if (body != null) {
                out.write(body);
            }
            mHttpFile = file;
        } catch (IOException e) {
            onFailure(e, toText(body));
            return;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // the file is already complete or already reported
                }
            }
        }
        onSuccess(null);
    }

    @Override
    protected void handleFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
        onFailure(error, toText(body));
    }

    private String toText(byte[] body) {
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
