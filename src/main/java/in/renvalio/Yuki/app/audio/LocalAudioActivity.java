/*
 * Shows a locally recorded audio with play, seek, upload and edit controls, and drives playback
 * through AudioService by event bus commands. The play button's selected state means that it
 * currently offers play: pressing it starts the service or posts a play command, and pressing
 * again posts a stop command. The activity registers for bus events only on the first play and
 * opts out again in onStop. Progress, buffering, error and finish events from the service update
 * the seek bar and time text.
 */
package in.renvalio.Yuki.app.audio;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.data.audio.RawRecord;
import in.renvalio.Yuki.event.audio.AudioFinishEvent;
import in.renvalio.Yuki.event.audio.BufferingUpdateEvent;
import in.renvalio.Yuki.event.audio.PlayCommand;
import in.renvalio.Yuki.event.audio.PlayErrorEvent;
import in.renvalio.Yuki.event.audio.ProgressUpdateEvent;
import in.renvalio.Yuki.event.audio.SeekCommand;
import in.renvalio.Yuki.event.audio.StopCommand;
import in.renvalio.Yuki.misc.AudioPostManager;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.misc.TimeUtils;

public class LocalAudioActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener {
    @Bind(R.id.naviMoreButton)
    View naviRightBtn;
    @Bind(R.id.coverView)
    ImageView coverView;
    @Bind(R.id.durationView)
    TextView durationView;
    @Bind(R.id.seekBar)
    SeekBar seekBar;
    @Bind(R.id.playBtn)
    View playBtn;
    @Bind(R.id.titleView)
    TextView titleView;
    @Bind(R.id.introView)
    TextView introView;
    /**
     * Read from the "rawRecord" intent extra in onCreate; the activity finishes when it is
     * missing, so the other methods expect it to be set.
     */
    private RawRecord rawRecord;

    @OnClick(R.id.naviBackBtn)
    void back() {
        finish();
    }

    /**
     * When selected (offering play), the activity subscribes and then starts the service with an
     * "audio" extra if it is not running, or else posts a play command; in both cases the service
     * plays the audio.
     */
    @OnClick(R.id.playBtn)
    void playPause(View v) {
        if (v.isSelected()) {
            registerEventBus();
            if (!AudioService.isRunning()) {
                Intent intent = new Intent(getApplicationContext(), AudioService.class);
                intent.putExtra("audio", rawRecord.toAudio());
                startService(intent);
            } else {
                EventBus.getDefault().post(new PlayCommand(rawRecord.toAudio()));
            }
        } else {
            EventBus.getDefault().post(new StopCommand());
        }
        // Flips the button after the command, so selected again means the button offers play.
        v.setSelected(!v.isSelected());
    }

    @OnClick(R.id.actionButton)
    void upload() {
        AudioPostManager.getInstance(getApplicationContext()).post(rawRecord);
    }

    @OnClick(R.id.editButton)
    void edit() {
        if (rawRecord != null) {
            Intent intent = new Intent(getApplicationContext(), RecordAudioEditInfoActivity.class);
            intent.putExtra("rawRecord", rawRecord);
            startActivity(intent);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Seeks only when the user releases the thumb, sending the bar's 0–100 value, which the
     * service scales to the audio length.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int progress = seekBar.getProgress();
        EventBus.getDefault().post(new SeekCommand(progress));
    }

    public void onEventMainThread(ProgressUpdateEvent e) {
        int duration = e.getDuration();
        int currentPosition = e.getCurrentPosition();
        // Position as a percentage of length, for example 30000 ms of 120000 ms gives 25.
        int progress = 100 * currentPosition / duration;
        seekBar.setProgress(progress);
        // Both values are converted from milliseconds to whole seconds before formatting.
        durationView.setText(TimeUtils.formatDuration(currentPosition / 1000L) + " / " + TimeUtils.formatDuration(duration / 1000L));
    }

    public void onEventMainThread(BufferingUpdateEvent e) {
        seekBar.setSecondaryProgress(e.getPercent());
    }

    public void onEventMainThread(PlayErrorEvent e) {
        showToast(getString(R.string.audioPlayFailure));
    }

    /**
     * Playback has ended, so the bar returns to zero and the button offers play again; init also
     * restores the recorded length text.
     */
    public void onEventMainThread(AudioFinishEvent e) {
        seekBar.setProgress(0);
        playBtn.setSelected(true);
        init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_local);
        ButterKnife.bind(this);
        naviRightBtn.setVisibility(View.GONE);
        rawRecord = (RawRecord) getIntent().getSerializableExtra("rawRecord");
        if (rawRecord != null) {
            init();
        } else {
            finish();
        }
    }

    private void init() {
        ImageDisplayHelper.displayImage(rawRecord.getCoverUrl(), coverView);
        durationView.setText("00:00 / " + TimeUtils.formatDuration(rawRecord.getDuration()));
        titleView.setText(rawRecord.getTitle());
        introView.setText(rawRecord.getIntro());
        seekBar.setOnSeekBarChangeListener(this);
        // Starts in the selected (offering play) state, which playPause reads to choose between
        // play and stop.
        playBtn.setSelected(true);
    }

    /**
     * Unsubscribes and stops playback whenever the screen is no longer visible, so audio does not
     * keep playing behind another screen.
     */
    @Override
    public void onStop() {
        super.onStop();
        unregisterEventBus();
        EventBus.getDefault().post(new StopCommand());
    }

    private void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Also lets the service post progress and buffering events, which it skips while the flag
        // is false.
        AudioService.setEventBusOk(true);
    }

    private void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        AudioService.setEventBusOk(false);
    }
}
