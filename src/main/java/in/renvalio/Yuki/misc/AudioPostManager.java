/*
 * Publishes a recorded audio in three chained steps, each run on a background thread started per
 * post. The audio file is uploaded through the qiniu IO library, then the cover is uploaded, then
 * the record is saved through AudioAPI with both resulting URLs. A per-record status map tracks
 * progress. Upload progress goes to EventBus as ProgressEvent, and a finished publish goes out as
 * AudioPostEvent. A failed step marks the record paused and stops the chain, because that step's
 * callback is not invoked.
 */
package in.renvalio.Yuki.misc;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.qiniu.auth.JSONObjectRet;
import com.qiniu.conf.Conf;
import com.qiniu.io.IO;
import com.qiniu.io.PutExtra;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.api.AudioAPI;
import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.Audio;
import in.renvalio.Yuki.data.audio.RawRecord;
import in.renvalio.Yuki.event.ProgressEvent;
import in.renvalio.Yuki.event.audio.AudioPostEvent;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class AudioPostManager {

    private static final String TAG = AudioPostManager.class.getSimpleName();
    /**
     * Lazily created shared instance. Only the context from the first getInstance call is ever
     * stored.
     */
    private static AudioPostManager audioPostManager;
    private Context context;
    /**
     * These upload types only choose which ProgressEvent type doDoUploadInBackground reports.
     */
    private static final int UPLOAD_TYPE_COVER = 2;
    private static final int UPLOAD_TYPE_AUDIO = 1;

    /**
     * Values returned by getPostStatus. NOT_FOUND covers records never posted and also records
     * whose publish finished, since success removes their entry.
     */
    public static final int
            UPLOAD_STATUS_PROGRESS = 2,
            UPLOAD_STATUS_NOT_FOUND = 1,
            UPLOAD_STATUS_PAUSED = 3;

    public static AudioPostManager getInstance(Context context) {
        // An Activity is swapped for its application context, so the long-lived singleton keeps
        // the application context rather than the Activity.
        if (context instanceof Activity) context = context.getApplicationContext();
        if (audioPostManager == null) {
            audioPostManager = new AudioPostManager(context);
        }
        return audioPostManager;
    }

    private AudioPostManager(Context context) {
        this.context = context;
    }

    /**
     * Status by record. Lookups depend on whatever equality RawRecord defines, so callers must
     * pass a record that matches the one given to post.
     */
    private ConcurrentHashMap<RawRecord, Integer> rawRecordStatusMap = new ConcurrentHashMap<>();

    public int getPostStatus(RawRecord rawRecord) {
        Integer ret = rawRecordStatusMap.get(rawRecord);
        return ret == null ? UPLOAD_STATUS_NOT_FOUND : ret;
    }

    private void setPostStatus(RawRecord rawRecord, int status) {
        rawRecordStatusMap.put(rawRecord, status);
    }

    /**
     * Each call starts its own thread running a new PostTask. The result is reported only through
     * the status map and EventBus events.
     */
    public void post(RawRecord rawRecord) {
        new Thread(new PostTask(rawRecord)).start();
    }

    /**
     * Continuation used to chain the steps. It receives the uploaded URL after an upload, and null
     * after the final save.
     */
    private interface Callback {
        void onSuccess(String ret);
    }

    private class PostTask implements Runnable {

        private RawRecord rawRecord;
        /**
         * One ProgressEvent is shared by both uploads and mutated in place. Its object starts as
         * the record and is replaced by the URL when an upload succeeds.
         */
        private ProgressEvent progressEvent;

        PostTask(RawRecord rawRecord) {
            this.rawRecord = rawRecord;
            progressEvent = new ProgressEvent();
            progressEvent.setObject(rawRecord);
        }

        @Override
        public void run() {

            // Only a successful publish removes this entry. The failure paths here set it to
            // PAUSED.
            setPostStatus(rawRecord, UPLOAD_STATUS_PROGRESS);

            // getFileUrl and getCoverUrl start as local URIs and are overwritten with remote URLs
            // before the next step. By the time postAudio runs, both fields hold uploaded
            // addresses.
            uploadAudio(rawRecord, new Callback() {
                @Override
                public void onSuccess(String ret) {

                    rawRecord.setFileUrl(ret);

                    uploadCover(rawRecord, new Callback() {
                        @Override
                        public void onSuccess(String ret) {

                            rawRecord.setCoverUrl(ret);

                            postAudio(rawRecord, new Callback() {
                                @Override
                                public void onSuccess(String ret) {

                                    rawRecordStatusMap.remove(rawRecord);

                                }
                            });

                        }
                    });

                }
            });


        }

        /**
         * On success this posts an AudioPostEvent and then reports completion. On failure it marks
         * the record paused, shows a toast and the callback is never called.
         */
        private void postAudio(RawRecord rawRecord, final Callback callback) {
            AudioAPI audioAPI = RetrofitAdapter.getInstance().create(AudioAPI.class);
            // Sends the sync target, the remote file URL, the duration, the remote cover URL, the
            // title and the intro taken from the record.
            audioAPI.saveAudio(rawRecord.getSyncTo(), rawRecord.getFileUrl(), rawRecord.getDuration(),
                    rawRecord.getCoverUrl(), rawRecord.getTitle(), rawRecord.getIntro(), new BaseApiListener<Audio>() {
                        @Override
                        protected void onApiSuccess(Audio audio) {
                            AudioPostEvent audioPostEvent = new AudioPostEvent(audio, rawRecord);
                            postEvent(audioPostEvent);
                            callback.onSuccess(null);
                        }

                        @Override
                        protected void onApiFailure(ApiErrorMessage message) {
                            setPostStatus(rawRecord, UPLOAD_STATUS_PAUSED);
                            Toast.makeText(context, ApiErrorMessage.toString("发布失败 ~", message), Toast.LENGTH_SHORT).show();
                        }
                    }
            );
        }

        private void uploadCover(RawRecord rawRecord, Callback callback) {

            // The cover field still holds a local path here, which is parsed as the Uri to upload.
            Uri uri = Uri.parse(rawRecord.getCoverUrl());

            doUploadInBackground(uri, callback, UPLOAD_TYPE_COVER);

        }

        private void uploadAudio(RawRecord rawRecord, Callback callback) {

            Uri uri = Uri.parse(rawRecord.getFileUrl());

            doUploadInBackground(uri, callback, UPLOAD_TYPE_AUDIO);

        }

        @SuppressWarnings("unchecked")
        private void doUploadInBackground(Uri uri, final Callback callback, int type) {

            // The event type is set before the upload starts, so every progress event from this
            // upload carries the right media type.
            progressEvent.setType(type == UPLOAD_TYPE_AUDIO ? ProgressEvent.TYPE_AUDIO : ProgressEvent.TYPE_IMAGE);

            // The bucket is set on the global Conf before the token is read.
            Conf.setBUCKET_NAME("yuki-avatar");


            final String UP_TOKEN = Conf.getToken();

            // A null token ends this step quietly: the record is marked paused and no
            // ProgressEvent is posted.
            if (UP_TOKEN != null) {
                Log.d(TAG, "do upload");
                // A random UUID is used as the object key so each upload gets its own name. The
                // URL is then built from the key the server returns.
                String key = UUID.randomUUID().toString();
                PutExtra extra = new PutExtra();
                extra.checkCrc = 1;
                extra.params.put("x:from", "android");
                IO.putFile(context, UP_TOKEN, key, uri, extra, new JSONObjectRet() {
                    @Override
                    public void onSuccess(JSONObject resp) {
                        String key = resp.optString("key", "");
                        String url = "http://" + Conf.getDomain() + "/" + key;

                        progressEvent.setStatus(ProgressEvent.STATUS_SUCCESS);
                        progressEvent.setObject(url);

                        postEvent(progressEvent);

                        Log.d(TAG, "upload success with url:" + url);
                        callback.onSuccess(url);
                    }

                    @Override
                    public void onFailure(Exception ex) {
                        Log.d(TAG, Log.getStackTraceString(ex));

                        // After this failure the callback is not called, so the later steps never
                        // run and the status stays PAUSED.
                        setPostStatus(rawRecord, UPLOAD_STATUS_PAUSED);

                        progressEvent.setStatus(ProgressEvent.STATUS_FAILURE);

                        postEvent(progressEvent);

                    }

                    @Override
                    public void onProcess(long current, long total) {
                        // Fires for each progress report from the library. The same event object
                        // is reposted with its counters updated.
                        progressEvent.setStatus(ProgressEvent.STATUS_PROGRESS);
                        progressEvent.setCurrent(current);
                        progressEvent.setTotal(total);
                        postEvent(progressEvent);

                        Log.d(TAG, "progress," + progressEvent.getPercent());
                    }
                });
            } else {
                setPostStatus(rawRecord, UPLOAD_STATUS_PAUSED);
            }
        }

        private void postEvent(Object event) {
            // Posts to the default EventBus, where the ProgressEvent and AudioPostEvent
            // subscribers receive them.
            EventBus.getDefault().post(event);
        }
    }


}
