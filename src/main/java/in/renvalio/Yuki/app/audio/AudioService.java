/*
 * Runs audio playback in the background behind a single static MediaPlayer that is shared by every
 * instance and read through static getters. Intents reach onStartCommand, which posts play,
 * preload or stop commands to the default EventBus. The service handles those commands itself in
 * its onEventBackgroundThread methods, which change the player and the shared flags. While the
 * service lives, a scheduled job posts progress events about every 16 ms, and a status-bar
 * notification offers pause, resume and exit controls. Finishing playback stops the service, and
 * onDestroy releases the player and clears the shared state.
 */
package in.renvalio.Yuki.app.audio;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.Audio;
import in.renvalio.Yuki.event.audio.AudioFinishEvent;
import in.renvalio.Yuki.event.audio.BufferingUpdateEvent;
import in.renvalio.Yuki.event.audio.PlayCommand;
import in.renvalio.Yuki.event.audio.PlayErrorEvent;
import in.renvalio.Yuki.event.audio.PreloadCommand;
import in.renvalio.Yuki.event.audio.ProgressUpdateEvent;
import in.renvalio.Yuki.event.audio.SeekCommand;
import in.renvalio.Yuki.event.audio.StopCommand;
import in.renvalio.peterson.misc.DensityUtil;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class AudioService extends Service implements MediaPlayer.OnCompletionListener {
    private final static String TAG = AudioService.class.getSimpleName();

    /**
     * Set in onCreate and cleared in onDestroy; activities use it to decide whether to start the
     * service or post a command, and the notification callback uses it to skip posting after
     * shutdown.
     */
    private static boolean isRunning;
    /**
     * Volatile because activities set it on the UI thread while the scheduler thread and player
     * callbacks read it; when false, no progress or buffering events are posted.
     */
    private static volatile boolean isEventBusOk;

    /**
     * Created in onCreate only when null and released and nulled in onDestroy, so each new service
     * run gets a fresh player.
     */
    private static MediaPlayer mediaPlayer;
    private static Audio currentAudio;
    private static boolean isPaused;
    /**
     * True only after prepare or onPrepared completes; the play handler starts the player directly
     * only in that case and otherwise prepares it again.
     */
    private static boolean isPrepared;
    /**
     * Length in milliseconds from the prepared player; 0 means unknown, and that value blocks both
     * progress posting and seeking.
     */
    private static int duration;

    /**
     * Last intent given to onStartCommand; the play handler reads its "isChat" extra, including
     * for commands posted straight to the bus.
     */
    private Intent intent;

    /**
     * One event object is reused for every post, so a subscriber that keeps it sees later values
     * written into it.
     */
    private static ProgressUpdateEvent progressUpdateEvent = new ProgressUpdateEvent();
    private static BufferingUpdateEvent bufferingUpdateEvent = new BufferingUpdateEvent();
    /**
     * Period in milliseconds, about 62 progress posts per second.
     */
    private static final int PROGRESS_UPDATE_PERIOD = 16;
    private ScheduledExecutorService publisher;

    private static final String ACTION_PAUSE = "pause";
    private static final String ACTION_RESUME = "resume";
    private static final String ACTION_EXIT = "exit";
    private static final int NOTIFICATION_ID = 478183;

    public final static String ACTION_PRELOAD = "preload";

    /**
     * Marks the reused event as not fresh and returns it, so a screen can show the last known
     * position while telling it apart from a live update.
     */
    public static ProgressUpdateEvent getPreviousProgressUpdateEvent() {
        progressUpdateEvent.setFresh(false);
        return progressUpdateEvent;
    }

    public static void setEventBusOk(boolean isEventBusOk) {
        AudioService.isEventBusOk = isEventBusOk;
    }

    private Runnable job = new Runnable() {
        @Override
        public void run() {
            // Posts only while a subscriber has opted in, the length is known and the player is
            // actually playing; a paused player produces no updates.
            if (isEventBusOk && duration > 0 && mediaPlayer.isPlaying()) {
                progressUpdateEvent.setFresh(true);
                progressUpdateEvent.setDuration(duration);
                progressUpdateEvent.setCurrentPosition(mediaPlayer.getCurrentPosition());
                EventBus.getDefault().post(progressUpdateEvent);
            }
        }
    };

    public static Audio getCurrentAudio() {
        return currentAudio;
    }

    public static boolean isPlaying(Audio audio) {
        return mediaPlayer != null && mediaPlayer.isPlaying() && audio.equals(currentAudio);
    }

    public static boolean isRunning() {
        return isRunning;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registration is needed before onStartCommand posts commands, because the service itself
        // subscribes to them.
        EventBus.getDefault().register(this);
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        // A single thread runs the progress job, so two updates never overlap.
        publisher = Executors.newSingleThreadScheduledExecutor();
        publisher.scheduleAtFixedRate(job, 0, PROGRESS_UPDATE_PERIOD, TimeUnit.MILLISECONDS);

        isRunning = true;
        Log.d(TAG, "onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand");
        this.intent = intent;
        // Actions come from the notification buttons: pause and exit both post a stop command, and
        // resume replays the current audio.
        if (intent != null && intent.getAction() != null) {
            if (ACTION_PAUSE.equals(intent.getAction())) {
                EventBus.getDefault().post(new StopCommand());
            } else if (ACTION_RESUME.equals(intent.getAction())) {
                EventBus.getDefault().post(new PlayCommand(currentAudio));
            } else if (ACTION_EXIT.equals(intent.getAction())) {
                EventBus.getDefault().post(new StopCommand());
                stopSelf();
            }
        }
        // An "audio" extra starts playback, or only prepares it when the action is ACTION_PRELOAD;
        // this runs after the action checks, so one intent can do both.
        if (intent != null && intent.getSerializableExtra("audio") != null) {
            final Audio audio = (Audio) intent.getSerializableExtra("audio");
            if (ACTION_PRELOAD.equals(intent.getAction())) {
                EventBus.getDefault().post(new PreloadCommand(audio));
            } else {
                EventBus.getDefault().post(new PlayCommand(audio));
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Builds the notification only after the cover image has loaded, so a missing audio or cover
     * leaves the existing notification unchanged.
     */
    private void showNotification(final String action, final Audio audio) {
        if (audio == null || audio.getCover() == null) return;
        Log.d(TAG, "show notification with audio id " + audio.get_id());
        // The cover is requested as a square of 63 dp in pixels, for example 189 px at density 3.
        int coverSize = DensityUtil.dip2px(getApplicationContext(), 63);
        ImageLoader.getInstance().loadImage(audio.getCover().getUrl(coverSize, coverSize), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // The image loads asynchronously and can finish after onDestroy, so this avoids
                // posting a notification for a stopped service.
                if (!isRunning) return;
                Intent openAudioIntent = new Intent(getApplicationContext(), AudioActivity.class);
                openAudioIntent.putExtra("audioId", audio.get_id());
                openAudioIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Random request codes keep each PendingIntent separate instead of updating one
                // that was created earlier.
                PendingIntent openAudioPendingIntent = PendingIntent.getActivity(getApplicationContext(), UUID.randomUUID().hashCode(), openAudioIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.item_audio_notification_control);
                Intent intent = new Intent(getApplicationContext(), AudioService.class);
                // The pause action shows a pause button that sends ACTION_PAUSE; any other action
                // shows a play button that sends ACTION_RESUME.
                if (ACTION_PAUSE.equals(action)) {
                    intent.setAction(ACTION_PAUSE);
                    remoteViews.setImageViewResource(R.id.actionButton, R.drawable.btn_notification_audio_pause);
                } else {
                    intent.setAction(ACTION_RESUME);
                    remoteViews.setImageViewResource(R.id.actionButton, R.drawable.btn_notification_audio_play);
                }
                PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), UUID.randomUUID().hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

                Intent exitIntent = new Intent(getApplicationContext(), AudioService.class);
                exitIntent.setAction(ACTION_EXIT);
                PendingIntent exitPendingIntent = PendingIntent.getService(getApplicationContext(), UUID.randomUUID().hashCode(), exitIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                Notification notification = new NotificationCompat.Builder(getApplicationContext())
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentIntent(openAudioPendingIntent)
                        .setOngoing(true)
                        .build();

                remoteViews.setImageViewBitmap(R.id.coverView, loadedImage);
                remoteViews.setTextViewText(R.id.textView, audio.getTitle());
                remoteViews.setOnClickPendingIntent(R.id.actionButton, pendingIntent);
                remoteViews.setOnClickPendingIntent(R.id.exitBtn, exitPendingIntent);
                // The custom layout replaces the default content, so the title and buttons come
                // only from these remote views.
                notification.contentView = remoteViews;

                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // Every notification uses the same id, so each call replaces the previous one and
                // onDestroy can cancel it.
                notificationManager.notify(NOTIFICATION_ID, notification);
            }
        });
    }

    private void dissmissNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(NOTIFICATION_ID);
    }

    /**
     * Prepares the player synchronously on the bus background thread without starting it.
     */
    public void onEventBackgroundThread(PreloadCommand event) {
        Log.d(TAG, "on preload command");
        try {
            // Resets first and clears the shared state, so a failed prepare leaves no stale audio
            // or length behind.
            mediaPlayer.reset();
            isPrepared = false;
            duration = 0;
            currentAudio = null;
            mediaPlayer.setDataSource(getApplicationContext(), Uri.parse(event.getUrl()));
            mediaPlayer.prepare();
            isPrepared = true;
            // The play path sets these in onPrepared, which a preloaded player skips.
            currentAudio = event.getAudio();
            duration = mediaPlayer.getDuration();
            mediaPlayer.setOnCompletionListener(this);
            Log.d(TAG, "prepared");
        } catch (IOException e) {
            isPrepared = false;
            e.printStackTrace();
        }
    }

    /**
     * The notification is requested first, so it appears even if preparing fails later.
     */
    public void onEventBackgroundThread(PlayCommand event) {
        showNotification(ACTION_PAUSE, event.getAudio());
        Log.d(TAG, "on play command");
        // The player is reset only for a different audio or a chat intent; for the same audio it
        // resumes from where it paused.
        if (!event.getAudio().equals(currentAudio) || intent.getBooleanExtra("isChat", false)) {
            // Different audio or chat playback, then reset and prepare again
            currentAudio = event.getAudio();
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            isPrepared = false;
            duration = 0;
        }
        if (isPrepared) {
            mediaPlayer.start();
            isPaused = false;
        } else {
            try {
                mediaPlayer.setDataSource(getApplicationContext(), Uri.parse(event.getUrl()));
                // Preparation finishes asynchronously; playback begins in onPrepared, which also
                // attaches the completion, error and buffering listeners.
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        isPrepared = true;
                        mediaPlayer.start();
                        mediaPlayer.setOnCompletionListener(AudioService.this);
                        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                EventBus.getDefault().post(new PlayErrorEvent());
                                // Returning false tells MediaPlayer the error is unhandled, which
                                // makes it call onCompletion and so stop the service.
                                return false;
                            }
                        });
                        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                            @Override
                            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                                // The buffering percent is posted through the reused event only
                                // while a subscriber has opted in.
                                if (isEventBusOk) {
                                    bufferingUpdateEvent.setPercent(percent);
                                    EventBus.getDefault().post(bufferingUpdateEvent);
                                }
                            }
                        });
                        duration = mediaPlayer.getDuration();
                        isPaused = false;
                    }
                });
            } catch (IOException e) {
                EventBus.getDefault().post(new PlayErrorEvent());
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the play-button notification for the current audio before changing the player.
     */
    public void onEventBackgroundThread(StopCommand event) {
        showNotification(ACTION_RESUME, currentAudio);
        Log.d(TAG, "on stop command");
        // A playing player is only paused, so a later play command can resume it; otherwise it is
        // reset so the next play prepares it again.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        } else {
            mediaPlayer.reset();
            isPrepared = false;
            duration = 0;
        }
        isPaused = true;
    }

    /**
     * Converts a 0–100 progress into milliseconds, for example 50 with a 200000 ms length gives
     * 100000.
     */
    public void onEventBackgroundThread(SeekCommand event) {
        Log.d(TAG, "on seek command");
        if (duration > 0) {
            int progress = event.getProgress();
            int request = progress * duration / 100;
            mediaPlayer.seekTo(request);
        }
    }

    /**
     * Posts AudioFinishEvent so screens can reset, then stops the service, which runs onDestroy
     * cleanup.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        EventBus.getDefault().post(new AudioFinishEvent());
        stopSelf();
        Log.d(TAG, "onCompletion");
    }

    /**
     * Unregisters before releasing the player, so queued commands are no longer delivered to this
     * instance; the player is then nulled so the next onCreate builds a new one.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        dissmissNotification();
        publisher.shutdownNow();
        publisher = null;
        mediaPlayer.release();
        mediaPlayer = null;
        isRunning = false;
        currentAudio = null;
        Log.d(TAG, "onDestroy");
    }

    /**
     * Reads the static flag, which is shared by every instance.
     */
    public boolean isPaused() {
        return isPaused;
    }
}
