/*
 * Uploads a local video file to Qiniu storage through one shared instance, one upload at a time.
 * upload wraps the callbacks in an UploadTask and queues it on a single-thread executor. The task
 * asks QiniuAPI for an upload token for a random UUID key, then hands the file, key and token to
 * the Qiniu UploadManager. A task sets isUploading before it starts, and each success or failure
 * callback clears it; the next task waits on the flag before it begins. cancel sets a flag that
 * the SDK polls through the cancellation signal, and reset clears both flags.
 */
package in.renvalio.Yuki.misc;

import android.net.Uri;
import android.support.annotation.Nullable;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.api.QiniuAPI;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class VideoUploadUtil {
    private static VideoUploadUtil instance = new VideoUploadUtil();
    private UploadManager manager = new UploadManager();
    private ExecutorService executorService = Executors.newSingleThreadExecutor();
    /**
     * True from when a task starts until its token request fails or its put completes. The next
     * task spins on it, so a later upload does not begin while an earlier one is in flight; reset
     * also clears it.
     */
    private AtomicBoolean isUploading = new AtomicBoolean(false);
    /**
     * Read by the SDK through the cancellation signal. Once cancel sets it, it stays true and
     * cancels every later upload as well, until reset clears it.
     */
    private volatile boolean isCancelled;

    public void upload(Uri uri, UpProgressHandler upProgressHandler,
            OnFailHandler onFailHandler, OnSuccessHandler onSuccessHandler) {
        UploadTask task = new UploadTask(uri, upProgressHandler, onFailHandler, onSuccessHandler);
        // Returns at once and drops the Future, so results arrive only through the handlers.
        executorService.submit(task);
    }

    public static VideoUploadUtil getInstance() {
        return instance;
    }

    public void cancel() {
        isCancelled = true;
    }

    public void reset() {
        isUploading.set(false);
        isCancelled = false;
    }

    class UploadTask implements Runnable {
        Uri uri;
        UpProgressHandler upProgressHandler;
        OnFailHandler onFailHandler;
        OnSuccessHandler onSuccessHandler;

        UploadTask(Uri uri, UpProgressHandler upProgressHandler,
                OnFailHandler onFailHandler, OnSuccessHandler onSuccessHandler) {
            this.uri = uri;
            this.upProgressHandler = upProgressHandler;
            this.onFailHandler = onFailHandler;
            this.onSuccessHandler = onSuccessHandler;
        }

        private void uploadVideoByQiniuSDK() {
            Map<String, String> params = new HashMap<>();
            params.put("x:from", "android");
            // Entries prefixed with x: are Qiniu custom variables sent along with the file; the
            // progress handler and the cancellation signal are handed to the SDK here.
            UploadOptions options = new UploadOptions(params, null, true,
                    upProgressHandler, new UpCancellationSignal() {
                @Override
                public boolean isCancelled() {
                    return VideoUploadUtil.this.isCancelled;
                }
            });
            // A fresh UUID is used both in the token request and in put, so each upload is stored
            // under a new key.
            final String key = UUID.randomUUID().toString();
            QiniuAPI qiniuAPI = RetrofitAdapter.getInstance().create(QiniuAPI.class);
            qiniuAPI.getToken("yuki-video", key, new BaseApiListener<String>() {
                @Override
                protected void onApiSuccess(String token) {
                    // uri.getPath() is opened as a plain file path, so the Uri must name a local
                    // file.
                    manager.put(new File(uri.getPath()), key, token, new UpCompletionHandler() {
                        @Override
                        public void complete(String k, @Nullable ResponseInfo responseInfo,
                                @Nullable JSONObject jsonObject) {
                            // Success needs an OK response and a JSON body; key and hash fall back
                            // to empty strings if the body lacks them. Any other outcome,
                            // including a cancelled upload, is counted as uploadQiniuFail and
                            // reported through onFail.
                            if (responseInfo != null && responseInfo.isOK() && jsonObject != null) {
                                onSuccessHandler.onSuccess(jsonObject.optString("key", ""),
                                        jsonObject.optString("hash", ""));
                                isUploading.set(false);
                            } else {
                                CounterUtils.countSingleKey("uploadQiniuFail");
                                onFailHandler.onFail();
                                isUploading.set(false);
                            }
                        }
                    }, options);
                }

                @Override
                protected void onApiFailure(ApiErrorMessage error) {
                    // A failed token request ends the task the same way as a failed put, so the
                    // flag is still cleared and the next queued task can start.
                    CounterUtils.countSingleKey("uploadQiniuFail");
                    onFailHandler.onFail();
                    isUploading.set(false);
                }
            });
        }

        @Override
        public void run() {
            // Spins on the executor's only thread until the previous task's callback clears the
            // flag, so queued tasks run in submission order.
            while (isUploading.get()) {
                // wait
            }
            isUploading.set(true);
            // Returns as soon as the token request is issued, and the flag stays set until one of
            // the callbacks clears it.
            uploadVideoByQiniuSDK();
        }
    }

    public interface OnSuccessHandler {
        void onSuccess(String key, String hash);
    }

    public interface OnFailHandler {
        void onFail();
    }
}
