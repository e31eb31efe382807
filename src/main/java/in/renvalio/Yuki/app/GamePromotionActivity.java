/*
 * Shows a game's promotion page: a header with name, icon, intro and screenshots, an install
 * button driven by the download manager, and a paged list of the game's subject activities.
 * onCreate reads the game id, builds the list with the header view and requests the promotion.
 * When the promotion arrives, the code fills in install state, the button, the activity list, the
 * header and the gifts, in that order. Pull-to-refresh rebuilds the list, paging extends it, and
 * sticked activities stay at the top. Download progress and finish events come through EventBus
 * and are received only between onStart and onStop.
 */
package in.renvalio.Yuki.app;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.api.GameAPI;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.api.SubjectAPI;
import in.renvalio.Yuki.app.share.SharePopWindow;
import in.renvalio.Yuki.app.timeline.PostTimelineActivity;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.Activity;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.DownloadGameFinishEvent;
import in.renvalio.Yuki.data.DownloadGameStatus;
import in.renvalio.Yuki.data.GameGifts;
import in.renvalio.Yuki.data.GamePromotion;
import in.renvalio.Yuki.data.Image;
import in.renvalio.Yuki.event.DownloadGameProgressEvent;
import in.renvalio.Yuki.misc.GameDownloadManager;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.misc.ProgressDialogHelper;
import in.renvalio.Yuki.misc.ScreenUtil;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.Yuki.view.EmptyFooter;
import in.renvalio.Yuki.view.PageListView;
import in.renvalio.Yuki.view.ProgressButton;
import in.renvalio.Yuki.view.RoundImageView;
import in.renvalio.Yuki.view.ShareNaviBar;
import in.renvalio.Yuki.view.game.GameGiftsView;
import in.renvalio.peterson.misc.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class GamePromotionActivity extends BaseActivity {
    @Bind(R.id.gameActivityList)
    PageListView listView;
    @Bind(R.id.ptrLayout)
    PullToRefreshLayout pullToRefreshLayout;
    @Bind(R.id.gameInstallButton)
    ProgressButton progressButton;
    @Bind(R.id.navi)
    ShareNaviBar shareNaviBar;

    /**
     * Page name sent with the page view and with the download click event for tracking.
     */
    private String pageName = "gamedetail";
    private GameDetailHeader gameDetailHeader;
    /**
     * Null until loadGamePromotion succeeds; loadData, download and showShareWindow check it
     * before use.
     */
    private GamePromotion gamePromotion;
    /**
     * Set by getInstallState and by a successful download finish; postActivity lets the user post
     * only when it is true.
     */
    private boolean isInstalled = false;
    private LightWeightActivityListAdapter adapter;
    private GameDownloadManager gameDownloadManager = GameDownloadManager.getInstance();
    private String gameId;
    private GameGiftsView gameGiftsView;
    private SharePopWindow shareWindow;
    /**
     * Number of sticked rows at the top of the adapter, so that next-page offsets count only
     * normal rows. Example: 3 sticked rows plus 20 normal rows give getCount 23, so the next page
     * starts at offset 20.
     */
    private int stickedCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gameId = getIntent().getStringExtra("gameId");
        // Without a game id nothing can be loaded, so the activity closes before any layout is set
        // or views are bound.
        if (gameId == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_game_detail);
        ButterKnife.bind(this);

        TrackUtil.trackPageView(pageName);
        keepScreenOn();

        setUpPullToRefreshLayout(pullToRefreshLayout);

        // The header is inflated without a parent; GameDetailHeader binds its views, and the gifts
        // view is looked up in the same inflated layout.
        View headerview = getLayoutInflater().inflate(R.layout.layout_header_game_detail, null);
        gameDetailHeader = new GameDetailHeader(headerview);
        gameGiftsView = (GameGiftsView) headerview.findViewById(R.id.gameGiftsView);

        // Header and footer are added as non-selectable rows, and both are added before
        // setAdapter, which older ListView versions require.
        listView.addHeaderView(headerview, null, false);
        listView.addFooterView(EmptyFooter.newFooter(this), null, false);

        adapter = new LightWeightActivityListAdapter(this, new ArrayList<Activity>());

        listView.setAdapter(adapter);
        // Paging loads append after the rows already shown instead of clearing the list.
        listView.setLoadNextListener(new PageListView.OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                loadData(false);
            }
        });

        // The list stays empty until this returns, because loadData does nothing while
        // gamePromotion is null.
        loadGamePromotion();
    }

    @Override
    protected void onRefreshStarted(View view) {
        loadData(true);
        if (gamePromotion != null) {
            getInstallState(gamePromotion.getAndroidPackageName());
        }
    }

    private void loadData(final boolean reload) {
        // Activities are listed per subject, so nothing is requested until both the promotion and
        // its subject are known.
        if (gamePromotion == null || gamePromotion.getSubject() == null) {
            return;
        }
        if (reload) {
            adapter.clear();
            stickedCount = 0;
        }
        // Taken after the clear, so a reload always asks for offset 0. A next-page load uses the
        // number of normal rows already in the adapter.
        final int startOffset = reload ? 0 : adapter.getCount() - stickedCount;
        adapter.setDisplayPromotion(false);

        final SubjectAPI subjectAPI = RetrofitAdapter.getInstance().create(SubjectAPI.class);
        // Sticked activities are fetched first and, on a reload, marked and added. The normal page is requested whether
        // that call succeeds or fails, so sticked rows always come before normal ones.
        subjectAPI.getStickedActivities(gamePromotion.getSubject().get_id(), Activity.getUGCTypesInString(), new SimpleApiListener<Activity[]>() {
            @Override
            protected void onApiSuccess(Activity[] as) {
                // Only a reload adds sticked rows. A next-page load makes the same call but drops
                // its result, so sticked rows are not repeated further down.
                if (reload && as != null) {
                    for (Activity a : as) {
                        a.setSticked(true);
                    }
                    // The value that adapter.add returns becomes stickedCount, which the next
                    // paging offset subtracts.
                    stickedCount = adapter.add(as);
                }
                loadNormalActivities();
            }

            @Override
            protected void onApiFailure(ApiErrorMessage error) {
                loadNormalActivities();
            }

            void loadNormalActivities() {
                // Requests 20 rows of the subject's activity types, starting at startOffset.
                subjectAPI.getActivities(gamePromotion.getSubject().get_id(), Activity.getSubjectTypesInString(),
                        startOffset, 20, new SimpleApiListener<Activity[]>() {
                            @Override
                            protected void onApiSuccess(Activity[] as) {
                                if (as != null) {
                                    int count = adapter.add(as);
                                    // A page that adds nothing tells the list to stop paging;
                                    // otherwise the list may ask for more. A null response calls
                                    // neither.
                                    if (count == 0) {
                                        listView.loadingMoreReachEnd();
                                    } else {
                                        listView.loadingMoreFinish();
                                    }
                                }
                                // The refresh indicator is stopped on both success and failure,
                                // for refreshes and paging loads alike.
                                pullToRefreshLayout.setRefreshComplete();
                            }

                            @Override
                            protected void onApiFailure(ApiErrorMessage error) {
                                pullToRefreshLayout.setRefreshComplete();
                            }
                        });
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while the activity is started, so download events sent while it is
        // stopped are missed; the next progress event redraws the button from the manager's
        // status.
        EventBus.getDefault().register(this);
    }

    /**
     * Runs after the promotion arrives and after getInstallState. It shows the button, loads the
     * first page, and, if the manager already holds a status for this game, replaces the install
     * label with the download progress.
     */
    private void decorateView() {
        progressButton.setVisibility(View.VISIBLE);
        progressButton.setTextSize(getResources().getDimensionPixelSize(R.dimen.MediumFontSize));
        progressButton.setRound(DensityUtil.dip2px(this, 2));
        loadData(true);
        DownloadGameStatus gameStatus = gameDownloadManager.getStatus(gameId);
        if (gameStatus != null) {
            updateProgressButton(gameStatus);
        }
    }

    private void updateProgressButton(DownloadGameStatus gameStatus) {
        // state 1: downloading, otherwise paused
        String prefix = (gameStatus.getState() == 1) ? "已下载(" : "已暂停(";
        // download() edits this text by swapping one prefix for the other, so the prefixes here
        // must match the strings used there.
        progressButton.setText(prefix + Formatter.formatFileSize(getApplicationContext(), gameStatus.getDownloadSize()) + " / "
                + Formatter.formatFileSize(getApplicationContext(), gameStatus.getTotalSize()) + ")");
        progressButton.setProgress(gameStatus.getProgress());
    }

    /**
     * Scans the installed packages for the promotion's package name. The button reads as update
     * when the promotion's version is bigger than the installed one, as open when the installed
     * version is current, and as install with the package size when the package is not found.
     */
    private void getInstallState(String packageName) {
        PackageManager manager = getPackageManager();
        List<PackageInfo> packages = manager.getInstalledPackages(0);
        PackageInfo installedPackage = null;
        // Reset before the scan, so a refresh after the game was removed clears the flag.
        isInstalled = false;
        for (PackageInfo pack : packages) {
            if (pack.packageName.equals(packageName)) {
                isInstalled = true;
                installedPackage = pack;
                break;
            }
        }
        // Selected only when the game is installed and current. The && short-circuits, so
        // installedPackage, which is null when nothing matched, is not read in that case.
        progressButton.setSelected(isInstalled && !gamePromotion.isBiggerThan(installedPackage.versionName));
        if (isInstalled) {
            if (gamePromotion.isBiggerThan(installedPackage.versionName)) {
                progressButton.setText("更新");
            } else {
                progressButton.setText("打开");
            }
        } else {
            progressButton.setText("安装(" + gamePromotion.getAndroidPackageSize() + ")");
        }
    }

    /**
     * An inner class, so it can read isInstalled and gamePromotion and start activities from the
     * outer activity. Its views come from the list header layout, not from the activity layout.
     */
    class GameDetailHeader {
        @Bind(R.id.gameName)
        TextView gameNameView;

        @Bind(R.id.gameDownloadCountView)
        TextView downloadCountview;

        @Bind(R.id.gameVersion)
        TextView gameVersionView;

        @Bind(R.id.gameIntroText)
        TextView gameIntroTextView;

        @Bind(R.id.gameIcon)
        RoundImageView gameIcon;

        @Bind(R.id.gameScreenShotsCon)
        LinearLayout gameScreenShotsCon;

        @Bind(R.id.gameIntroHeader)
        View gameIntroHeader;

        @Bind(R.id.gameIntroContainer)
        View gameIntroContainer;

        @Bind(R.id.listheader)
        View listheader;

        @Bind(R.id.post)
        ImageView postButton;

        public GameDetailHeader(View v) {
            ButterKnife.bind(this, v);
        }

        @OnClick(R.id.post)
        public void postActivity() {
            // Posting needs the game installed; otherwise a confirm alert is shown instead of
            // opening the post screen.
            if (isInstalled) {
                Intent intent = new Intent(getApplicationContext(), PostTimelineActivity.class);
                // The subject id extra is added only when it is known; PostTimelineActivity is
                // started either way.
                if (gamePromotion != null && gamePromotion.getSubject() != null) {
                    intent.putExtra("subjectId", gamePromotion.getSubject().get_id());
                }
                startActivity(intent);
            } else {
                ProgressDialogHelper.showConfirmAlertWithoutTitle(GamePromotionActivity.this, "安装游戏后才能发表相关动态>.<", "确定", "取消", null, null);
            }
        }

        /**
         * Fills the header from the promotion. Its only caller is loadGamePromotion, which runs
         * once from onCreate. That matters because each call appends the screenshots to
         * gameScreenShotsCon again.
         */
        public void setUp(final GamePromotion gameDetail) {
            gameNameView.setText(gameDetail.getName());
            // The icon is requested at 40dp square, converted to pixels for this screen.
            ImageDisplayHelper.displayImage(gameDetail.getAndroidIcon().getUrl(
                    DensityUtil.dip2px(getApplicationContext(), 40),
                    DensityUtil.dip2px(getApplicationContext(), 40)), gameIcon);

            // The four leading spaces indent the first line of the intro.
            gameIntroTextView.setText("    " + gameDetail.getIntro());
            // The R.id.expand tag holds whether the intro is expanded; each tap flips it between
            // unlimited lines and 5 lines.
            gameIntroTextView.setTag(R.id.expand, false);
            gameIntroTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Boolean.FALSE.equals(gameIntroTextView.getTag(R.id.expand))) {
                        gameIntroTextView.setMaxLines(Integer.MAX_VALUE);
                        gameIntroTextView.setTag(R.id.expand, true);
                    } else {
                        gameIntroTextView.setMaxLines(5);
                        gameIntroTextView.setTag(R.id.expand, false);
                    }
                }
            });

            gameVersionView.setText(gameDetail.getAndroidPackageSize());
            // The play count shows only when it is positive; at zero or below, the view is removed
            // from the layout.
            if (gameDetail.getDownloadedCount() > 0) {
                downloadCountview.setText(gameDetail.getDownloadedCount() + " 人在玩");
                downloadCountview.setVisibility(View.VISIBLE);
            } else {
                downloadCountview.setVisibility(View.GONE);
            }

            // index counts from 1, so the last screenshot, where index equals the array length,
            // gets no right margin.
            int index = 0;
            for (final Image image : gameDetail.getScreenshots()) {
                index++;
                View screenShot = getLayoutInflater().inflate(R.layout.element_game_screenshot, null);
                RoundImageView imageview = (RoundImageView) screenShot.findViewById(R.id.screenShot);
                // Each screenshot takes 2/5 of the screen width less 16dp, at a 17:30
                // width-to-height ratio in integer pixels. Example: a 1080 px screen at 3x density
                // gives (1080 - 48) * 2 / 5 = 412 and 412 * 30 / 17 = 727, and the view is 412 +
                // 30 = 442 px wide, 10dp wider than the requested image.
                int width = (ScreenUtil.getRealWidth() - DensityUtil.dip2px(getApplicationContext(), 16)) * 2 / 5;
                int height = width * 30 / 17;
                ImageDisplayHelper.displayImage(image.getUrl(width, height), imageview);
                LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(width + DensityUtil.dip2px(getApplicationContext(), 10),
                        height);
                imageview.setLayoutParams(ll);
                gameScreenShotsCon.addView(screenShot);
                if (index < gameDetail.getScreenshots().length) {
                    // The cast holds because addView gave the parentless inflated root default
                    // params from gameScreenShotsCon, a LinearLayout, and those extend
                    // MarginLayoutParams.
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) screenShot.getLayoutParams();
                    params.rightMargin = DensityUtil.dip2px(getApplicationContext(), 8);
                }
                screenShot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getApplicationContext(), ImageGalleryActivity.class);
                        // The gallery gets the whole promotion as its image source, plus this
                        // activity's class name and the tapped image as the current one.
                        intent.putExtra("imageContent", gameDetail);

                        intent.putExtra("className", GamePromotionActivity.this.getClass().getName());
                        intent.putExtra("current", (Parcelable) image);
                        intent.putExtra("hideModification", true);
                        startActivity(intent);
                        // Called right after startActivity, so the scale animations replace the
                        // default transition.
                        GamePromotionActivity.this.overridePendingTransition(R.anim.scale_show, R.anim.scale_keep);
                    }
                });
            }
            // These sections are made visible only after their contents have been filled.
            gameIntroHeader.setVisibility(View.VISIBLE);
            gameIntroContainer.setVisibility(View.VISIBLE);
            listheader.setVisibility(View.VISIBLE);
        }


        public TextView getGameNameView() {
            return gameNameView;
        }

        public void setGameNameView(TextView gameNameView) {
            this.gameNameView = gameNameView;
        }

        public TextView getGameVersionView() {
            return gameVersionView;
        }

        public void setGameVersionView(TextView gameVersionView) {
            this.gameVersionView = gameVersionView;
        }

        public TextView getGameIntroTextView() {
            return gameIntroTextView;
        }

        public void setGameIntroTextView(TextView gameIntroTextView) {
            this.gameIntroTextView = gameIntroTextView;
        }

        public RoundImageView getGameIcon() {
            return gameIcon;
        }

        public void setGameIcon(RoundImageView gameIcon) {
            this.gameIcon = gameIcon;
        }

        public LinearLayout getGameScreenShotsCon() {
            return gameScreenShotsCon;
        }

        public void setGameScreenShotsCon(LinearLayout gameScreenShotsCon) {
            this.gameScreenShotsCon = gameScreenShotsCon;
        }
    }

    private void loadGamePromotion() {
        RetrofitAdapter.getInstance().create(GameAPI.class).loadGamePromotion(gameId, new SimpleApiListener<GamePromotion>() {
            @Override
            protected void onApiSuccess(GamePromotion gd) {
                if (gd != null) {
                    // The order matters: gamePromotion must be set before getInstallState reads
                    // it, and getInstallState writes the install label that decorateView may then
                    // replace with the download progress. Gifts are requested last. A null body
                    // leaves the page unchanged.
                    gamePromotion = gd;
                    getInstallState(gamePromotion.getAndroidPackageName());
                    decorateView();
                    gameDetailHeader.setUp(gamePromotion);
                    loadGameGifts();
                }
            }
        });
    }

    private void loadGameGifts() {
        in.renvalio.Yuki.apiv2.RetrofitAdapter.getInstance().create(GameAPI.class).loadGamePromotionGifts(gameId, new BaseApiListener<GameGifts>() {
            @Override
            protected void onApiSuccess(GameGifts data) {
                gameGiftsView.setUp(data, gamePromotion);
            }

            // A failed gift request is ignored, and gameGiftsView stays as it was.
            @Override
            protected void onApiFailure(ApiErrorMessage error) {

            }
        });
    }

    /**
     * One button does four jobs: it opens the installed game when that game is current; otherwise
     * it pauses, resumes or starts the download, based on the manager's status for this game.
     */
    @OnClick(R.id.gameInstallButton)
    public void download() {
        if (gamePromotion != null) {
            PackageManager pm = getPackageManager();
            List<PackageInfo> packages = pm.getInstalledPackages(0);
            for (PackageInfo pack : packages) {
                if (pack.packageName.equals(gamePromotion.getAndroidPackageName())) {
                    // An installed but older version breaks out of the scan and falls through to
                    // the download branches, so an update goes through the same path as a fresh
                    // install.
                    if (!gamePromotion.isBiggerThan(pack.versionName)) {
                        YukiApplication.getInstance().doStartApplicationWithPackageName(pack.packageName);
                        return;
                    }
                    break;
                }
            }

            DownloadGameStatus status = gameDownloadManager.getStatus(gameId);
            // State 1 is a running download and state 2 a paused one. The prefix is swapped in
            // place, so the sizes already shown stay until the next progress event.
            if (status != null && status.getState() == 1) {
                gameDownloadManager.pause();
                String text = progressButton.getText();
                text = text.replace("已下载", "已暂停");
                progressButton.setText(text);
            } else if (status != null && status.getState() == 2) {
                gameDownloadManager.resume();
                String text = progressButton.getText();
                text = text.replace("已暂停", "已下载");
                progressButton.setText(text);
            } else {
                // Any other case, including no status at all, starts a new download. countDownload
                // gets a bare listener, so its result is not used.
                TrackUtil.trackEvent(pageName, "gamedetail.download.click");
                RetrofitAdapter.getInstance().create(GameAPI.class).countDownload(gameId, new SimpleApiListener<>());
                gameDownloadManager.startDownload(getApplicationContext(), gamePromotion);
            }
        }
    }

    /**
     * Each progress event redraws the button from the manager's current status for this game; the
     * event's own contents are not read.
     */
    public void onEventMainThread(DownloadGameProgressEvent event) {
        DownloadGameStatus gameStatus = gameDownloadManager.getStatus(gameId);
        if (gameStatus != null) {
            updateProgressButton(gameStatus);
        }
    }

    /**
     * Finish events are handled only while the manager has a status for this game. Status 1
     * switches the button to the open state and leaves progress mode; any other value only shows
     * the failure toast.
     */
    public void onEventMainThread(DownloadGameFinishEvent event) {
        DownloadGameStatus gameStatus = gameDownloadManager.getStatus(gameId);
        if (gameStatus != null) {
            if (event.getStatus() == 1) {
                // Setting isInstalled here lets postActivity allow posting without rescanning the
                // packages.
                isInstalled = true;
                progressButton.setBackgroundResource(R.drawable.light_btn_bg);
                progressButton.setText("打开");
                progressButton.setSelected(true);
                progressButton.setProgressMode(false);

                Toast.makeText(getApplicationContext(), "下载完成", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), "下载失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    private void keepScreenOn() {
        // Keeps the screen on for as long as this activity's window is shown; onCreate calls this
        // once.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void showShareWindow() {
        // Does nothing until the promotion is loaded. The window is built on the first call and
        // shown again on later calls.
        if (gamePromotion != null) {
            if (shareWindow == null) {
                shareWindow = new SharePopWindow(this, gamePromotion);
                shareWindow.enableQZoneBtn(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

                shareWindow.enableQQBtn(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                shareWindow.enableWeiboBtn(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

                shareWindow.enableCopyBtn(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

                shareWindow.enableWechatBtn(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

                shareWindow.enableMomentBtn(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

                shareWindow.enableCancelBtn(null);
            }
            shareWindow.show();
        }
    }
}
