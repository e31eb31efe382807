/*
 * Base Retrofit callback that routes each reply into two abstract hooks, onApiSuccess and
 * onApiFailure. success unwraps JsonResult envelopes and turns a non-zero error code into a
 * failure. failure parses the server's error body into an ApiErrorMessage, or builds a generic one
 * when that fails. When a Fragment is set and is no longer added, neither path calls a hook, so
 * nothing reaches a detached screen.
 */
package in.renvalio.Yuki.api;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.v2.JsonResult;
import in.renvalio.Yuki.misc.JSONUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class BaseApiListener<T> implements Callback<T> {

    /**
     * Defaults to true and is read or written only through isFromWeb and setFromWeb.
     */
    private boolean fromWeb = true;
    private boolean ignoreValidError = false;
    /**
     * Optional; when it is null, callbacks are always delivered.
     */
    private Fragment fragment;

    protected BaseApiListener() {
    }

    protected BaseApiListener(Fragment fragment) {
        this.fragment = fragment;
    }

    protected BaseApiListener(boolean ignoreValidError) {
        this.ignoreValidError = ignoreValidError;
    }

    public boolean isFromWeb() {
        return fromWeb;
    }

    public void setFromWeb(boolean fromWeb) {
        this.fromWeb = fromWeb;
    }

    @Override
    public void failure(RetrofitError retrofitError) {
        try {
            if (fragment == null || fragment.isAdded()) {
                // A network error carries no response, so getResponse() yields null here and the
                // line throws into the catch below.
                ApiErrorMessage error = JSONUtil.toObject(retrofitError.getResponse().getBody().in(), ApiErrorMessage.class);
                onApiFailure(error);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ApiErrorMessage networkError = new ApiErrorMessage();
            // This branch runs only after the fragment check has passed, because skipping the body
            // throws nothing. Status 500 and a fixed network message are set by hand.
            networkError.setStatus("500");
            networkError.setDescription("网络不给力");
            onApiFailure(networkError);
        }
    }

    /**
     * Synchronized per listener instance, not across instances. It consumes the whole stream,
     * prefixes the current date, logs the result, then appends it to a file at a fixed path,
     * creating the file first if it is absent.
     */
    protected synchronized void logStream(InputStream in) throws IOException{
        List<String> lines = IOUtils.readLines(in);
        String data = TextUtils.join("\n", lines);
        data = new Date().toString() + "\n" + data;
        Log.d("reply_log", data);
        File log = new File("/sdcard/reply_log.txt");
        if (!log.exists()) log.createNewFile();
        if (log.exists()) FileUtils.write(log, data, true);
    }

    protected abstract void onApiFailure(ApiErrorMessage error);

    @Override
    public void success(T data, Response response) {
        if (fragment == null || fragment.isAdded()) {
            if (data instanceof JsonResult) {
                JsonResult result = (JsonResult) data;
                // Any non-zero code counts as failure. The ApiErrorMessage gets only the
                // description, and its status stays unset.
                if (result.getErrorCode() != 0) {
                    ApiErrorMessage error = new ApiErrorMessage();
                    error.setDescription(result.getErrorMessage());
                    onApiFailure(error);
                } else {
                    // The unchecked cast passes the inner result rather than the envelope, so a
                    // listener typed on JsonResult receives its payload, and the type is not
                    // checked at this line.
                    onApiSuccess((T) result.getResult());
                }
            } else {
                onApiSuccess(data);
            }
        }
    }

    public Fragment getFragment() {
        return fragment;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    protected abstract void onApiSuccess(T data);

}
