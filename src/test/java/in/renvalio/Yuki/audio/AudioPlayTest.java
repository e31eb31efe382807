/*
 * Plays an audio end to end. AudioTests.audioStream registers a stream for the audio's URL lasting
 * 180000 ms, and the page is opened through the app's Router. The AudioService is driven through
 * AudioTests.runAudioService, whose controller is kept in the service field for the @After hook.
 * Positions are checked after the main looper is idled by a given number of seconds, so each
 * expected time below follows from those idles. The second test adds the phone-state receiver and
 * counts PlayCommand events posted on the default EventBus.
 */
package in.renvalio.Yuki.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.widget.SeekBar;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.TestServer;
import in.renvalio.Yuki.TestViews;
import in.renvalio.Yuki.YukiTestRunner;
import in.renvalio.Yuki.app.audio.AudioActivity;
import in.renvalio.Yuki.app.audio.AudioFragment;
import in.renvalio.Yuki.app.audio.AudioService;
import in.renvalio.Yuki.event.audio.PlayCommand;
import in.renvalio.Yuki.receiver.PhoneCallStateBroadcastReceiver;

import com.usepropeller.routable.Router;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

@RunWith(YukiTestRunner.class)
public class AudioPlayTest {

    private ServiceController<AudioService> service;

    @After
    public void stopService() {
        // Destroys the service only when a controller was kept and the service still reports
        // running; the first test's service has already stopped itself.
        if (service != null && AudioService.isRunning()) {
            service.destroy();
        }
    }

    @Test
    public void audioPagePlaysWithProgressBufferingSeekStopAndFinish() {
        TestServer.signIn("audio-me");
        // 180000 ms is the three minutes shown as 03:00.
        AudioTests.audioStream("http://files.example/audio-1.mp3", 180000, 60);
        Router.sharedRouter().open("audio/audio-1");
        // The Router starts the page from the application context, so the intent is read from the
        // application's shadow.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AudioActivity.class.getName(), intent.getComponent().getClassName());
        final Activity page = Robolectric.buildActivity(AudioActivity.class, intent).setup().get();
        service = AudioTests.runAudioService(service);
        AudioTests.awaitText(page, "夏夜的风铃");
        for (String shown : new String[]{"风铃君", "院子里录下的风铃声", "00:00 / 03:00", "1 弹幕", "321 次", "2"}) {
            AudioTests.awaitText(page, shown);
        }

        // play: the service prepares the stream and reports progress and buffering
        TestViews.tap(page.findViewById(R.id.playBtn));
        // Runs the service again after the play tap, keeping the returned controller so that
        // stopService destroys the latest one.
        service = AudioTests.runAudioService(service);
        final SeekBar seekBar = (SeekBar) page.findViewById(R.id.seekBar);
        AudioTests.letStreamPrepare();
        TestServer.await(() -> AudioService.isPlaying(AudioService.getCurrentAudio()));
        // While the audio plays, the play button is not selected; it is selected when paused or
        // finished.
        assertFalse(page.findViewById(R.id.playBtn).isSelected());
        ShadowLooper.idleMainLooper(90, TimeUnit.SECONDS);
        AudioTests.awaitText(page, "01:30 / 03:00");
        // After 90 of 180 seconds, the bar reads 90 / 180 * 100 = 50 and the time reads 01:30.
        assertEquals(50, seekBar.getProgress());
        TestServer.await(() -> seekBar.getSecondaryProgress() == 60);

        // seek to three quarters, as the user lets the seek bar go there
        seekBar.setProgress(75);
        AudioFragment fragment = (AudioFragment) ((FragmentActivity) page).getSupportFragmentManager()
                .findFragmentById(R.id.fragment);
        // Calls the fragment's onStopTrackingTouch by hand, as the end of a drag does; 75% of 180
        // s is 135 s, shown as 02:15.
        fragment.onStopTrackingTouch(seekBar);
        AudioTests.awaitText(page, "02:15 / 03:00");

        // stop: playback pauses where it is
        TestViews.tap(page.findViewById(R.id.playBtn));
        TestServer.await(() -> page.findViewById(R.id.playBtn).isSelected()
                && !AudioService.isPlaying(AudioService.getCurrentAudio()));

        // play on to the end: the page starts over
        TestViews.tap(page.findViewById(R.id.playBtn));
        TestServer.await(() -> AudioService.isPlaying(AudioService.getCurrentAudio()));
        // the service's ticks run on their own thread: none while the clock jumps past the end,
        // where one could read the last position before the finish and show it after
        AudioService.setEventBusOk(false);
        // Playback resumes at 135 s, so sixty more seconds reach 195 s, past the 180 s end; the
        // page then resets to 00:00 with the button selected and the bar at 0.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        AudioService.setEventBusOk(true);
        AudioTests.awaitText(page, "00:00 / 03:00");
        assertTrue(page.findViewById(R.id.playBtn).isSelected());
        assertEquals(0, seekBar.getProgress());
        // the service stops itself once the audio has finished
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    /**
     * Counts PlayCommand events while this test is registered; greenrobot's EventBus delivers an
     * event to public onEvent methods by their parameter type.
     */
    private int playCommands;

    public void onEvent(PlayCommand command) {
        playCommands++;
    }

    @Test
    public void callEndingAfterThePausedAudioLeavesItPaused() {
        TestServer.signIn("audio-me");
        AudioTests.audioStream("http://files.example/audio-1.mp3", 180000, 60);
        Router.sharedRouter().open("audio/audio-1");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        final Activity page = Robolectric.buildActivity(AudioActivity.class, intent).setup().get();
        service = AudioTests.runAudioService(service);
        AudioTests.awaitText(page, "夏夜的风铃");
        TestViews.tap(page.findViewById(R.id.playBtn));
        service = AudioTests.runAudioService(service);
        AudioTests.letStreamPrepare();
        TestServer.await(() -> AudioService.isPlaying(AudioService.getCurrentAudio()));
        // the user pauses, then a call rings and ends
        TestViews.tap(page.findViewById(R.id.playBtn));
        TestServer.await(() -> !AudioService.isPlaying(AudioService.getCurrentAudio()));

        // the receiver's listener is registered once per process: register it with this test's phone
        ReflectionHelpers.setStaticField(PhoneCallStateBroadcastReceiver.class, "listened", false);
        // Registering only after the pause means that only commands posted from here on are
        // counted.
        EventBus.getDefault().register(this);
        try {
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
            ShadowLooper.idleMainLooper();
            TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
            shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
            // A ring followed by idle must post no PlayCommand, since the audio was paused before
            // the call.
            assertEquals(0, playCommands);
        } finally {
            EventBus.getDefault().unregister(this);
            // Resets the flag again so that later tests start with listened false.
            ReflectionHelpers.setStaticField(PhoneCallStateBroadcastReceiver.class, "listened", false);
        }
    }
}
