package in.renvalio.Yuki.app;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.AnimeAPI;
import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.api.VideoAPI;
import in.renvalio.Yuki.app.emotion.EmotionFragment;
import in.renvalio.Yuki.benchmark.RetrofitAdapter;
import in.renvalio.Yuki.data.Anime;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.CachedData;
import in.renvalio.Yuki.data.DataMgr;
import in.renvalio.Yuki.data.Ep;
import in.renvalio.Yuki.data.PlayLog;
import in.renvalio.Yuki.data.PlayerReport;
import in.renvalio.Yuki.data.Video;
import in.renvalio.Yuki.data.VideoPlayInfo;
import in.renvalio.Yuki.misc.JSONUtil;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.peterson.misc.DensityUtil;
import in.renvalio.peterson.network.NetworkUtils;
import io.vov.vitamio.widget.VideoView;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class VideoVitamioPlayerActivity extends BaseActivity implements EmotionFragment.OnEmotionClickListener {
    private String animeId;
    private String title;
    private int epNumber;
    private int epCount;

    private int currentSectionIndex = 0;
    private AnimeAPI animeAPI;
    private Ep currentEp;
    private String episodeId;
    private String currentSourceWording;
    private VideoAPI videoAPI;
    private PlayerReport playerReport;

    private VideoPlayInfo videoPlayInfo;

    private TextView mInfo;
    private VideoView mVideoView;
    private LinearLayout mInfoContainer;
    private ProgressBar mLoadingIndicator;
    private View mOverlayHeader;
    private View mOverlay;
    private View lockOverlay;
    private View lockOverlayRight;
    private View lockProgressBar;
    private SeekBar lockProgressSeekbar;
    private TextView lockProgressText;
    private SeekBar mSeekbar;
    private TextView mTime;
    private TextView mLength;
    private View playButton;
    private ImageView playNext;
    private View wifiPopView;
    private View nextPopView;
    private ImageView networkStatus;
    private ImageView batteryStatusIcon;
    private TextView timeIndicator;
    private int qualityType = 4;
    private boolean videoInited;
    private boolean firstLoad;
    private long playtime;

    private boolean endReached = false;
    private boolean mShowing;        // whether the overlay is shown
    private boolean mLocked;         // whether the overlay is locked

    private int totalLength;  //所有视频片段的播放总时间
    private long startBufferTime;

    private float downloadSpeed;
    private boolean playLocalFile;
    private String source;
    private boolean isDoubleClickPause;
    private boolean isExit;
    private View sourceQualityContainer;
    private View epContainer;

    /**
     * Pauses and uploads the report for the episode being left before switching. Returns false and
     * finishes when the number passes epCount.
     */
    private boolean selectEp(int nextEpisodaeId) {
        pauseVideo();
        uploadEventTrackPlayLog();
        boolean succeed = true;
        playLocalFile = false;
        if (nextEpisodaeId > epCount) {
            finish();
            succeed = false;
        } else {
            TextView videoTitle = (TextView) findViewById(R.id.videoTitle);
            if (!TextUtils.isEmpty(title)) {
                title = title.replace(String.valueOf(epNumber), String.valueOf(nextEpisodaeId));
                videoTitle.setText(title);
            } else {
                videoTitle.setVisibility(View.GONE);
            }
            final String previousTitle = videoTitle.getText().toString();
            videoTitle.setText(previousTitle.replace(String.valueOf(epNumber), String.valueOf(nextEpisodaeId)));
            // Set before the async load so that showNextEpTips below shows the new number.
            epNumber = nextEpisodaeId;

            animeAPI.loadEp(animeId, nextEpisodaeId, new BaseApiListener<Ep>() {
                @Override
                protected void onApiSuccess(Ep ep) {
                    currentEp = ep;

                    String currentVideoId = null;
                    for (Video video : ep.getVideos()) {
                        // The loop does not break, so the last video with a matching source
                        // wording wins. With no match, the first video is used and its wording
                        // becomes the current source.
                        if (video.getSourceWording().equals(source)) {
                            currentVideoId = video.getId();
                        }
                    }
                    if (ep.getVideos().length <= 0) {
                        finish();
                    }
                    if (currentVideoId == null && ep.getVideos().length > 0) {
                        currentVideoId = ep.getVideos()[0].getId();
                        currentSourceWording = ep.getVideos()[0].getSourceWording();
                        source = ep.getVideos()[0].getSourceWording();
                    }

                    episodeId = ep.getId();
                    videoAPI.loadVideoPlayInfo(currentVideoId, 0, qualityType, String.valueOf(1003), new BaseApiListener<VideoPlayInfo>() {
                        @Override
                        protected void onApiSuccess(VideoPlayInfo o) {
                            if (o == null)
                                finish();
                            else {
                                videoPlayInfo = o;
                                playNext();
                            }
                        }

                        @Override
                        protected void onApiFailure(ApiErrorMessage error) {
                            finish();
                        }
                    });

                }

                @Override
                protected void onApiFailure(ApiErrorMessage error) {
                    finish();
                }
            });
            showNextEpTips();
        }
        return succeed;
    }

    private void addPlayerReportLag() {
        PlayLog playLog = new PlayLog();
        // A speed of -1 means no measured download speed.
        if (downloadSpeed > 0)
            playLog.setNetSpeed((int) downloadSpeed);
        else
            playLog.setNetSpeed(-1);
        playLog.setPosition(mSeekbar.getProgress());
        playLog.setDuration(System.currentTimeMillis() - startBufferTime);
        playLog.setTime(System.currentTimeMillis());
        playLog.setUrl(getCurrentVideoUrl());
        playerReport.getLags().add(playLog);
    }

    /**
     * startBufferTime = -1 marks a load duration as already recorded. Only the first call after a
     * buffer start adds an entry, and later calls add nothing.
     */
    private void addPlayerReportLoadDuration() {
        if (startBufferTime >= 0) {
            PlayLog playLog = new PlayLog();
            if (downloadSpeed > 0)
                playLog.setNetSpeed((int) downloadSpeed);
            else
                playLog.setNetSpeed(-1);
            playLog.setDuration(System.currentTimeMillis() - startBufferTime);
            Log.e("####", "loadduration:" + (System.currentTimeMillis() - startBufferTime));
            playLog.setTime(System.currentTimeMillis());
            playLog.setPosition(mSeekbar.getProgress());
            playLog.setUrl(getCurrentVideoUrl());
            playerReport.getLoadDurations().add(playLog);
            startBufferTime = -1;
        }
    }

    private void addPlayerReportFail(int errorCode) {
        PlayLog playLog = new PlayLog();
        playLog.setPosition(mSeekbar.getProgress());
        playLog.setTime(System.currentTimeMillis());
        playLog.setErrorCode(errorCode);
        playLog.setUrl(getCurrentVideoUrl());
        playerReport.getFails().add(playLog);
    }

    /**
     * Nothing is reported for local files. The report is only sent when it has at least one load
     * duration, lag or fail entry. Either way it is then replaced, so entries go out at most once.
     */
    private void uploadEventTrackPlayLog() {
        if (playLocalFile)
            return;
        if (videoPlayInfo != null) {
            playerReport.setVideoId(videoPlayInfo.getVideoId());
            playerReport.setPlayInfo(videoPlayInfo);
        }
        playerReport.setEndPosition(mSeekbar.getProgress());
        playerReport.setTotalDuration(mSeekbar.getMax() * 1000);
        playerReport.setEndTime(System.currentTimeMillis() - playtime);
        playerReport.setType(2);

        playtime = 0;
        try {
            if ((playerReport.getLoadDurations() != null && playerReport.getLoadDurations().size() > 0) ||
                    (playerReport.getLags() != null && playerReport.getLags().size() > 0) ||
                    (playerReport.getFails() != null && playerReport.getFails().size() > 0)) {
                Log.e("####", JSONUtil.toJSON(playerReport));
                RetrofitAdapter.getInstance().create(VideoAPI.class).eventTrackPlayLog(playerReport.getVideoId(), JSONUtil.toJSON(playerReport), new BaseApiListener<PlayerReport>() {
                    @Override
                    protected void onApiSuccess(PlayerReport o) {

                    }

                    @Override
                    protected void onApiFailure(ApiErrorMessage error) {

                    }
                });
            }
            // If sending throws, this line is skipped and the old report, with its entries, is
            // kept.
            playerReport = new PlayerReport();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Needs videoPlayInfo to be set first, because watchVideo reads its id. The result of
     * watchVideo is ignored.
     */
    private void playNext() {
        firstLoad = true;
        initLayout();
        initPlayer();
        initVideo();
        videoAPI.watchVideo(videoPlayInfo.getVideoId(), new BaseApiListener<Anime>() {
            @Override
            protected void onApiSuccess(Anime anime) {
            }

            @Override
            protected void onApiFailure(ApiErrorMessage error) {
            }
        });
        showLoadingTips();
    }

    private void recordPlayProgress() {
        recordPlayProgress(-1);
    }

    /**
     * Saves the position in ms across all sections. A negative argument means it is worked out
     * from the player: the position in the current section plus the durations of the earlier
     * sections (seconds × 1000). For example, with sections of 300 s and 280 s and 12000 ms into
     * section 1, it saves 312000. Once the end is reached it saves 0. The key is episodeId, or the
     * video id when that is empty. Nothing is saved when both are empty.
     */
    private void recordPlayProgress(long int_progress) {
        if (videoInited && mVideoView != null && videoPlayInfo != null && videoPlayInfo.getSections() != null && videoPlayInfo.getSections().length != 0) {
            String key = episodeId;
            if (TextUtils.isEmpty(key) && !TextUtils.isEmpty(videoPlayInfo.getVideoId())) {
                key = videoPlayInfo.getVideoId();
            }
            if (!TextUtils.isEmpty(key)) {
                long progress = int_progress;
                if (endReached) {
                    progress = 0;
                } else {
                    if (progress < 0) {
                        progress = mVideoView.getCurrentPosition();
                        for (int i = 0; i < videoPlayInfo.getSections().length && i < currentSectionIndex; i++) {
                            progress += videoPlayInfo.getSections()[i].getDuration() * 1000.0;
                        }
                    }
                }
                if (progress >= 0) {
                    CachedData cachedData = new CachedData();
                    cachedData.setData(progress);
                    cachedData.setUpdatedAt(System.currentTimeMillis());
                    cachedData.save(DataMgr.getInstance(), "VideoPlayer.PlayProgress" + key);
                    // 单集的进度
                    if (progress > 0)
                        cachedData.save(DataMgr.getInstance(), "VideoPlayer.PlayProgress" + animeId + "-" + epNumber);
                }
            }
        }
    }

    private void recordQualitySelection() {
        CachedData cachedData = new CachedData();
        cachedData.setData(qualityType);
        cachedData.setUpdatedAt(System.currentTimeMillis());
        cachedData.save(DataMgr.getInstance(), "VideoPlayer.QualitySelection");
    }

    /**
     * Returns the overall position in ms. Returns 0 when there is no video view, no sections, or
     * the section index is out of range. The seekbars' max is set in ms.
     */
    private int setOverlayProgress() {
        int time;
        int position = 0;
        if (mVideoView == null) return 0;
        if (videoPlayInfo != null && videoPlayInfo.getSections() != null && currentSectionIndex < videoPlayInfo.getSections().length) {
            totalLength = videoPlayInfo.getDuration() * 1000;
            time = (int) mVideoView.getCurrentPosition();
            int _duration = (int) mVideoView.getDuration();
            if (_duration > 0) {
                // The player reports ms and sections hold whole seconds, so this truncates: 299500
                // ms is stored as 299 s.
                videoPlayInfo.getSections()[currentSectionIndex].setDuration(_duration / 1000);
            }
            // Used only when the play info gives a duration of 0. The total is then the sum of the
            // section durations.
            if (totalLength == 0) {
                for (int i = 0; i < videoPlayInfo.getSections().length; i++) {
                    totalLength += videoPlayInfo.getSections()[i].getDuration() * 1000.0;
                }
            }
            for (int i = 0; i < videoPlayInfo.getSections().length && i < currentSectionIndex; i++) {
                time += videoPlayInfo.getSections()[i].getDuration() * 1000.0;
            }
            position = time;
            mSeekbar.setMax(totalLength);
            lockProgressSeekbar.setMax(totalLength);
            mSeekbar.setProgress(time);
            lockProgressSeekbar.setProgress(time);
            mTime.setText(millisToString(time, false));
            mLength.setText("/" + millisToString(totalLength, false));
            if (mLocked) {
                showLockProgress();
            }
        }
        return position;
    }

    private void showInfo(String text) {
        // Removes any pending message 3 so the text just shown stays visible.
        mInfoContainer.setVisibility(View.VISIBLE);
        mInfo.setText(text);
        handler.removeMessages(3);
    }

    private void showLoadingTips() {
        showInfo("食材准备中（≧∇≦）");
        mLoadingIndicator.setVisibility(View.VISIBLE);
    }

    private void showNextEpTips() {
        showInfo("帮你播放第" + epNumber + "集啦（≧∇≦）");
        mLoadingIndicator.setVisibility(View.VISIBLE);
    }

    private void showOverlay() {
        showOverlay(4000);
    }

    /**
     * Places the time label at the same fraction of the window width as the progress. The
     * percentage is an integer: p = 45000 and max = 90000 give 50, so left = w × 0.5. The max > 0
     * check avoids dividing by zero.
     */
    private void showLockProgress() {

        if (mSeekbar.getMax() > 0) {
            //更新进度条
            int p = mSeekbar.getProgress();
            lockProgressSeekbar.setProgress(p);

            int w = getWindow().getDecorView().getWidth();
            //更新文字
            int left = (int) ((float) (w) * (((p * 100 / mSeekbar.getMax()) * 0.01f)));


            Log.i("player_dev", "left is" + left + "," + p + "," + mSeekbar.getMax());
            // The label only moves when its centre fits inside the window. Otherwise it keeps its
            // last position.
            if (left > (lockProgressText.getWidth() / 2) && left < (w - lockProgressText.getWidth() / 2)) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp.leftMargin = left - lockProgressText.getWidth() / 2;
                lp.bottomMargin = DensityUtil.dip2px(getApplicationContext(), 2);
                lp.addRule(RelativeLayout.ABOVE, R.id.lock_bar);

                lockProgressText.setLayoutParams(lp);

            }
            lockProgressText.setText(millisToString(p, false) + "/" + millisToString(totalLength, false));
        }
    }

    /**
     * Message 9 is removed first so the 4000 ms delay restarts instead of stacking.
     */
    private void showLockOverlay() {
        handler.removeMessages(9);
        lockOverlay.setVisibility(View.VISIBLE);
        lockOverlayRight.setVisibility(View.VISIBLE);
        handler.sendMessage(handler.obtainMessage(2, this));
        lockProgressBar.setVisibility(View.VISIBLE);
        Message msg = handler.obtainMessage(9, this);
        handler.sendMessageDelayed(msg, 4000);
    }

    private void showNextPop() {
        int nextEpNumber = epNumber + 1;
        if (nextEpNumber <= epCount) {
            TextView text = (TextView) nextPopView.findViewById(R.id.next_text);
            text.setText("跳转到第 " + nextEpNumber + " 话?");
            nextPopView.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(getApplicationContext(), "已经是最后一话了哦", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Off Wi-Fi it pauses, shows the prompt and returns false. Callers go on only when it returns
     * true.
     */
    private boolean checkWifiPop() {
        if (!NetworkUtils.isWifiConnected(getApplicationContext())) {
            pause();
            wifiPopView.setVisibility(View.VISIBLE);
            return false;
        }
        return true;
    }

    private void hideLockOverlay() {
        lockOverlay.setVisibility(View.GONE);
        lockOverlayRight.setVisibility(View.GONE);
        lockProgressBar.setVisibility(View.GONE);
    }

    /**
     * A timeout of 0 leaves the overlay up until it is hidden explicitly. Otherwise any pending
     * message 1 is removed and a new one is sent, so the countdown restarts on each call.
     */
    private void showOverlay(int timeout) {
        handler.removeMessages(4);
        handler.sendMessage(handler.obtainMessage(2, this));
        handler.sendMessage(handler.obtainMessage(7, this));

        if (!mShowing) {
            mShowing = true;
            mOverlayHeader.setVisibility(View.VISIBLE);
            mOverlay.setVisibility(View.VISIBLE);
            dimStatusBar(false);
        }
        if (timeout != 0) {
            Message msg = handler.obtainMessage(1, this);
            handler.removeMessages(1);
            handler.sendMessageDelayed(msg, timeout);
        }
        updateOverlayPausePlay();
    }

    private void sendFadeout(int timeout) {
        if (timeout != 0) {
            Message msg = handler.obtainMessage(1, this);
            handler.removeMessages(1);
            handler.sendMessageDelayed(msg, timeout);
        }
        updateOverlayPausePlay();
    }

    private void showQualityContainer() {
        sourceQualityContainer.setVisibility(View.VISIBLE);
        epContainer.setVisibility(View.GONE);
    }

    private void updateOverlayPausePlay() {
        if (mVideoView != null) {
            playButton.setSelected(mVideoView.isPlaying());
        }
    }

    /**
     * Drops the milliseconds and keeps the sign. Clock form: 3725000 gives "1:02:05" and 65000
     * gives "1:05". Text form shows only the two largest units, so 65000 gives "1分". Locale.US
     * keeps the digits ASCII.
     */
    private static String millisToString(long millis, boolean text) {
        boolean negative = millis < 0;
        millis = Math.abs(millis);

        millis /= 1000;
        int sec = (int) (millis % 60);
        millis /= 60;
        int min = (int) (millis % 60);
        millis /= 60;
        int hours = (int) millis;
        DecimalFormat format = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        format.applyPattern("00");

        String time;
        if (text) {
            if (hours > 0) {
                time = (negative ? "-" : "") + hours + "时" + format.format(min) + "分";
            } else if (min > 0) {
                time = (negative ? "-" : "") + min + "分";
            } else {
                time = (negative ? "-" : "") + sec + "秒";
            }
        } else {
            if (hours > 0) {
                time = (negative ? "-" : "") + hours + ":" + format.format(min) + ":" + format.format(sec);
            } else {
                time = (negative ? "-" : "") + min + ":" + format.format(sec);
            }
        }
        return time;
    }

    /**
     * 更新电量、网络状态和时间显示
     */
    private void updateSystemInfo() {
        // With a null receiver this returns the last sticky battery intent and registers nothing.
        Intent batteryStatus = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int batteryRemaining = -1;
        if (batteryStatus != null) {
            int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            // Converts to a percentage: level 45 on a scale of 50 gives 90.
            batteryRemaining = level * 100 / scale;
        }
        if (batteryRemaining == -1) {
            batteryStatusIcon.setVisibility(View.GONE);
        } else {
            batteryStatusIcon.setVisibility(View.VISIBLE);
            // At 10 % or below this lowest icon stays. Each branch covers the range above the next
            // threshold.
            int batteryIcon = R.drawable.player_icon_batery_10;
            if (batteryRemaining > 80) {
                batteryIcon = R.drawable.player_icon_batery_100;
            } else if (batteryRemaining > 60) {
                batteryIcon = R.drawable.player_icon_batery_80;
            } else if (batteryRemaining > 40) {
                batteryIcon = R.drawable.player_icon_batery_60;
            } else if (batteryRemaining > 20) {
                batteryIcon = R.drawable.player_icon_batery_40;
            } else if (batteryRemaining > 10) {
                batteryIcon = R.drawable.player_icon_batery_20;
            }
            batteryStatusIcon.setImageResource(batteryIcon);
        }
        if (NetworkUtils.isWifiConnected(getApplicationContext())) {
            networkStatus.setVisibility(View.VISIBLE);
            networkStatus.setImageResource(R.drawable.player_icon_wifi);
        } else if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            networkStatus.setVisibility(View.VISIBLE);
            networkStatus.setImageResource(R.drawable.player_icon_cellphone);
        } else {
            networkStatus.setVisibility(View.GONE);
        }
        timeIndicator.setText(new SimpleDateFormat("HH:mm").format(new Date()));
    }

    /**
     * 提示按两次退出程序
     */
    private void exitBy2Click() {
        // A second back press within 2000 ms finishes the activity. The Timer clears the flag on
        // its own thread.
        if (isExit == false) {
            isExit = true; // 准备退出
            showToast(getString(R.string.pressTwiceToExitPlay));
            Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false; // 取消退出
                }
            }, 2000); // 如果2秒钟内没有按下返回键，则自动取消退出
        } else {
            finish();
        }
    }

    /**
     * The first tap opens a 500 ms window. A second tap inside it toggles play and pause. If no
     * second tap comes, the timer toggles the overlay on the UI thread.
     */
    private void doubleClickPause() {
        //双击按钮逻辑
        if (isDoubleClickPause) {
            if (mVideoView.isPlaying()) {
                TrackUtil.trackEvent("player", "pause");
                showAd();
                pause(true);
            } else {
                TrackUtil.trackEvent("player", "play");
                play(true);
            }
        } else {
            isDoubleClickPause = true;
            Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isDoubleClickPause = false;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!mShowing) {
                                showOverlay();
                            } else {
                                hideOverlay(true);
                                if (Build.VERSION.SDK_INT >= 14) {
                                    handler.sendMessageDelayed(handler.obtainMessage(4, this), 4000);
                                }
                            }
                        }
                    });
                }
            }, 500); // 500毫秒内没有第二次点击则按单击处理
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here, so a single press never closes the player.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBy2Click();      //连续两次返回键才退出
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
