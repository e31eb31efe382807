/*
 * Uploads a local file to Qiniu storage in two stages. putFile first asks the app's token API for
 * an upload token for the given bucket, and only on success passes that token to doUpload.
 * doUpload resolves the Uri to a file and hands it to the Qiniu UploadManager. All results reach
 * the caller through Callback: a token error and a failed upload both go to onFailure, progress
 * goes to onProgress, and a finished upload delivers the server's JSON response to onSuccess.
 */
package in.renvalio.Yuki.misc.qiniu;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.api.TokenAPI;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.QiniuToken;
import in.renvalio.Yuki.misc.UriResolver;

import org.json.JSONObject;

public class QiniuUploader {

    private UploadManager uploadManager;
    private UriResolver uriResolver;
    private TokenAPI tokenAPI;

    public QiniuUploader(Context context) {
        this.uploadManager = new UploadManager();
        this.uriResolver = new UriResolver(context);
        this.tokenAPI =  RetrofitAdapter.getInstance().create(TokenAPI.class);
    }

    public void putFile(final String bucket, final Uri uri, final Callback callback) {
        tokenAPI.qiniuToken(bucket, new BaseApiListener<QiniuToken>() {
            @Override
            protected void onApiSuccess(QiniuToken qiniuToken) {
                doUpload(qiniuToken.getToken(), uri, callback);
            }

            // If the token request fails, no upload is attempted and the failure is reported
            // to the callback.
            @Override
            protected void onApiFailure(ApiErrorMessage message) {
                callback.onFailure(ApiErrorMessage.toString("", message));
            }
        });
    }

    private void doUpload(String token, Uri uri, final Callback callback) {
        // The key argument is null, so this code does not choose the name under which the file is
        // stored.
        uploadManager.put(uriResolver.resolve(uri), null, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                // Success needs both an OK status and a JSON body, which is what lets onSuccess
                // promise a non-null response. Every other outcome passes info.error to onFailure.
                if (info.isOK() && response != null) {
                    callback.onSuccess(response);
                } else {
                    callback.onFailure(info.error);
                }
            }
        }, new UploadOptions(null, null, false, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                // The SDK reports progress as a double; it is narrowed to float for the callback.
                callback.onProgress(key, (float) percent);
            }
        }, null));
    }

    /**
     * Receives the outcome of one putFile call: either onSuccess or onFailure at the end, with
     * onProgress calls along the way once the upload has started.
     */
    public interface Callback {

        public void onSuccess(@NonNull JSONObject response);

        public void onFailure(String responseError);

        public void onProgress(String key, float percent);
    }

}
