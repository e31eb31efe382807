/*
 * Downloads a patch file from the URL in the start intent into the external cache, saves the
 * intent's patch ID in shared preferences, then passes the file path to HotfixUtil to install. It
 * shows no notification or toast, and failures are only logged. stopSelf is called only when no
 * external directory exists; the download task does not call it.
 */
package in.renvalio.Yuki.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.misc.HotfixUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadPatchAndInstallService extends Service {
    static final String TAG = DownloadPatchAndInstallService.class.getSimpleName();
    private static final String PATCH_NAME = "patch.apatch";
    private static final int NOTIFICATION_ID = 9999238;

    private int fileLength;

    private File dir;

    /**
     * Both are overwritten on each start; onPostExecute saves whatever patchId holds when it runs.
     */
    private String patchId;
    private String url;

    public DownloadPatchAndInstallService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int ret = START_NOT_STICKY;

        if (intent != null) {
            dir = getExternalCacheDir();
            url = intent.getStringExtra("url");
            patchId = intent.getStringExtra("KEY_PATCH_ID");

            // With no external cache there is no fallback: nothing is downloaded.
            if (dir == null) {
                Log.e("####", "can not auto-install patch if no external dir");
                stopSelf();
            } else {
                new DownloadTask(this.getApplicationContext()).execute(url);
                ret = super.onStartCommand(intent, flags, startId);
            }
        }

        return ret;
    }

    /**
     * Same streaming loop as the full-version download; the result is null on success and error
     * text otherwise.
     */
    class DownloadTask extends AsyncTask<String, Integer, String> {

        private Context context;
        private PowerManager.WakeLock mWakeLock;
        private int lastNotificationTimeInSeconds;

        public DownloadTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            // take CPU lock to prevent CPU from going off if the user
            // presses the power button during download
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    getClass().getName());
            mWakeLock.acquire();
        }

        @Override
        protected String doInBackground(String... sUrl) {
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            try {
                URL url = new URL(sUrl[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                // expect HTTP 200 OK, so we don't mistakenly save error report
                // instead of the file
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                    return "Server returned HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage();

                // might be -1: server did not report the length
                fileLength = connection.getContentLength();

                // download the file
                input = connection.getInputStream();
                // Fixed name, so each download overwrites the previous patch file.
                output = new FileOutputStream(new File(dir, PATCH_NAME));

                byte data[] = new byte[4096];
                int total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // stop if the task was cancelled
                    if (isCancelled()) {
                        input.close();
                        return null;
                    }
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) // only if total length is known
                        publishProgress(total);
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                // Any exception becomes the string that onPostExecute logs.
                return e.toString();
            } finally {
                // Closing in finally also covers the early returns.
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                }

                if (connection != null)
                    connection.disconnect();
            }
            return null;
        }

        /**
         * Progress published by the loop is ignored, so nothing is shown.
         */
        @Override
        protected void onProgressUpdate(Integer... progress) {
        }

        @Override
        protected void onPostExecute(String result) {
            // Released first so it is freed on both outcomes.
            mWakeLock.release();
            // On failure nothing is saved or installed.
            if (result != null) {
                Log.e(TAG, "patch download failed: " + result);
                return;
            }
            Log.e("dk","run init patch");

            // Stored under KEY_PATCH_ID in a private preferences file named after HotfixUtil's
            // class; apply writes it asynchronously, before the install call.
            SharedPreferences sp = YukiApplication.getInstance().getSharedPreferences(HotfixUtil.class.getSimpleName(), Context.MODE_PRIVATE);
            sp.edit().putString("KEY_PATCH_ID", patchId).apply();

            // The path joins the cache directory and the file name with a slash, giving
            // <cache>/patch.apatch.
            HotfixUtil.initPatchManagerAndInstallNewPatch(dir + "/" + PATCH_NAME);
        }
    }

}
