/*
 * Downloads a game APK into a fixed file in the app cache and then opens the Android package
 * installer for it. onStartCommand uses the external cache directory, falls back to the internal
 * one, and hands the URL to a browser if neither exists; otherwise it starts a DownloadTask. The
 * task holds a partial wake lock while it streams the response to the file. It throttles progress
 * into a notification, an EventBus progress event and GameDownloadManager, and it reacts to pause
 * and cancel events from EventBus. At the end it posts DownloadGameFinishEvent with 1 for success
 * or 0 otherwise, logs a successful download with the server, and stops the service.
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
import android.text.TextUtils;
import android.text.format.Formatter;
import android.widget.RemoteViews;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.GameAPI;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.DownloadGameFinishEvent;
import in.renvalio.Yuki.data.GamePromotion;
import in.renvalio.Yuki.event.DownloadGameCancelEvent;
import in.renvalio.Yuki.event.DownloadGamePauseEvent;
import in.renvalio.Yuki.event.DownloadGameProgressEvent;
import in.renvalio.Yuki.misc.GameDownloadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadGameService extends Service {

    private static final String APK_NAME = "pudding.game.apk";
    private static final int NOTIFICATION_ID = 9999236;

    /**
     * These fields are shared by the service and its running DownloadTask, and each start command
     * overwrites path, downloadName and game while a task may still read them.
     */
    private String path;
    /**
     * Holds the server's Content-Length, which is -1 when the length is unknown; progress is only
     * published when it is positive, and that keeps the division in showNotification off zero.
     */
    private int fileLength;
    /**
     * An empty name leaves the notification title as the layout defines it.
     */
    private String downloadName = "";
    private GamePromotion game;


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            // A null intent, as on a restart by the system, starts no download.
            return START_NOT_STICKY;
        }

        File cacheDir = getExternalCacheDir();
        if (cacheDir == null) {
            // No external cache dir.
            cacheDir = getCacheDir();
        }

        String apkUrl = intent.getStringExtra("url");
        game = (GamePromotion) intent.getSerializableExtra("game");
        // Reached only when both getExternalCacheDir and getCacheDir returned null.
        if (cacheDir == null) {
            // no cache dir, download with your browser.
            downloadWithBrowser(apkUrl);
            stopSelf();
            return START_NOT_STICKY;
        } else {
            File target = new File(cacheDir, APK_NAME);
            path = target.getAbsolutePath();

            downloadName = intent.getStringExtra("downloadName");
            new DownloadTask(getApplicationContext()).execute(apkUrl);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void downloadWithBrowser(String url) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    /**
     * The String result is an error message or null. A null result means either success or a user
     * cancel, so the cancel flag, not the result, decides success in onPostExecute.
     */
    class DownloadTask extends AsyncTask<String, Integer, String> {

        private Context context;
        private PowerManager.WakeLock mWakeLock;
        /**
         * cancel is set by a non-200 response, by any exception and by a cancel event. isPause is
         * volatile because the EventBus handlers write it while the download loop reads it on the
         * background thread.
         */
        private boolean cancel = false;
        private volatile boolean isPause;
        private long previousProgressUpdateTime;

        public DownloadTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            // Registration makes the onEvent handlers receive pause and cancel events; the
            // matching unregister runs in onPostExecute, which onCancelled also calls.
            EventBus.getDefault().register(this);
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
            // Keeps the CPU running with the screen off until onPostExecute releases the lock.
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
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    cancel = true;
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                }

                // this will be useful to display download percentage
                fileLength = connection.getContentLength();

                // download the file
                input = connection.getInputStream();
                output = new FileOutputStream(path);

                byte data[] = new byte[4096];
                long total = 0;
                int count;
                long time = System.currentTimeMillis();
                // Each chunk is checked for cancellation and held while paused, then counted
                // before it is written, so the reported total can lead the bytes on disk by one
                // 4096-byte buffer.
                while ((count = input.read(data)) != -1) {
                    if (isCancelled()) {
                        input.close();
                        return null;
                    }
                    // Polls every 200 ms. cancel(true) interrupts this sleep with an
                    // InterruptedException, which the catch below returns as a failure message,
                    // and the cancel handler clears isPause first so the loop cannot stay stuck
                    // here.
                    while (isPause) {
                        Thread.sleep(200);
                    }
                    total += count;
                    // Reports at most once every 500 ms, and only when the length is known.
                    if (fileLength > 0 && System.currentTimeMillis() - time > 500) {// only if total length is known
                        publishProgress((int) total);
                        DownloadGameProgressEvent downloadGameProgressEvent = new DownloadGameProgressEvent();
                        downloadGameProgressEvent.setDownloadSize((int) total);
                        downloadGameProgressEvent.setTotalSize(fileLength);
                        EventBus.getDefault().post(downloadGameProgressEvent);
                        GameDownloadManager.getInstance().update((int) total, fileLength);
                        time = System.currentTimeMillis();
                    }

                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                cancel = true;
                // Any failure, including an interrupt during a cancel, is returned as text and
                // marks the download as failed.
                return e.toString();
            } finally {
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                }

                if (connection != null) {
                    connection.disconnect();
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            long currentTime = System.currentTimeMillis();
            // Compares whole wall-clock seconds. Calls at 10.9 s and 11.1 s both update, but two
            // calls inside 11.x s do not, so together with the 500 ms throttle the notification
            // changes about once a second.
            if (currentTime / 1000 != previousProgressUpdateTime / 1000) {
                showNotification(progress[0]);
                previousProgressUpdateTime = currentTime;
            }
        }

        @SuppressWarnings("unused")
        public void onEvent(DownloadGameCancelEvent event) {
            isPause = false;
            cancel = true;
            // cancel(true) interrupts the background thread, and AsyncTask then calls onCancelled
            // instead of onPostExecute.
            cancel(true);
            // onPostExecute calls remove again after a cancel, so remove runs twice on this path.
            GameDownloadManager.getInstance().remove();
        }

        @SuppressWarnings("unused")
        public void onEvent(DownloadGamePauseEvent event) {
            // Toggles the flag, so the first event pauses and the next one resumes.
            isPause = !isPause;
        }

        @Override
        protected void onCancelled(String result) {
            // Sends a cancel through the same cleanup; cancel is already true, so it posts finish
            // 0 and never opens the APK.
            onPostExecute(result);
        }

        @Override
        protected void onPostExecute(String result) {
            mWakeLock.release();
            hideNotification();
            // cancel stays false only when the read loop reached end of stream without an error or
            // a cancel.
            if (!cancel) {
                EventBus.getDefault().post(new DownloadGameFinishEvent(1));
                incrDownloadCount();
                openApk();
            } else {
                EventBus.getDefault().post(new DownloadGameFinishEvent(0));
            }
            GameDownloadManager.getInstance().remove();
            EventBus.getDefault().unregister(this);
            DownloadGameService.this.stopSelf();
        }
    }

    private void showNotification(int downloadedProgress) {
        // For example, 1,048,576 bytes of a 4,194,304-byte file gives 25.
        int progress = (int) (downloadedProgress * 100.0f / fileLength);
        RemoteViews rv = new RemoteViews(getPackageName(), R.layout.item_apk_download);
        if (!TextUtils.isEmpty(downloadName)) {
            rv.setTextViewText(R.id.titleView, "正在下载" + downloadName);
        }
        // The bar's maximum is the file length in bytes, not 100.
        rv.setProgressBar(R.id.progressBar, fileLength, downloadedProgress, false);
        rv.setTextViewText(R.id.progressView, "已完成: " +
                Formatter.formatFileSize(getApplicationContext(), downloadedProgress) +
                " / " + Formatter.formatFileSize(getApplicationContext(), fileLength));
        rv.setTextViewText(R.id.percentView, progress + "%");
        Notification notification = new NotificationCompat.Builder(getApplicationContext())
                .setSmallIcon(R.drawable.ic_launcher)
                .setOngoing(true)
                .build();
        // The custom layout is set directly on the built notification, and setOngoing(true) means
        // it cannot be swiped away during the download.
        notification.contentView = rv;
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Reusing NOTIFICATION_ID replaces the previous progress notification, and
        // hideNotification cancels this same id.
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    private void hideNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(NOTIFICATION_ID);
    }


    private void openApk() {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            // Points the installer at the cached file through a file: URI of path.
            i.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }



    private void incrDownloadCount() {
        // Only downloads that were started with a game extra are logged.
        if (game != null) {
            RetrofitAdapter
                    .getInstance()
                    .create(GameAPI.class)
                    .logDownloaded(game.get_id(), new SimpleApiListener<>());
        }
    }
}
