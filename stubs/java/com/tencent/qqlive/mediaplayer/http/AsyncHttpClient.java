// Stand-in for the Tencent player UI SDK's AsyncHttpClient: GET requests over HttpURLConnection on a background thread.
package com.tencent.qqlive.mediaplayer.http;

import android.os.Handler;
import android.os.Looper;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs each GET on a worker thread and hands the reply to its ResponseHandler on the main
 * thread: status, headers and the whole body. A non-2xx status is a failure with an IOException
 * naming the status; a request that can't be made is a failure with status 0.
 */
public class AsyncHttpClient {

    private static final int CONNECT_TIMEOUT = 10000;
    private static final int READ_TIMEOUT = 15000;
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Appends params (when not empty) to url as its query and starts the request.
     */
    public void get(String url, RequestParams params, final ResponseHandler handler) {
        String query = params == null ? "" : params.toString();
        final String fullUrl = query.length() == 0 ? url : url + (url.indexOf('?') < 0 ? "?" : "&") + query;
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                fetch(fullUrl, handler);
            }
        });
    }

    private void fetch(String url, final ResponseHandler handler) {
        HttpURLConnection connection = null;
        int status = 0;
        Header[] headers = null;
        byte[] body = null;
        Throwable error = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setRequestMethod("GET");
            status = connection.getResponseCode();
            headers = headersOf(connection);
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            body = in == null ? null : readAll(in);
            if (status < 200 || status >= 300) {
                error = new IOException("HTTP status " + status + " for " + url);
            }
        } catch (IOException e) {
            error = e;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        if (handler == null) {
            return;
        }
        final int finalStatus = status;
        final Header[] finalHeaders = headers;
        final byte[] finalBody = body;
        final Throwable finalError = error;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (finalError == null) {
                    handler.handleSuccess(finalStatus, finalHeaders, finalBody);
                } else {
                    handler.handleFailure(finalStatus, finalHeaders, finalBody, finalError);
                }
            }
        });
    }

    private static Header[] headersOf(HttpURLConnection connection) {
        List<Header> headers = new ArrayList<Header>();
        for (Map.Entry<String, List<String>> field : connection.getHeaderFields().entrySet()) {
            if (field.getKey() == null) {
                continue;
            }
            for (String value : field.getValue()) {
                headers.add(new BasicHeader(field.getKey(), value));
            }
        }
        return headers.toArray(new Header[headers.size()]);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
