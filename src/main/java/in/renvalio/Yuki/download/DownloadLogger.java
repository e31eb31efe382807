/*
 * Collects timestamped download log lines in memory, writes them to a file, and can upload that
 * file and report it to the server. append adds lines to a buffer timed from construction or the
 * last reset. dump appends the buffer to logFilePath and, when asked, starts a background upload
 * that reports the stored video id, the error code and the resulting URL. dump does nothing until
 * setLogFilePath has been given a non-empty path.
 */
package in.renvalio.Yuki.download;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.qiniu.auth.JSONObjectRet;
import com.qiniu.conf.Conf;
import com.qiniu.io.IO;
import com.qiniu.io.PutExtra;

import in.renvalio.Yuki.Env;
import in.renvalio.Yuki.api.LogAPI;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.misc.DateUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;

public class DownloadLogger {
    private StringBuffer stringBuffer;
    private long startTime;
    private void init(){
        stringBuffer = new StringBuffer();
        startTime = System.currentTimeMillis();
    }
    public void reset(){
        startTime = System.currentTimeMillis();
        stringBuffer = new StringBuffer();
    }
    public String getLogString(){
        return stringBuffer.toString();
    }

    /**
     * Each line is the formatted time, a colon, the milliseconds since construction or reset,
     * "ms," and the message. Example: a call 250 ms after reset with "start" adds
     * "<time>:250ms,start". The debug log receives only the bare message.
     */
    public void append(String message){
        long currentTime = System.currentTimeMillis();
        stringBuffer.append(DateUtil.formatTime(currentTime)+":"+(currentTime-startTime)+"ms,"+message+"\n");
        if(Env.IS_DEBUG_MODE){
            Log.d("DownloadLogger", message);
        }
    }
    public DownloadLogger(){
        init();
    }
    private String logFilePath;
    private int errorCode;

    /**
     * The file is written in append mode and the buffer is left intact, so call reset between
     * dumps to avoid writing the same lines twice.
     */
    public void dump(boolean isUplaod){
        if(TextUtils.isEmpty(logFilePath))
            return;
        File logFile = new File(logFilePath);
        try {
            FileUtils.writeStringToFile(logFile, stringBuffer.toString(), true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The error code and video id are copied into the task here, so setters called after dump
        // do not change this upload.
        if (isUplaod) {
            GenerateFileAndUploadTask generateFileAndUploadTask = new GenerateFileAndUploadTask(logFilePath);
            generateFileAndUploadTask.setErrorCode(errorCode);
            generateFileAndUploadTask.setVideoId(videoId);
            generateFileAndUploadTask.execute();
        }

    }

    public void setLogFilePath(String logFilePath) {
        this.logFilePath = logFilePath;
    }

    /**
     * Inner AsyncTask that uploads the log file. execute passes no arguments, so doInBackground
     * works only from the path and the fields set before execute.
     */
    class GenerateFileAndUploadTask extends AsyncTask<String, Void, String> {



        private String videoId;
        private int errorCode;
        private String path;

        @Override
        protected String doInBackground(String... strings) {
            String key = getFileName();
            PutExtra extra = new PutExtra();
            extra.checkCrc = 1;
            extra.params.put("x:from", "android");
            // The bucket is set on the library's static Conf before the upload token is read from
            // it.
            Conf.setBUCKET_NAME("yuki-log");
            String UP_TOKEN = Conf.getToken();
            IO.putFile(UP_TOKEN, key, new File(path), extra, new JSONObjectRet() {
                @Override
                public void onSuccess(JSONObject obj) {

                    // Acts only on a non-null reply: builds the URL from the returned key, deletes
                    // the local log file and sends the event with the fixed value 3. On failure
                    // the stack trace is printed and the file stays on disk.
                    if (obj != null) {
                        String fileKey = obj.optString("key");
                        String url = "http://log-files.example/" + fileKey;
                        FileUtils.deleteQuietly(new File(path));
                        LogAPI logAPI = RetrofitAdapter.getInstance().create(LogAPI.class);
                        logAPI.logDownloadEvent(videoId, 3, errorCode, url,
                                new SimpleApiListener<>());
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    e.printStackTrace();
                }
            });
            return null;
        }

        /**
         * Builds the remote key from a yyMMdd date, the user id (empty when no user is signed in),
         * ":error:", the error code, ":" and a random UUID. Example: with no user and error code 5
         * the key is "<yyMMdd>:error:5:<uuid>". The UUID keeps keys from the same day distinct.
         */
        private String getFileName() {
            User currentUser = DataReader.getInstance().getCurrentUser();
            String userId = currentUser == null ? "" : currentUser.get_id();
            final SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMdd");
            Date date = new Date();
            String dateString = dateFormat.format(date);

            StringBuilder sb = new StringBuilder();
            sb.append(dateString);
            sb.append(userId);
            sb.append(":");
            sb.append("error:");
            sb.append(errorCode);
            sb.append(":");
            sb.append(UUID.randomUUID().toString());
            return sb.toString();
        }

        GenerateFileAndUploadTask(String path) {
            this.path = path;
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

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    private String videoId;
}
