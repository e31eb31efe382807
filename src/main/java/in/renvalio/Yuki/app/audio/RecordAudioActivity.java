/*
 * Records microphone audio into a new file under the app's external files directory, then hands
 * the file path and length to RecordAudioAddInfoActivity. onCreate prepares a MediaRecorder, and
 * the record button toggles between startRecord and finishAndNext. The button's selected state
 * mirrors whether the Handler's progress loop is pending. While recording, each Handler tick
 * recomputes elapsed time from recordStartTime and redraws the ring and its time label, and
 * finishRecord stops the recorder, the wave views and the loop.
 */
package in.renvalio.Yuki.app.audio;

import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.misc.TimeUtils;
import in.renvalio.Yuki.view.RingProgressView;
import in.renvalio.Yuki.view.WaveLineView;
import in.renvalio.Yuki.view.WaveView;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

public class RecordAudioActivity extends BaseActivity {

    private final static String TAG = RecordAudioActivity.class.getSimpleName();

    @Bind(R.id.progressView)
    RingProgressView progressView;
    @Bind(R.id.waveView)
    WaveView waveView;
    @Bind(R.id.waveLineView)
    WaveLineView waveLineView;
    @Bind(R.id.naviBackBtn)
    ImageView naviLeftBtn;
    @Bind(R.id.naviMoreButton)
    ImageView naviRightBtn;
    @Bind(R.id.recordButton)
    View recordButton;

    /**
     * Assigned only when recording starts; each Handler tick subtracts it from the current time.
     */
    private static long recordStartTime;

    private MediaRecorder mediaRecorder;
    private File file;
    /**
     * Elapsed milliseconds, updated only on Handler ticks, so after finishing it holds the time of
     * the last tick.
     */
    private long duration;

    private static final int MESSAGE_UPDATE_PROGRESS = 1;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            duration = System.currentTimeMillis() - recordStartTime;
            progressView.setProgress(duration);
            progressView.setText(TimeUtils.formatDuration(duration / 1000));
            // Reposts itself every 1000 / 60 = 16 ms (integer division), about sixty redraws a
            // second, until removeMessages drops the pending tick; 65,432 ms elapsed passes 65
            // seconds to formatDuration.
            sendEmptyMessageDelayed(MESSAGE_UPDATE_PROGRESS, 1000 / 60);
        }
    };


    /**
     * A random name fixed for the activity's lifetime, so each activity instance records to its
     * own file.
     */
    private String audioFileName = UUID.randomUUID().toString();

    @OnClick(R.id.naviBackBtn)
    void back() {
        finish();
    }

    @OnClick(R.id.naviMoreButton)
    void next() {
        if (recordButton.isSelected()) {
            finishAndNext();
        } else {
            showToast("\u9a9a\u5e74\uff0c\u8fd8\u6ca1\u5f00\u59cb\u5f55\u97f3\u5462\u3002");
            recordButton.setSelected(false);
        }
    }

    @OnClick(R.id.recordButton)
    void startPauseRecord(View v) {
        if (v.isSelected()) {
            finishAndNext();
        } else {
            startRecord();
        }
        // The selected state is set after the action runs, from whether the progress loop is
        // running, so a selected button means recording is in progress.
        v.setSelected(handler.hasMessages(MESSAGE_UPDATE_PROGRESS));
    }

    private void finishAndNext() {
        finishRecord();

        Intent intent = new Intent(getApplicationContext(), RecordAudioAddInfoActivity.class);
        intent.putExtra("url", file.getAbsolutePath());
        // Sent as a long in whole seconds, which the next screen reads with getLongExtra; 65,432
        // ms arrives as 65.
        intent.putExtra("duration", duration / 1000);

        finish();
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_record_audio);
        ButterKnife.bind(this);

        // The max is in milliseconds to match setProgress: 1000 * 60 * 30 = 1,800,000 ms fills the
        // ring at thirty minutes.
        progressView.setMax(1000 * 60 * 30);
        progressView.setText("00:00");

        naviLeftBtn.setImageResource(R.drawable.navi_btn_back);
        naviRightBtn.setImageResource(R.drawable.navi_button_next);

        initMediaRecord();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        handler.removeMessages(MESSAGE_UPDATE_PROGRESS);
        mediaRecorder.release();
    }

    /**
     * MediaRecorder needs this order: source, then output format, then encoder, with the output
     * file set before prepare.
     */
    private void initMediaRecord() {
        file = new File(getExternalFilesDir(null), audioFileName);
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setOutputFile(file.getAbsolutePath());
        Log.d(TAG, "init record with file " + file.getAbsolutePath());
    }

    private void startRecord() {
        Log.d(TAG, "start recording");
        try {
            mediaRecorder.prepare();
            mediaRecorder.start();
            recordStartTime = System.currentTimeMillis();
            waveView.start();
            waveLineView.start(mediaRecorder);
        } catch (IOException e) {
            e.printStackTrace();
            mediaRecorder.release();
            initMediaRecord();
            return;
        }
        handler.sendEmptyMessage(MESSAGE_UPDATE_PROGRESS);
    }

    private void finishRecord() {
        Log.d(TAG, "finish recording");
        waveView.stop();
        waveLineView.stop();
        mediaRecorder.stop();
        mediaRecorder.release();
        handler.removeMessages(MESSAGE_UPDATE_PROGRESS);
    }

}
