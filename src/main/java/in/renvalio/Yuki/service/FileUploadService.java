/*
 * Uploads the file named by each start intent's URL, on its own thread, to a storage bucket chosen
 * by type. It reports progress, success with the public URL, or failure as ProgressEvent posts on
 * the default EventBus. A counter of active uploads, guarded by the service's monitor, lets the
 * service stop itself once the last upload finishes.
 */
package in.renvalio.Yuki.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.qiniu.auth.JSONObjectRet;
import com.qiniu.conf.Conf;
import com.qiniu.io.IO;
import com.qiniu.io.PutExtra;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.event.ProgressEvent;

import java.util.UUID;

import org.json.JSONObject;

public class FileUploadService extends Service {
    private final static String TAG = FileUploadService.class.getSimpleName();

    /**
     * Incremented for each non-empty URL and decremented once per upload in finishUpload, whether
     * it succeeded, failed or never started.
     */
    private int activeUploads = 0;

    /**
     * Passed to stopSelf, which then ends the service only if no newer start has arrived since.
     */
    private int lastStartId;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand");
        final String url = intent != null ? intent.getStringExtra("url") : null;
        // Defaults to audio when the extra or the intent is missing.
        final int type = intent != null ? intent.getIntExtra("type", ProgressEvent.TYPE_AUDIO) : ProgressEvent.TYPE_AUDIO;
        // The counter is raised before the thread starts, so a fast upload cannot bring it to zero
        // early.
        synchronized (this) {
            lastStartId = startId;
            if (!TextUtils.isEmpty(url)) {
                activeUploads++;
            }
        }
        if (!TextUtils.isEmpty(url)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    doUpload(Uri.parse(url), type);
                }
            }).start();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void doUpload(Uri uri, final int type) {
        // One event object is reused and changed before each post for this upload.
        final ProgressEvent progressEvent = new ProgressEvent();
        final String upToken;
        final String domain;
        // Conf holds the bucket as static state, so choosing it and reading its token and domain
        // share one lock. This stops a concurrent upload from switching buckets in between.
        synchronized (Conf.class) {
            // type 3 is video, anything else goes to the avatar bucket
            if (type == ProgressEvent.TYPE_VIDEO) {
                Conf.setBUCKET_NAME("yuki-video");
            } else {
                Conf.setBUCKET_NAME("yuki-avatar");
            }
            upToken = Conf.getToken();
            domain = Conf.getDomain();
        }

        // Without a token nothing is uploaded and no event is posted, but finishUpload still
        // balances the counter.
        if (uri != null && upToken != null) {
            Log.d(TAG, "do upload");
            // A random UUID gives each upload a fresh object key.
            String key = UUID.randomUUID().toString();
            PutExtra extra = new PutExtra();
            extra.checkCrc = 1;
            extra.params.put("x:from", "android");
            IO.putFile(this, upToken, key, uri, extra, new JSONObjectRet() {
                @Override
                public void onSuccess(JSONObject resp) {
                    final String key = resp.optString("key", "");
                    final String url = "http://" +
                            domain +
                            "/" +
                            key;
                    progressEvent.setStatus(ProgressEvent.STATUS_SUCCESS);
                    progressEvent.setObject(url);
                    progressEvent.setType(type);
                    EventBus.getDefault().post(progressEvent);
                    Log.d(TAG, "upload success with url:" + url);
                    finishUpload();
                }

                @Override
                public void onFailure(Exception ex) {
                    Log.d(TAG, Log.getStackTraceString(ex));
                    progressEvent.setStatus(ProgressEvent.STATUS_FAILURE);
                    progressEvent.setType(type);
                    EventBus.getDefault().post(progressEvent);
                    finishUpload();
                }

                @Override
                public void onProcess(long current, long total) {
                    progressEvent.setStatus(ProgressEvent.STATUS_PROGRESS);
                    progressEvent.setType(type);
                    progressEvent.setCurrent(current);
                    progressEvent.setTotal(total);
                    EventBus.getDefault().post(progressEvent);
                    Log.d(TAG, "progress," + progressEvent.getPercent());
                }
            });
        } else {
            finishUpload();
        }
    }

    /**
     * When the count reaches zero, stopSelf(lastStartId) ends the service only if no newer start
     * has arrived.
     */
    private synchronized void finishUpload() {
        activeUploads--;
        if (activeUploads == 0) {
            stopSelf(lastStartId);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "destroy");
    }
}
