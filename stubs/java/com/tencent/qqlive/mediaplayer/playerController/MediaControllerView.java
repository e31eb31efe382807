// Stand-in for the Tencent player UI SDK's MediaControllerView: the play controls over the video,
// built around the decompiled listeners, handler and tasks that the package holds (MediaControllerHandler,
// PlayTimerTask, BannarClickListener ...).
package com.tencent.qqlive.mediaplayer.playerController;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tencent.qqlive.mediaplayer.config.UIconfig;
import com.tencent.qqlive.mediaplayer.episode.EpisodeInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * The controller over the playing video: a title bar (back, title, danmaku, definition, episodes,
 * more, screenshot as the config allows), a bottom bar (play/pause, time, seek bar, full screen),
 * the definition, episode and more panels that slide in from the right, and the client banner at
 * the bottom right. A tap shows or hides the bars; they hide by themselves 5 s after the last use.
 * The seek bar runs from 0 to 1000 and follows the player once a second while the timer runs.
 * Its listeners, handler and tasks are the decompiled classes beside it in the package.
 * The limit flag of the constructor is accepted and has no effect on the controls.
 */
public class MediaControllerView extends FrameLayout implements View.OnClickListener {

    enum VideoState {
        PLAY_IDLE, PLAYING, PAUSE, PLAY_END
    }

    enum BannarState {
        NODOWNLOAD, DOWNLOADING, DOWNLOADED, INSTALLED
    }

    private static final String CLIENT_PACKAGE = "com.tencent.qqlive";
    private static final long HIDE_DELAY = 5000L;

    Context mContext;
    MediaControllerListener mPlayListener;
    UIconfig.CONFIG mConfig;
    Handler mHandler = new MediaControllerHandler(this);
    Thread mDownloadThread = new Thread(new HttpDownloadRunnable(this));

    VideoState mVideoState = VideoState.PLAY_IDLE;
    BannarState mBannarState = BannarState.NODOWNLOAD;
    boolean mHaveBannar;
    boolean mIsBullet = true;
    boolean mIsfullScreen;
    boolean mFixController;
    boolean mIsPreLoad;
    boolean mIsChangeDefn;
    boolean mIsNeedUpdate;
    boolean mIsNeedDelete;
    int mMin;
    int mSec;
    int mLastTotleTime;

    LinearLayout mTopLayout;
    LinearLayout mBottomLayout;
    TextView mTitle;
    TextView mDanmu;
    TextView mDefnButton;
    ImageView mPlayButton;
    TextView mFullScreenButton;
    TextView mCurrentPlayTime;
    TextView mCurrentPlayTimeBefore;
    SeekBar mPlaySeekBar;
    LinearLayout mDefnLayout;
    LinearLayout mEspiLayout;
    ShowMoreView mShowMoreLayout;
    LinearLayout mBannarLayout;
    TextView mBannarText;
    Animation mFadeInAnim;
    SparseArray<DefnInfoUI> mDefnInfoUIs = new SparseArray<DefnInfoUI>();

    private final EspiListAdapter mEspiAdapter = new EspiListAdapter();
    private Timer mTimer;

    public MediaControllerView(Context context, MediaControllerListener listener, UIconfig.CONFIG config, boolean isLimit) {
        super(context);
        mContext = context;
        mPlayListener = listener;
        mConfig = config != null ? config : new UIconfig.CONFIG();
        mHaveBannar = mConfig.ismHaveBannar();
        Utils.initParams(context);
        createTopBar();
        createBottomBar();
        createPanels();
        createBannar();
        updateUI();
    }

    private void createTopBar() {
        mTopLayout = new LinearLayout(mContext);
        mTopLayout.setOrientation(LinearLayout.HORIZONTAL);
        mTopLayout.setGravity(Gravity.CENTER_VERTICAL);
        mTopLayout.setBackgroundColor(Color.argb(153, 0, 0, 0));
        mTopLayout.setOnClickListener(new TopBarClickListener(this));
        if (mConfig.ismHaveBackBtn()) {
            ImageView back = new ImageView(mContext);
            back.setScaleType(ImageView.ScaleType.CENTER);
            back.setImageDrawable(Utils.DRAWABLEFROMASSETS("ic_back_bg_player.png", Utils.DIRECTORY.COMMON, mContext, Utils.sDensity / 2));
            back.setPadding(dp(16), 0, dp(8), 0);
            back.setOnClickListener(new BackClickListener(this));
            mTopLayout.addView(back, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        mTitle = newText("");
        mTitle.setSingleLine(true);
        mTopLayout.addView(mTitle, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        if (mConfig.ismHaveDanmu()) {
            mDanmu = newText("     弹幕");
            mDanmu.setTextColor(Color.rgb(255, 112, 0));
            mDanmu.setBackgroundDrawable(Utils.DRAWABLEFROMASSETS("bullet_on.png", Utils.DIRECTORY.COMMON, mContext, 4 * Utils.sDensity / 5));
            mDanmu.setOnClickListener(new DanmuClickListener(this));
            addToTop(mDanmu);
        }
        if (mConfig.ismHaveDefn()) {
            mDefnButton = newText("清晰度");
            mDefnButton.setOnClickListener(new DefnButtonClickListener(this));
            addToTop(mDefnButton);
        }
        if (mConfig.ismHaveEspi()) {
            TextView espi = newText("选集");
            espi.setOnClickListener(new EspiButtonClickListener(this));
            addToTop(espi);
        }
        if (mConfig.ismHaveScreenShot()) {
            TextView capture = newText("截图");
            capture.setOnClickListener(new CaptureClickListener(this));
            addToTop(capture);
        }
        if (mConfig.ismHaveShowMore()) {
            ImageView more = new ImageView(mContext);
            more.setScaleType(ImageView.ScaleType.CENTER);
            more.setImageDrawable(Utils.DRAWABLEFROMASSETS("player_morebt_normal.png", Utils.DIRECTORY.COMMON, mContext, 2 * Utils.sDensity / 3));
            more.setOnClickListener(new MoreButtonClickListener(this));
            addToTop(more);
        }
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, getCurrentHeigth(), Gravity.TOP);
        addView(mTopLayout, params);
    }

    private void createBottomBar() {
        mBottomLayout = new LinearLayout(mContext);
        mBottomLayout.setOrientation(LinearLayout.HORIZONTAL);
        mBottomLayout.setGravity(Gravity.CENTER_VERTICAL);
        mBottomLayout.setBackgroundColor(Color.argb(153, 0, 0, 0));
        mBottomLayout.setOnClickListener(new BottomBarClickListener(this));
        mPlayButton = new ImageView(mContext);
        mPlayButton.setScaleType(ImageView.ScaleType.CENTER);
        mPlayButton.setPadding(dp(12), 0, dp(12), 0);
        mPlayButton.setOnClickListener(this);
        mBottomLayout.addView(mPlayButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        mCurrentPlayTimeBefore = newText("00:00");
        mBottomLayout.addView(mCurrentPlayTimeBefore);
        mPlaySeekBar = new SeekBar(mContext);
        mPlaySeekBar.setMax(1000);
        mPlaySeekBar.setOnSeekBarChangeListener(new PlaySeekBarChangeListener(this));
        mBottomLayout.addView(mPlaySeekBar, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        mCurrentPlayTime = newText("00:00");
        mBottomLayout.addView(mCurrentPlayTime);
        mFullScreenButton = newText("全屏");
        mFullScreenButton.setOnClickListener(new FullScreenClickListener(this));
        mBottomLayout.addView(mFullScreenButton);
        addView(mBottomLayout, new LayoutParams(LayoutParams.MATCH_PARENT, getCurrentHeigth(), Gravity.BOTTOM));
        updatePlayButton();
    }

    private void createPanels() {
        PanelClickListener keepOpen = new PanelClickListener(this);
        mDefnLayout = newPanel();
        mDefnLayout.setOnClickListener(keepOpen);

        mEspiLayout = newPanel();
        mEspiLayout.setOnClickListener(keepOpen);
        ListView espiList = new ListView(mContext);
        espiList.setAdapter(mEspiAdapter);
        espiList.setOnItemClickListener(new EspiItemClickListener(this));
        mEspiLayout.addView(espiList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        mShowMoreLayout = new ShowMoreView(mContext, mPlayListener, mHandler, mConfig);
        mShowMoreLayout.setOnClickListener(new ShowMorePanelClickListener(this));
        mShowMoreLayout.setVisibility(View.GONE);
        addView(mShowMoreLayout, new LayoutParams(dp(220), LayoutParams.MATCH_PARENT, Gravity.RIGHT));
    }

    private LinearLayout newPanel() {
        LinearLayout panel = new LinearLayout(mContext);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER_HORIZONTAL);
        panel.setBackgroundColor(Color.argb(204, 0, 0, 0));
        panel.setVisibility(View.GONE);
        addView(panel, new LayoutParams(dp(220), LayoutParams.MATCH_PARENT, Gravity.RIGHT));
        return panel;
    }

    private void createBannar() {
        mBannarLayout = new LinearLayout(mContext);
        mBannarLayout.setGravity(Gravity.CENTER);
        mBannarLayout.setBackgroundColor(Color.argb(242, 255, 112, 0));
        mBannarText = newText("");
        mBannarLayout.addView(mBannarText);
        mBannarLayout.setOnClickListener(new BannarClickListener(this));
        mBannarLayout.setVisibility(View.GONE);
        addView(mBannarLayout, bannarParams(true));
    }

    /**
     * The banner's place: just above the bottom bar when the controller shows, at the bottom
     * when it is hidden; smaller in portrait.
     */
    private LayoutParams bannarParams(boolean aboveBar) {
        boolean portrait = Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT;
        LayoutParams params = portrait
                ? new LayoutParams((int) (115 * Utils.sDensity), (int) (38 * Utils.sDensity))
                : new LayoutParams((int) (125 * Utils.sDensity), (int) (45 * Utils.sDensity));
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        params.rightMargin = (int) ((portrait ? 5 : 15) * Utils.sDensity);
        params.bottomMargin = (int) ((portrait ? 4 : 5) * Utils.sDensity) + (aboveBar ? getCurrentHeigth() : 0);
        return params;
    }

    /**
     * Called by UIManager each time playback starts: shows the title and definitions of the
     * current video, resets the state of a finished one and shows the controller.
     */
    public void startInit() {
        if (!mIsChangeDefn) {
            mIsPreLoad = false;
        }
        mIsChangeDefn = false;
        mVideoState = VideoState.PLAYING;
        VideoInfoUI info = mPlayListener != null ? mPlayListener.getVideoInfoUI() : null;
        mTitle.setText(info != null && info.getmTitle() != null ? info.getmTitle() : "");
        if (info != null && info.getmDefnList() != null) {
            DefnInfoUI current = info.getmCurDefn();
            upDateDefn(info.getmDefnList(), current != null ? current.getmDefn() : null);
        }
        refreshEspi();
        updatePlayButton();
        if (mHaveBannar) {
            updateBannarState();
            mBannarLayout.setVisibility(View.VISIBLE);
        }
        showController();
    }

    /**
     * Called by UIManager when an ad is over and the controller shows again.
     */
    public void Adcomplete() {
        showController();
    }

    /**
     * Starts following the player: seek bar and time once a second.
     */
    public void playTimer() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        mTimer.schedule(new PlayTimerTask(this), 0, 1000);
    }

    /**
     * Stops following the player. Unless a definition switch is under way, playback counts as
     * ended: the length is kept so that a seek can reopen the video at a position.
     */
    public void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (!mIsChangeDefn) {
            if (mPlayListener != null) {
                mLastTotleTime = (int) mPlayListener.getTotlePlayTime();
            }
            mVideoState = VideoState.PLAY_END;
            updatePlayButton();
        }
    }

    /**
     * (Re)posts message what to the handler after delay ms: 1 hides the controller, 8 closes
     * the panels.
     */
    void resetMessage(int what, long delay) {
        mHandler.removeMessages(what);
        mHandler.sendEmptyMessageDelayed(what, delay);
    }

    int getCurrentHeigth() {
        if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
            return (int) (40 * Utils.sDensity);
        }
        return (int) (52 * Utils.sDensity);
    }

    void setCurrentTime(int min, int sec) {
        mMin = min;
        mSec = sec;
    }

    void hideController() {
        boolean wasShown = mTopLayout.getVisibility() == View.VISIBLE;
        mTopLayout.setVisibility(View.GONE);
        mBottomLayout.setVisibility(View.GONE);
        if (wasShown && mHaveBannar && mBannarLayout.getVisibility() == View.VISIBLE) {
            Animation down = isPortrait() ? new BannarDownPortraitAnimation(this) : new BannarDownLandscapeAnimation(this);
            down.setDuration(200);
            mBannarLayout.setLayoutParams(bannarParams(false));
            mBannarLayout.startAnimation(down);
        }
    }

    void showController() {
        boolean wasHidden = mTopLayout.getVisibility() != View.VISIBLE;
        mTopLayout.setVisibility(View.VISIBLE);
        mBottomLayout.setVisibility(View.VISIBLE);
        if (wasHidden && mHaveBannar && mBannarLayout.getVisibility() == View.VISIBLE) {
            Animation up = isPortrait() ? new BannarUpPortraitAnimation(this) : new BannarUpLandscapeAnimation(this);
            up.setDuration(200);
            mBannarLayout.setLayoutParams(bannarParams(true));
            mBannarLayout.startAnimation(up);
        }
        mHandler.removeMessages(5);
        resetMessage(1, HIDE_DELAY);
    }

    /**
     * Lays the controls out again for the current orientation: the full-screen button and the
     * time after the seek bar in portrait, the time before it in landscape.
     */
    void updateUI() {
        boolean portrait = isPortrait();
        mFullScreenButton.setVisibility(portrait ? View.VISIBLE : View.GONE);
        mCurrentPlayTime.setVisibility(portrait ? View.VISIBLE : View.GONE);
        mCurrentPlayTimeBefore.setVisibility(portrait ? View.GONE : View.VISIBLE);
        mTopLayout.getLayoutParams().height = getCurrentHeigth();
        mBottomLayout.getLayoutParams().height = getCurrentHeigth();
        mBannarLayout.setLayoutParams(bannarParams(mTopLayout.getVisibility() == View.VISIBLE));
        refreshEspi();
        requestLayout();
    }

    /**
     * Makes defn the current definition of the video and lists the definitions on the panel,
     * the current one highlighted. A button's id is its place in the list plus one, so the same
     * list gives the same ids (DefnItemClickListener looks its definition up again after calling this).
     */
    void upDateDefn(List<DefnInfoUI> list, String defn) {
        VideoInfoUI info = mPlayListener != null ? mPlayListener.getVideoInfoUI() : null;
        mDefnLayout.removeAllViews();
        mDefnInfoUIs.clear();
        DefnItemClickListener choose = new DefnItemClickListener(this);
        for (int i = 0; i < list.size(); i++) {
            DefnInfoUI item = list.get(i);
            if (item == null) {
                continue;
            }
            boolean current = item.getmDefn() != null && item.getmDefn().equals(defn);
            if (current && info != null) {
                info.setmCurDefn(item);
            }
            TextView button = newText(item.getmDefnShowName() != null ? item.getmDefnShowName() : item.getmDefn());
            button.setId(i + 1);
            button.setGravity(Gravity.CENTER);
            button.setTextColor(current ? Color.rgb(255, 112, 0) : Color.WHITE);
            button.setOnClickListener(choose);
            mDefnInfoUIs.put(button.getId(), item);
            mDefnLayout.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(44)));
            if (current && mDefnButton != null) {
                mDefnButton.setText(button.getText());
            }
        }
    }

    /**
     * Closes whichever panel is open (sliding it out to the right) and frees the controller.
     */
    void dealview() {
        mHandler.removeMessages(8);
        mFixController = false;
        View[] panels = { mDefnLayout, mEspiLayout, mShowMoreLayout };
        for (View panel : panels) {
            if (panel.getVisibility() == View.VISIBLE) {
                Animation out = new TranslateAnimation(Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 300f, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f);
                out.setDuration(100);
                out.setAnimationListener(new PanelSlideOutListener(this));
                panel.startAnimation(out);
            }
        }
    }

    /**
     * Opens the more panel (volume and brightness) the way DefnButtonClickListener and
     * EspiButtonClickListener open theirs.
     */
    void showMore() {
        mFadeInAnim = new TranslateAnimation(Animation.ABSOLUTE, 300f, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f);
        mFadeInAnim.setDuration(100);
        mShowMoreLayout.setVisibility(View.VISIBLE);
        mShowMoreLayout.startAnimation(mFadeInAnim);
        mFixController = true;
        mHandler.removeMessages(1);
        if (mHaveBannar) {
            mBannarLayout.setVisibility(View.GONE);
            mHandler.removeMessages(5);
        }
        mHandler.sendEmptyMessageDelayed(8, HIDE_DELAY);
    }

    void hideBannar() {
        mBannarLayout.clearAnimation();
        mBannarLayout.setVisibility(View.GONE);
    }

    /**
     * The banner while the client downloads (message 6).
     */
    void updateBANNAR() {
        if (!mHaveBannar) {
            return;
        }
        mBannarLayout.setVisibility(View.VISIBLE);
        mBannarText.setText("下载中 0%");
    }

    /**
     * Download progress (message 7): percent done, 100 when the APK is there to install.
     */
    void updateBANNARDownload(int percent) {
        if (percent >= 100) {
            mBannarState = BannarState.DOWNLOADED;
            updateBannarText();
        } else {
            mBannarText.setText("下载中 " + Math.max(0, percent) + "%");
        }
    }

    /**
     * Reads the banner state from the device: client installed, its APK downloaded, or neither.
     * After an install the APK is deleted.
     */
    private void updateBannarState() {
        if (mBannarState == BannarState.DOWNLOADING) {
            return;
        }
        boolean installed;
        try {
            mContext.getPackageManager().getPackageInfo(CLIENT_PACKAGE, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        File apk = new File(Environment.getExternalStorageDirectory() + "/Download/" + Download.APK_NAME);
        if (installed) {
            mBannarState = BannarState.INSTALLED;
            if (mIsNeedDelete) {
                apk.delete();
                mIsNeedDelete = false;
            }
        } else {
            mBannarState = apk.exists() ? BannarState.DOWNLOADED : BannarState.NODOWNLOAD;
        }
        mIsNeedUpdate = false;
        updateBannarText();
    }

    private void updateBannarText() {
        if (mBannarState == BannarState.INSTALLED) {
            mBannarText.setText("打开客户端");
        } else if (mBannarState == BannarState.DOWNLOADED) {
            mBannarText.setText("安装客户端");
        } else if (mBannarState == BannarState.NODOWNLOAD) {
            mBannarText.setText("下载客户端");
        }
    }

    private void refreshEspi() {
        EpisodeInfo episodeInfo = mPlayListener != null ? mPlayListener.getEpisodeInfo() : null;
        mEspiAdapter.setItems(episodeInfo != null ? episodeInfo.getVideoItems() : null);
    }

    private void updatePlayButton() {
        mPlayButton.setImageResource(mVideoState == VideoState.PLAYING
                ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    /**
     * The play/pause button: pauses or resumes, and after the end plays the video again.
     */
    @Override
    public void onClick(View view) {
        if (mPlayListener == null) {
            return;
        }
        if (mVideoState == VideoState.PLAYING) {
            mPlayListener.startPlayOnClick(false);
            mVideoState = VideoState.PAUSE;
        } else if (mVideoState == VideoState.PAUSE) {
            mPlayListener.startPlayOnClick(true);
            mVideoState = VideoState.PLAYING;
        } else if (mVideoState == VideoState.PLAY_END) {
            mPlayListener.reOpen(0, null, null);
            mVideoState = VideoState.PLAY_IDLE;
        }
        updatePlayButton();
        resetMessage(1, HIDE_DELAY);
    }

    /**
     * A tap on the video shows the controller, or hides it when it shows; while a panel is open
     * taps go to the panel alone.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && !mFixController) {
            if (mTopLayout.getVisibility() == View.VISIBLE) {
                mHandler.removeMessages(1);
                mHandler.sendEmptyMessage(1);
            } else {
                showController();
            }
        }
        return true;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mHandler.sendEmptyMessage(4);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mIsNeedUpdate && mHaveBannar) {
            updateBannarState();
        }
    }

    private boolean isPortrait() {
        return Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT;
    }

    private int dp(int value) {
        return (int) (value * mContext.getResources().getDisplayMetrics().density);
    }

    private TextView newText(String text) {
        TextView view = new TextView(mContext);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setPadding(dp(8), 0, dp(8), 0);
        return view;
    }

    private void addToTop(View view) {
        mTopLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * The episode list of the episode panel, "第N集" per item, from a copy of the list taken at
     * the last refresh (so positions match EspiItemClickListener's lookup in the same list).
     */
    static class EspiListAdapter extends BaseAdapter {

        private final List<EpisodeInfo.VideoDataItem> mItems = new ArrayList<EpisodeInfo.VideoDataItem>();

        void setItems(List<EpisodeInfo.VideoDataItem> items) {
            mItems.clear();
            if (items != null) {
                mItems.addAll(items);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            view.setTextColor(mItems.get(position).isSelected() ? Color.rgb(255, 112, 0) : Color.WHITE);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            int padding = (int) (12 * parent.getContext().getResources().getDisplayMetrics().density);
            view.setPadding(padding, padding, padding, padding);
            view.setText("第" + mItems.get(position).getIndex() + "集");
            return view;
        }
    }
}
