/*
 * A client binds, then calls startUpload on the returned Binder to upload an image to the avatar
 * bucket. The latest progress, URL and failure flag are kept in fields the Binder exposes, and
 * each callback is also forwarded to an optional listener. Started commands do nothing beyond the
 * default.
 */
package in.renvalio.Yuki.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import com.qiniu.auth.JSONObjectRet;
import com.qiniu.conf.Conf;
import com.qiniu.io.IO;
import com.qiniu.io.PutExtra;

import java.util.UUID;

import org.json.JSONObject;

public class ImageUploadService extends Service {
    /**
     * Fraction from 0 to 1; for example, 512 of 2048 bytes gives 0.25.
     */
    private float progress;
    private String imageUrl;
    private ImageUploadListener imageUploadListener;
    private boolean isFailure;
    private Exception cause;

    public ImageUploadService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new Binder, but all of them share this service's fields.
        return new Binder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        return super.onStartCommand(intent, flags, startId);
    }

    private void doUpload(Uri uri) {
        // The bucket is set before the token is read, so the token is for the avatar bucket.
        Conf.setBUCKET_NAME("yuki-avatar");
        String upToken = Conf.getToken();

        // With no token, nothing is uploaded and no listener is called.
        if (uri != null && upToken != null) {
            Log.d("ImageUploadService", "do upload");
            String key = UUID.randomUUID().toString();
            PutExtra extra = new PutExtra();
            extra.checkCrc = 1;
            extra.params.put("x:from", "android");
            IO.putFile(this, upToken, key, uri, extra, new JSONObjectRet() {
                @Override
                public void onSuccess(JSONObject resp) {
                    String key = resp.optString("key", "");
                    // The domain is read from Conf when the callback runs, not when the upload
                    // started.
                    imageUrl = "http://" +
                            Conf.getDomain() +
                            "/" +
                            key;
                    Log.d("ImageUploadService", "imageUrl:" + imageUrl);

                    // The fields are set whether or not a listener exists, so a client can poll
                    // the Binder instead.
                    if (imageUploadListener != null) {
                        imageUploadListener.onSuccess(imageUrl);
                    }
                }

                @Override
                public void onFailure(Exception ex) {
                    isFailure = true;
                    cause = ex;
                    ex.printStackTrace();

                    if (imageUploadListener != null) {
                        imageUploadListener.onFailure(ex);
                    }
                }

                @Override
                public void onProcess(long current, long total) {
                    progress = current * 1.0f / total;
                    Log.d("ImageUploadService", "progress," + progress);

                    if (imageUploadListener != null) {
                        imageUploadListener.onProcess(progress);
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("ImageUploadService", "destroy");
    }

    public class Binder extends android.os.Binder {
        public float getProgress() {
            return progress;
        }
        public String getImageUrl() {
            return imageUrl;
        }

        public void startUpload(Uri uri) {
            doUpload(uri);
        }

        /**
         * Replaces any earlier listener; later callbacks go only to the new one.
         */
        public void setImageUploadListener(ImageUploadListener imageUploadListener) {
            ImageUploadService.this.imageUploadListener = imageUploadListener;
        }

        public boolean isFailure() {
            return isFailure;
        }
    }

    public interface ImageUploadListener {
        void onSuccess(String imageUrl);
        void onFailure(Exception ex);
        void onProcess(float progress);
    }
}
