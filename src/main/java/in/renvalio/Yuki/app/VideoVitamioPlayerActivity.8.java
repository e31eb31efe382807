package in.renvalio.Yuki.app;

import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.emotion.EmotionFragment;
import in.renvalio.Yuki.app.widget.VerticalSeekbar;
import in.renvalio.Yuki.data.VideoParseResult;
import in.renvalio.Yuki.data.VideoPlayInfo;
import in.renvalio.Yuki.data.VideoSection;
import in.renvalio.Yuki.download.v2.data.VideoTaskInfo;
import in.renvalio.Yuki.misc.ADUtil;
import in.renvalio.Yuki.misc.JSONUtil;
import in.renvalio.peterson.misc.DensityUtil;

public class VideoVitamioPlayerActivity extends BaseActivity
        implements EmotionFragment.OnEmotionClickListener {

    private RelativeLayout adCover;
    private RelativeLayout adPlace;
    private ImageView adClose;

    /**
     * -1 means no section has been queued for parsing yet.
     */
    private int currentParseSectionIndex = -1;
    private int currentSectionIndex = 0;
    private FrameLayout emotionFragment;

    private boolean mLocked;

    private AudioManager audioManager;
    /** 最大声音 */
    private int maxVolume;
    /** 当前声音 */
    private int currentVolume;
    /** 当前亮度 */
    private float currentBrightness;

    private float volStepTotal;
    private float brightStepTotal;

    private boolean firstScroll;// 每次触摸屏幕后,第一次scroll的标志
    private int GESTURE_FLAG;// 1,调节进度，2,调节音量,3.调节亮度

    private View progressContainer;
    private TextView progressSkip;
    private TextView progressText;
    private View soundOverlay;
    private View brightOverlay;
    private VerticalSeekbar soundBar;
    private VerticalSeekbar brightBar;
    private View lockOverlay;
    private View lockOverlayRight;
    private View lockProgressBar;
    private TextView mTime;
    private SeekBar mSeekbar;
    private VideoPlayInfo videoPlayInfo;
    private boolean gestureScrolling;
    private int beforeScrollPosition;
    private boolean adPlayed;
    private boolean isRetrying;
    private boolean mEpShowing;

    private int totalLength;
    private boolean isModifyProgress;
    final SparseArray<VideoTaskInfo> videoTaskInfoSparseArray;

    private int epNumber;

    private final SeekBar.OnSeekBarChangeListener mSeekListener;

    private View danmukuEditView;
    private EditText danmukuEdit;
    private ImageView emotionBtn;
    private int keyboardHeight;

    private void showEmotionView() {
        emotionBtn.setSelected(true);
        // The emoji panel takes the keyboard's height so it fills the keyboard's space. The
        // keyboard is then hidden, but HIDE_IMPLICIT_ONLY leaves it up if it was shown explicitly.
        emotionFragment.getLayoutParams().height = keyboardHeight;
        emotionFragment.setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(danmukuEdit.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    @Override
    public void onClick(String emotion) {
        danmukuEdit.append(emotion);
    }

    private String getCurrentVideoUrl() {
        if (videoPlayInfo == null) return "";
        VideoSection[] sections = videoPlayInfo.getSections();
        if (sections == null || sections.length == 0) return "";
        // Progress is in milliseconds. Integer division gives whole seconds, the same unit as
        // section durations.
        double currentProgress = mSeekbar.getProgress() / 1000;
        long currentSectionDuration = 0;
        if (sections.length != 1) {
            // Walks the sections, summing durations to find the one covering the current position.
            // For example, with durations 300 and 300, a progress of 450000 ms is 450 s, which
            // falls in the second section. A position past the end returns an empty string.
            for (int i = 0; i < sections.length; i++) {
                if (currentProgress >= currentSectionDuration && currentProgress < currentSectionDuration + sections[i].getDuration()) {
                    Log.e("####", "section url:" + sections[i].getVideoUrl());
                    return sections[i].getVideoUrl();
                } else {
                    currentSectionDuration += sections[i].getDuration();
                }
            }
        } else {
            Log.e("####", "section url:" + sections[0].getVideoUrl());
            return sections[0].getVideoUrl();
        }
        return "";
    }

    /**
     * A next local episode exists only if the task map holds the key epNumber + 1.
     */
    private boolean isHashNextLocalEp() {
        boolean isHasNextEp = false;
        if (videoTaskInfoSparseArray != null) {
            int epNum = epNumber + 1;
            if (videoTaskInfoSparseArray.get(epNum) != null) {
                isHasNextEp = true;
            }
        }
        return isHasNextEp;
    }


    private void showAd() {
        // The cover is shown only when a pause ad type is configured. The close button is offered
        // only for LOCAL ads, and its listener is set again on each call.
        if (ADUtil.getInstance().getADTYPE(ADUtil.Type.PAUSE) != ADUtil.AD_TYPE.NONE) {
            adCover.setVisibility(View.VISIBLE);
        }
        ADUtil.getInstance().showPauseAD(this, adPlace);
        if (ADUtil.getInstance().getADTYPE(ADUtil.Type.PAUSE) == ADUtil.AD_TYPE.LOCAL) {
            adClose.setVisibility(View.VISIBLE);
            adClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideAd();
                }
            });
        }
    }

    private void hideAd() {
        adCover.setVisibility(View.GONE);
        ADUtil.getInstance().hideInterstitialAd(this);
    }

    // gesture handler
    private class GestureControlListener implements GestureDetector.OnGestureListener {
        private float brightness = 0;
        private float volumeGestureStock = 0;
        private float brightnessStock = 0;
        private int playerCurrentPosition;

        @Override
        public boolean onDown(MotionEvent e) {
            Log.i("fuluchii", "play touch down");
            // Each touch starts a new gesture. The position before scrolling is stored for the +/-
            // seconds label.
            firstScroll = true;
            beforeScrollPosition = setOverlayProgress();
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {

            // A tap is handled in a fixed priority order: close the danmaku editor, show the ad
            // dialog, toggle the lock overlay, close the episode panel, and only then toggle
            // pause.
            if (danmukuEditView != null && danmukuEditView.getVisibility() == View.VISIBLE) {
                danmukuEditView.setVisibility(View.GONE);
                emotionFragment.setVisibility(View.GONE);
                emotionBtn.setSelected(false);
                play();
            } else if (videoPlayInfo.getVideoAds() != null && videoPlayInfo.getVideoAds().length > 0 && !adPlayed) {
                popAdDialog();
            } else if (mLocked) {
                if (lockOverlay.getVisibility() == View.VISIBLE) {
                    // message that hides the lock overlay
                    handler.removeMessages(9);
                    lockOverlay.setVisibility(View.GONE);
                    lockProgressBar.setVisibility(View.GONE);
                    lockOverlayRight.setVisibility(View.GONE);
                } else {
                    showLockOverlay();
                }
            } else if (mEpShowing) {
                mEpShowing = false;
                toggleEpContainer();
            } else {
                doubleClickPause();
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (e1 == null || getWindow() == null || getWindow().getDecorView() == null) {
                return true;
            }
            Log.i("fuluchii", "play touch scroll" + e1.getY() + "," + getWindow().getDecorView().getHeight() * 0.05 + "," + distanceX + "," + firstScroll + "," + totalLength);
            if (!mLocked && totalLength != 0) {
                if (firstScroll) {
                    // A drag whose down point lies in the top 5% of the window returns before
                    // firstScroll is cleared, so every later event of that touch is ignored as
                    // well.
                    if (e1.getY() < getWindow().getDecorView().getHeight() * 0.05) {
                        return true;
                    }
                    // The gesture mode is chosen on the first scroll event of a touch only. Mostly
                    // horizontal movement of at least 7dp seeks. Mostly vertical movement of at
                    // least 4dp adjusts volume or brightness. Later events keep the chosen mode.
                    if (Math.abs(distanceX) >= Math.abs(distanceY) && Math.abs(distanceX) >= DensityUtil.dip2px(VideoVitamioPlayerActivity.this, 7f)) {
                        progressContainer.setVisibility(View.VISIBLE);
                        GESTURE_FLAG = 1;
                        // This reports the drag to the seek listener as if the seekbar were being
                        // dragged.
                        mSeekListener.onStartTrackingTouch(mSeekbar);
                        soundOverlay.setVisibility(View.GONE);
                        brightOverlay.setVisibility(View.GONE);
                        playerCurrentPosition = setOverlayProgress();
                        gestureScrolling = true;
                    } else if (Math.abs(distanceY) >= Math.abs(distanceX) && Math.abs(distanceY) >= DensityUtil.dip2px(VideoVitamioPlayerActivity.this, 4f)) {
                        progressContainer.setVisibility(View.GONE);
                        soundBar.setVisibility(View.VISIBLE);
                        // Brightness needs both the start and the current point in the left half;
                        // anything else adjusts volume.
                        if (e1.getX() < getWindow().getDecorView().getWidth() / 2 && e2.getX() < getWindow().getDecorView().getWidth() / 2) {
                            GESTURE_FLAG = 3;
                            brightOverlay.setVisibility(View.VISIBLE);
                        } else {
                            GESTURE_FLAG = 2;
                            soundOverlay.setVisibility(View.VISIBLE);
                        }
                        gestureScrolling = true;
                    }
                }

                if (GESTURE_FLAG == 1) {
                    if (Math.abs(distanceX) > Math.abs(distanceY)) {
                        isModifyProgress = true;
                        // Each scroll event past about 0.58dp moves the position by one second.
                        // GestureDetector distances are previous minus current, so a positive
                        // distanceX is a leftward drag, which rewinds.
                        if (distanceX >= DensityUtil.dip2px(VideoVitamioPlayerActivity.this, 0.5833333f)) {// 快退
                            // Rewinding stops at 5 seconds and fast-forward stops 9 seconds before
                            // the end. With totalLength 60000, forward caps at 51000 ms.
                            if (playerCurrentPosition > 5000) {
                                playerCurrentPosition -= 1000;
                                progressText.setText(millisToString(playerCurrentPosition, false) + "/" + millisToString(totalLength, false));
                            } else {
                                playerCurrentPosition = 5000;
                            }
                        } else if (distanceX <= -DensityUtil.dip2px(VideoVitamioPlayerActivity.this, 0.5833333f)) {// 快进
                            isModifyProgress = true;
                            if (playerCurrentPosition < totalLength - 9000) {
                                playerCurrentPosition += 1000;
                                progressText.setText(millisToString(playerCurrentPosition, false) + "/" + millisToString(totalLength, false));
                            } else {
                                playerCurrentPosition = totalLength - 9000;
                            }
                        }
                        if (beforeScrollPosition > playerCurrentPosition) {
                            // The jump label uses whole seconds, so a 2500 ms difference shows as
                            // 2.
                            progressSkip.setText("- " + ((beforeScrollPosition - playerCurrentPosition) / 1000) + "秒");
                        } else {
                            progressSkip.setText("+ " + ((playerCurrentPosition - beforeScrollPosition) / 1000) + "秒");
                        }
                    }
                    if (totalLength == 0) {
                        for (int i = 0; i < videoPlayInfo.getSections().length; i++) {
                            totalLength += videoPlayInfo.getSections()[i].getDuration() * 1000.0;
                        }
                    }
                    mTime.setText(millisToString(playerCurrentPosition, false));
                    mSeekbar.setProgress(playerCurrentPosition);
                } else if (GESTURE_FLAG == 2) {
                    currentVolume = audioManager
                            .getStreamVolume(AudioManager.STREAM_MUSIC);// 获取当前值
                    // When the drag reverses direction, the accumulator restarts instead of first
                    // cancelling the opposite travel.
                    if (volStepTotal > 0 && distanceY < 0) {
                        volStepTotal = distanceY;
                    } else if (volStepTotal < 0 && distanceY > 0) {
                        volStepTotal = distanceX;
                    } else {
                        volStepTotal += distanceY;
                    }
                    // Every 12dp of accumulated vertical travel changes the volume by one step,
                    // clamped to 0..maxVolume. An upward drag has a positive distanceY and raises
                    // it.
                    if (volStepTotal >= DensityUtil.dip2px(VideoVitamioPlayerActivity.this, 12f)) {
                        volStepTotal = 0;
                        currentVolume = Math.min(maxVolume, currentVolume + 1);
                    } else if (volStepTotal <= -DensityUtil.dip2px(VideoVitamioPlayerActivity.this, 12f)) {
                        currentVolume = Math.max(0, currentVolume - 1);
                        volStepTotal = 0;
                    }
                    // This is the volume as a percentage: with maxVolume 15 and a volume of 6, the
                    // bar shows 40.
                    soundBar.setProgressAndThumb(currentVolume * 100
                            / maxVolume);
                    if (currentVolume == 0) {
                        findViewById(R.id.soundImage).setSelected(true);
                    } else {
                        findViewById(R.id.soundImage).setSelected(false);
                    }
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                            currentVolume, 0);
                } else if (GESTURE_FLAG == 3) {
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    if (brightStepTotal > 0 && distanceY < 0) {
                        brightStepTotal = distanceY;
                    } else if (brightStepTotal < 0 && distanceY > 0) {
                        brightStepTotal = distanceX;
                    } else {
                        brightStepTotal += distanceY;
                    }
                    // A negative window brightness means the window follows the system setting, so
                    // the system value (0–255) is read and scaled to 0–1 instead.
                    if (lp.screenBrightness < 0) {
                        try {
                            currentBrightness = Settings.System.getInt(
                                    getContentResolver(),
                                    Settings.System.SCREEN_BRIGHTNESS) / 255.0f;
                        } catch (Settings.SettingNotFoundException e) {
                            // keep the previous brightness
                        }
                    } else {
                        // currentBrightness is kept 0.2 below the window value, so the bar spans
                        // 0–0.8 while the window stays in 0.2–1. For example, a window at 0.5
                        // gives 0.3, one step up gives 0.38, and the window is set to 0.58.
                        currentBrightness = lp.screenBrightness - 0.2f;
                    }
                    brightBar.setProgress((int) (currentBrightness * 100));
                    brightOverlay.setVisibility(View.VISIBLE);
                    if (brightStepTotal >= DensityUtil.dip2px(VideoVitamioPlayerActivity.this, 12f)) {
                        // Each 12dp of drag moves brightness by 0.08, capped at 0.8 so that window
                        // brightness never exceeds 1 after the offset.
                        currentBrightness = Math.min(0.8f, currentBrightness + 0.08f);
                        brightStepTotal = 0;
                    } else if (brightStepTotal <= -DensityUtil.dip2px(VideoVitamioPlayerActivity.this, 12f)) {
                        currentBrightness = Math.max(0, currentBrightness - 0.08f);
                        brightStepTotal = 0;
                    }
                    brightBar.setProgressAndThumb((int) (currentBrightness * 100));
                    lp.screenBrightness = currentBrightness + 0.2f;
                    if (lp.screenBrightness > 1) {
                        lp.screenBrightness = 1;
                    } else if (lp.screenBrightness < 0.2) {
                        lp.screenBrightness = (float) 0.2;
                    }
                    Log.e("VideoVitamio", "lp.screenBrightness= " + lp.screenBrightness);
                    getWindow().setAttributes(lp);
                }
                firstScroll = false;
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (!mLocked) {
                // Fling velocities are passed where onScroll expects distances, so a fling is
                // handled as one more scroll step sized by the velocity.
                onScroll(e1, e2, velocityX, velocityY);
            }
            return true;
        }

    }

    public class JavaScriptHandler {
        @JavascriptInterface
        @SuppressWarnings("unused")
        public void setResult(String jsonString) {
            Log.i("fuluchii", "get retry parse");
            // JavaScript calls this on a WebView background thread, so playback is started through
            // runOnUiThread.
            if (videoPlayInfo != null && videoPlayInfo.getSections() != null && currentParseSectionIndex < videoPlayInfo.getSections().length) {
                try {
                    VideoParseResult result = JSONUtil.toObject(jsonString, VideoParseResult.class);
                    // While retrying, the result is written to the section being played rather
                    // than to the section queued for parsing.
                    if (isRetrying) {
                        currentParseSectionIndex = currentSectionIndex;
                    }
                    if (!TextUtils.isEmpty(result.getUrl())) {
                        videoPlayInfo.getSections()[currentParseSectionIndex].setVideoUrl(result.getUrl());
                    }
                    if (result.getDuration() > 0) {
                        videoPlayInfo.getSections()[currentParseSectionIndex].setDuration(result.getDuration());
                    }
                    // message that signals a parse timeout
                    handler.removeMessages(0);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            if (isRetrying) {
                                Log.i("fuluchii", "play section " + currentSectionIndex + videoPlayInfo.getSections()[currentSectionIndex].getVideoUrl());
                                isRetrying = false;
                                playSection();
                            } else {
                                initVideo();
                            }

                        }
                    });
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
