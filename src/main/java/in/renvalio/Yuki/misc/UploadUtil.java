package in.renvalio.Yuki.misc;

import android.net.Uri;
import android.support.annotation.Nullable;

import com.qiniu.android.common.ServiceAddress;
import com.qiniu.android.common.Zone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.api.QiniuAPI;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * Process-wide uploader for post pictures: each picture goes to the "yuki-avatar" bucket, where
 * the app's other picture uploads go too, under a new random key, with a token the server issues
 * for that key. Uploads run side by side.
 */
public class UploadUtil {
    private static final String BUCKET = "yuki-avatar";

    private static UploadUtil instance = new UploadUtil();

    /** Uploads go to Qiniu's upload host, or with yuki.server set to that server (RetrofitAdapter.serverUrl). */
    private UploadManager manager = new UploadManager(new Configuration.Builder().zone(new Zone(
            new ServiceAddress(RetrofitAdapter.serverUrl(Zone.zone0.up.address.toString())),
            new ServiceAddress(RetrofitAdapter.serverUrl(Zone.zone0.upBackup.address.toString())))).build());
    private UriResolver uriResolver;
    /** Raised by cancel(); an upload stops when it differs from the value it started with. */
    private AtomicInteger generation = new AtomicInteger();

    public static UploadUtil getInstance() {
        return instance;
    }

    /**
     * Starts the upload and returns at once. onSuccessHandler gets the stored key; the handlers
     * are called from the token request's or Qiniu's callbacks.
     */
    public void upload(Uri uri, final UpProgressHandler upProgressHandler,
            final OnFailHandler onFailHandler, final OnSuccessHandler onSuccessHandler) {
        final int startGeneration = generation.get();
        final String path = getUriResolver().resolve(uri);
        if (path == null) {
            onFailHandler.onFail();
            return;
        }
        final String key = UUID.randomUUID().toString();
        RetrofitAdapter.getInstance().create(QiniuAPI.class).getToken(BUCKET, key, new BaseApiListener<String>() {
            @Override
            protected void onApiSuccess(String token) {
                if (generation.get() != startGeneration) {
                    return;
                }
                Map<String, String> params = new HashMap<>();
                params.put("x:from", "android");
                UploadOptions options = new UploadOptions(params, null, true, upProgressHandler,
                        new UpCancellationSignal() {
                            @Override
                            public boolean isCancelled() {
                                return generation.get() != startGeneration;
                            }
                        });
                manager.put(path, key, token, new UpCompletionHandler() {
                    @Override
                    public void complete(String k, @Nullable ResponseInfo responseInfo,
                            @Nullable JSONObject jsonObject) {
                        if (responseInfo != null && responseInfo.isCancelled()) {
                            return;
                        }
                        if (responseInfo != null && responseInfo.isOK() && jsonObject != null) {
                            onSuccessHandler.onSuccess(jsonObject.optString("key", key));
                        } else {
                            onFailHandler.onFail();
                        }
                    }
                }, options);
            }

            @Override
            protected void onApiFailure(ApiErrorMessage error) {
                if (generation.get() == startGeneration) {
                    onFailHandler.onFail();
                }
            }
        });
    }

    /**
     * Stops every upload started before this call; their handlers are not called any more.
     * Later uploads run normally.
     */
    public void cancel() {
        generation.incrementAndGet();
    }

    private synchronized UriResolver getUriResolver() {
        if (uriResolver == null) {
            uriResolver = new UriResolver(YukiApplication.getInstance());
        }
        return uriResolver;
    }

    public interface OnSuccessHandler {
        void onSuccess(String key);
    }

    public interface OnFailHandler {
        void onFail();
    }
}
