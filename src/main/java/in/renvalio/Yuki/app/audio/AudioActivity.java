/*
 * Hosts one AudioFragment for a single audio item and closes at once when no id can be found. The
 * id comes from a serialized Audio extra or, failing that, an "audioId" string extra. Keyboard
 * show/hide callbacks and back presses go to the fragment first, so it can close its emotion input
 * before the screen exits. The activity also starts AudioService and, while started, listens on
 * the default EventBus for loaded Audio data.
 */
package in.renvalio.Yuki.app.audio;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.AudioAPI;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.data.Audio;
import in.renvalio.Yuki.event.DataLoadedEvent;

public class AudioActivity extends BaseActivity {
    private AudioAPI audioAPI;
    private Audio audio;
    private String audioId;
    private AudioFragment fragment;
    @Bind(R.id.naviMoreButton)
    View rightButton;
    @Bind(R.id.naviTextView)
    TextView naviTextView;

    /**
     * Calls finish directly rather than onBackPressed, so an open emotion input view does not
     * intercept this button.
     */
    @OnClick(R.id.naviBackBtn)
    void onBackClick() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio);
        ButterKnife.bind(this);
        rightButton.setVisibility(View.GONE);
        naviTextView.setText(getString(R.string.audio));

        Audio audio = (Audio) getIntent().getSerializableExtra("audio");
        // A serialized Audio takes priority and supplies its own id; the string extra is read only
        // when no Audio was passed.
        audioId = audio == null ? getIntent().getStringExtra("audioId") : audio.get_id();
        if (audioId == null) {
            finish();
            return;
        }

        FragmentManager fm = getSupportFragmentManager();
        // The fragment is created only when none is attached yet. After recreation the restored
        // fragment is reused and assigned to `fragment` and `onKeyboardShowHide`.
        if (fm.findFragmentById(R.id.fragment) == null) {
            fragment = AudioFragment.newInstance(audio,
                    audioId,
                    getIntent().getBooleanExtra("showKeyboard", false));
            fm.beginTransaction().replace(R.id.fragment, fragment).commit();
        } else {
            fragment = (AudioFragment) fm.findFragmentById(R.id.fragment);
        }
        onKeyboardShowHide = fragment;
        startService(new Intent(getApplicationContext(), AudioService.class));
    }

    @Override
    public void onBackPressed() {
        // The fragment may consume back: true from hideEmotionInputView means it closed its input
        // view and the activity stays. fragment is null only when onCreate returned early for a
        // missing id.
        if (fragment == null || !fragment.hideEmotionInputView()) {
            super.onBackPressed();
        }
    }

    private AudioActivity.OnKeyboardShowHide onKeyboardShowHide;

    @Override
    protected boolean monitorKeyboard() {
        return true;
    }

    @Override
    public void onKeyboardShow() {
        if (onKeyboardShowHide != null) {
            onKeyboardShowHide.onKeyboardShow();
        }
    }

    @Override
    public void onKeyboardHide() {
        if (onKeyboardShowHide != null) {
            onKeyboardShowHide.onKeyboardHide();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getBackgroundColorResource() {
        return R.color.White;
    }

    /**
     * EventBus delivers this on the main thread only between onStart and onStop; data of any other
     * type is ignored.
     */
    public void onEventMainThread(DataLoadedEvent event) {
        if (event.getData() instanceof Audio) {
            audio = (Audio) event.getData();
        }
    }

    public interface OnKeyboardShowHide {
        void onKeyboardShow();

        void onKeyboardHide();
    }
}
