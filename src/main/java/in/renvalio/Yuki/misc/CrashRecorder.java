/*
 * Records crashes and app log lines in one text file on external storage, and uploads that file to
 * cloud storage on request. init stores the context, puts the shared instance in front of the
 * earlier default uncaught-exception handler, and picks the log file, reusing the path cached
 * under "crashFile" when it can. uncaughtException appends the stack frames to that file, hands
 * off to the earlier handler, then exits the process. appendLog adds timestamped lines to the same
 * file. sendLog starts a background upload whose success callback reports the returned key and
 * deletes the local file.
 */
package in.renvalio.Yuki.misc;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.util.Log;

import com.qiniu.auth.JSONObjectRet;
import com.qiniu.conf.Conf;
import com.qiniu.io.IO;
import com.qiniu.io.PutExtra;

import in.renvalio.Yuki.api.LogAPI;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import retrofit.RestAdapter;
import in.renvalio.Yuki.data.LogTrunk;
import in.renvalio.peterson.misc.DeviceUtils;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;

public class CrashRecorder implements Thread.UncaughtExceptionHandler {


    /**
     * 系统默认的UncaughtException处理类
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    /**
     * CrashRecorder实例
     */
    private static CrashRecorder instance;
    /**
     * 程序的Context对象
     */
    private Context context;

    /**
     * Current log file. It stays null until init runs initFile, and sendLog and appendLog do
     * nothing while it is null.
     */
    @Nullable
    File file;

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // A failure while writing the log is printed and swallowed, so the crash still reaches the
        // earlier handler and the exit below.
        try {
            handle(ex);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //如果系统提供了默认的异常处理器，则交给系统去结束我们的程序，否则就由我们自己结束自己
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
        // Waits one second before exiting. An interrupt during the wait exits at once.
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            System.exit(0);
        }
        System.exit(0);
    }


    /**
     * Builds one line for the message, then one line per stack frame of the exception and of its
     * direct cause only; deeper causes are not walked. Every line carries the same time stamp, and
     * the text is appended to file in one write.
     */
    private void handle(Throwable ex) throws Exception {
        StringBuilder logStringBuffer = new StringBuilder();

        long current = System.currentTimeMillis();
        logStringBuffer.append(DateUtil.formatTime(current) + ":" + "发生crash:" + ex.getMessage() + "\n");
        if (ex.getStackTrace() != null) {
            for (StackTraceElement stackTraceElement : ex.getStackTrace()) {
                logStringBuffer.append(DateUtil.formatTime(current) + ":" + stackTraceElement.getClassName() + " line " + stackTraceElement.getLineNumber() + stackTraceElement.toString() + "\n");
            }
        }
        if (ex.getCause() != null && ex.getCause().getStackTrace() != null) {
            for (StackTraceElement stackTraceElement : ex.getCause().getStackTrace()) {
                logStringBuffer.append(DateUtil.formatTime(current) + ":" + stackTraceElement.getClassName() + " line " + stackTraceElement.getLineNumber() + stackTraceElement.toString() + "\n");
            }
        }

        // The third argument, true, appends instead of overwriting, so repeated crashes build up
        // in the same file.
        FileUtils.writeStringToFile(file, logStringBuffer.toString(), true);
    }


    /**
     * Reuses the cached path. A new name is made only when no path is cached, or when the cached
     * file exists and is stale. A cached path whose file is missing is kept, and appendLog later
     * swaps it for a new name.
     */
    private void initFile() {
        String oldfile = (String) CacheUtil.readCache("crashFile", -1L);
        if (oldfile != null) {
            file = new File(oldfile);
            if (file.isFile() && file.exists()) {
                // replace the log file once it is older than three days
                if (System.currentTimeMillis() - file.lastModified() > 3L * 24 * 60 * 60 * 1000) {
                    try {
                        // If the delete fails, the new name is still used, because createNewFile
                        // only builds a path.
                        file.delete();
                        createNewFile();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            createNewFile();
        }

    }

    /**
     * Only builds a path from the device id and the current millis, then caches it under
     * "crashFile". Nothing is written to disk here. For example, device id abc at 1700000000000
     * gives <sdcard root>/crashlog-abc-1700000000000.txt.
     */
    private void createNewFile() {
        String deviceId = DeviceUtils.getDeviceId(context);
        String filename = StorageUtils.SDCARD_ROOT + "/crashlog-" + deviceId + "-" + System.currentTimeMillis() + ".txt";
        file = new File(filename);
        CacheUtil.saveData("crashFile", filename);
    }


    /**
     * 获取CrashRecorder实例 ,单例模式
     */
    public static CrashRecorder getInstance() {
        // Creates the single instance lazily on the first call.
        if (instance == null)
            instance = new CrashRecorder();
        return instance;
    }

    /**
     * Runs once, because a non-null context marks it as done. The earlier handler is saved first
     * so uncaughtException can chain to it.
     */
    public void init(Context context) {
        try {
            if (this.context == null) {
                defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
                Thread.setDefaultUncaughtExceptionHandler(instance);
                // The context must be set before initFile, because createNewFile reads it to get
                // the device id.
                this.context = context;

                initFile();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * Uploads the current log file in the background under the given object key and bucket.
     */
    public void sendLog(String key, String bucket) {
        if (file != null) {
            new GenerateFileAndUploadTask(file.getAbsolutePath(), key, bucket).execute();
        }
    }


    /**
     * Uploads one file on an AsyncTask worker thread. doInBackground always returns null, and the
     * result of the upload arrives only through the callbacks.
     */
    class GenerateFileAndUploadTask extends AsyncTask<String, Void, String> {
        private String videoId;
        private int errorCode;
        private String bucket = "yuki-log";

        private String path;
        private String key;


        GenerateFileAndUploadTask(String path, String key, String bucket) {
            this.path = path;
            this.key = key;
            this.bucket = bucket;
        }

        @Override
        protected String doInBackground(String... params) {
            if (file != null && file.exists()) {
                PutExtra extra = new PutExtra();
                extra.checkCrc = 1;
                extra.params.put("x:from", "android");
                // The bucket is set on the static Conf before the upload token is read.
                Conf.setBUCKET_NAME(bucket);

                String UP_TOKEN = Conf.getToken();

                IO.putFile(UP_TOKEN, key, new File(path), extra, new JSONObjectRet() {
                    @Override
                    public void onSuccess(JSONObject obj) {
                        // The report uses the key echoed in the server response, not the key that
                        // was requested.
                        String key = obj.optString("key");
                        Log.i("fuluchii", "upload success" + key);

                        RestAdapter retrofitAdapter = RetrofitAdapter.getInstance();
                        LogAPI api = retrofitAdapter.create(LogAPI.class);

                        api.trackLogDump(true, GenerateFileAndUploadTask.this.bucket, key, new SimpleApiListener<>());

                        // Deletes the file the recorder points to now, but the field keeps that
                        // path. The next appendLog sees the file missing and switches to a new
                        // name.
                        FileUtils.deleteQuietly(CrashRecorder.this.file);

                    }


                    @Override
                    public void onFailure(Exception ex) {
                        // Failures are only printed, and the local file stays for a later sendLog.
                        ex.printStackTrace();

                    }
                });
            }
            return null;
        }


        public String getVideoId() {
            return videoId;
        }

        public void setVideoId(String videoId) {
            this.videoId = videoId;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public void setErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }
    }


    /**
     * Appends one line, "<formatted record time>:<log>", using the trunk's own time rather than
     * now. If the file was deleted, for example after an upload, a new name is made first. Any
     * Throwable is printed and ignored, so the caller never sees an error.
     */
    public void appendLog(LogTrunk logTrunk) {
        try {

            if (file != null) {
                if (!file.exists()) {
                    createNewFile();
                }

                StringBuilder logStringBuffer = new StringBuilder();

                long current = logTrunk.getRecordTime();
                logStringBuffer.append(DateUtil.formatTime(current) + ":" + logTrunk.getLog() + "\n");


                try {
                    FileUtils.writeStringToFile(file, logStringBuffer.toString(), true);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
