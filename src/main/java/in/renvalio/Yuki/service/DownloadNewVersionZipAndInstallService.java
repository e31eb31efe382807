/*
 * Downloads a zip from the URL in the start intent into the external cache, shows a custom
 * progress notification while it streams, then unzips it on a second background task and opens the
 * package installer on the extracted APK. When no external cache directory exists, onStartCommand
 * hands the URL to a browser instead and stops at once. The download task writes fileLength and
 * reads dir, both fields of the service, and the notification helpers rely on them. Each ending
 * path of the in-app flow cancels the notification and calls stopSelf.
 */
package in.renvalio.Yuki.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.text.format.Formatter;
import android.widget.RemoteViews;
import android.widget.Toast;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.misc.ZipUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadNewVersionZipAndInstallService extends Service {
    static final String TAG = DownloadNewVersionZipAndInstallService.class.getSimpleName();
    private static final String ZIP_NAME = "pudding.newversion.zip";
    private static final String APK_NAME = "pudding.newversion.apk";
    /**
     * One ID serves the progress, unzip and cancel calls, so each notify replaces the previous
     * notification instead of adding another.
     */
    private static final int NOTIFICATION_ID = 9999238;

    /**
     * Set from the response's content length; -1 when the server sends none, in which case no
     * progress is published and it is never used as a divisor.
     */
    private int fileLength;

    /**
     * Read again on each start; both the zip and the extracted APK live here.
     */
    private File dir;

    public DownloadNewVersionZipAndInstallService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent does nothing and returns not-sticky.
        int ret = START_NOT_STICKY;

        if (intent != null) {
            dir = getExternalCacheDir();
            String url = intent.getStringExtra("url");

            // if no dir, use browser to download
            if (dir == null) {
                downloadWithBrowser(url);
                stopSelf();
            } else {
                new DownloadTask(this.getApplicationContext()).execute(url);
                // A started download returns the Service default start mode instead of not-sticky.
                ret = super.onStartCommand(intent, flags, startId);
            }
        }

        return ret;
    }

    private void downloadWithBrowser(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(url));
        // Needed because a Service has no activity task to launch into.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Its result is null on success and an error description otherwise; onPostExecute uses this to
     * choose between failure handling and unzipping.
     */
    class DownloadTask extends AsyncTask<String, Integer, String> {

        private Context context;
        private PowerManager.WakeLock mWakeLock;
        /**
         * Wall-clock second of the last notification redraw, used to limit redraws to one per
         * second.
         */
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
            // Acquired without a timeout and released only in onPostExecute.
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

                // this will be useful to display download percentage
                // might be -1: server did not report the length
                fileLength = connection.getContentLength();

                // download the file
                input = connection.getInputStream();
                // Fixed file name, so a zip left by an earlier run is overwritten.
                output = new FileOutputStream(new File(dir, ZIP_NAME));

                byte data[] = new byte[4096];
                int total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // stop if the task was cancelled
                    if (isCancelled()) {
                        input.close();
                        return null;
                    }
                    // Running byte count; it is published before the chunk is written.
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) // only if total length is known
                        publishProgress(total);
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                // Any failure, including a malformed URL or an I/O error, becomes the text shown
                // in the failure toast.
                return e.toString();
            } finally {
                // Runs on every exit, including the early returns; a close error is swallowed so
                // disconnect still runs.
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

        @Override
        protected void onProgressUpdate(Integer... progress) {
            int currentTimeInSeconds =  (int)(System.currentTimeMillis() / 1000);

            // Chunks of 4096 bytes arrive far more often than once a second, so only the first
            // value in each new second redraws. A 6 MB download over 3 seconds gives about three
            // redraws instead of roughly 1,500.
            if (lastNotificationTimeInSeconds != currentTimeInSeconds) {

                lastNotificationTimeInSeconds = currentTimeInSeconds;

                updateProgressNotification(progress[0]);
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // Released before branching so it is freed on failure and on success.
            mWakeLock.release();

            // Shows the error, removes the notification and stops the service without unzipping.
            if (result != null) {
                Toast.makeText(getApplicationContext(), "下载失败: " + result, Toast.LENGTH_SHORT).show();
                hideNotification();
                stopSelf();
                return;
            }

            Toast.makeText(getApplicationContext(), "下载完成，正在解压", Toast.LENGTH_SHORT).show();
            // The service keeps running until the unzip task stops it.
            unzipAsync();
        }
    }

    /**
     * Rebuilds the whole notification on each call. Requires fileLength > 0, which holds because
     * progress is only published when the length is known.
     */
    private void updateProgressNotification(int progress) {
        // Multiplying as long avoids int overflow above about 21 MB. Example: 1,500,000 of
        // 6,000,000 bytes gives 150,000,000 / 6,000,000 = 25 percent.
        int percent = (int) ((progress * 100L) / fileLength);

        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.item_apk_download);
        remoteViews.setProgressBar(R.id.progressBar, 100, percent, false);
        remoteViews.setTextViewText(R.id.progressView, "已完成: " + Formatter.formatFileSize(getApplicationContext(), progress) + " / " + Formatter.formatFileSize(getApplicationContext(), fileLength));
        remoteViews.setTextViewText(R.id.percentView, percent + "%");

        Notification notification = new NotificationCompat.Builder(getApplicationContext())
                .setSmallIcon(R.drawable.ic_launcher)
                .setOngoing(true)
                .build();

        // The custom layout is assigned after build, replacing the builder's default content.
        notification.contentView = remoteViews;

        NotificationManager notificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    /**
     * Same layout, filled to 100 percent with fixed text, shown while extraction runs.
     */
    private void showUnzippingNotification() {

        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.item_apk_download);
        remoteViews.setProgressBar(R.id.progressBar, 100, 100, false);
        remoteViews.setTextViewText(R.id.progressView, "已完成下载，正在解压...");
        remoteViews.setTextViewText(R.id.percentView, "100%");

        Notification notification = new NotificationCompat.Builder(getApplicationContext())
                .setSmallIcon(R.drawable.ic_launcher)
                .setOngoing(true)
                .build();

        notification.contentView = remoteViews;

        NotificationManager notificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    private void hideNotification() {
        NotificationManager notificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.cancel(NOTIFICATION_ID);
    }

    /**
     * Extracts the zip into APK_NAME through ZipUtil off the main thread, switching the
     * notification before and cancelling it after. If dir is null nothing runs.
     */
    private void unzipAsync() {
        if (dir != null) {
            new AsyncTask<Void, Void, Boolean>() {

                @Override
                protected void onPreExecute() {
                    showUnzippingNotification();
                }

                @Override
                protected Boolean doInBackground(Void... params) {
                    return ZipUtil.unzip(dir.getAbsolutePath(), ZIP_NAME, APK_NAME);
                }

                @Override
                protected void onPostExecute(Boolean aBoolean) {
                    if (aBoolean) {
                        Toast.makeText(getApplicationContext(), "解压成功，马上安装~", Toast.LENGTH_SHORT).show();
                        // The installer is opened only after a successful unzip.
                        openApk();
                    } else {
                        Toast.makeText(getApplicationContext(), "解压失败", Toast.LENGTH_SHORT).show();
                    }
                    // Runs after either outcome and ends the service.
                    hideNotification();
                    stopSelf();
                }
            }.execute();
        }
    }

    private void openApk() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Points the installer at a file URI in the external cache, with the APK MIME type.
            intent.setDataAndType(Uri.fromFile(new File(dir, APK_NAME)), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
