/*
 * Shows one episode, either of an anime (when an anime id is passed) or a standalone video, with
 * its info, action buttons, a banner or ad, and a paged comment list split into tabs. onCreate
 * reads the intent extras, builds the list headers, checks local downloads and starts loadEp. A
 * successful load stores the episode, then sets up the views, tabs, banner, first comment page and
 * download check in turn. Comment pages are fetched at an offset equal to the adapter's item
 * count, so clearing the adapter restarts a tab at zero. The EventBus subscription lasts from
 * onStart to onStop.
 */
package in.renvalio.Yuki.app.ep;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.api.ConfigAPI;
import in.renvalio.Yuki.api.EpAPI;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.api.UserReportAPI;
import in.renvalio.Yuki.api.VideoAPI;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.app.PostEpCommentActivity;
import in.renvalio.Yuki.app.UserReportActivity;
import in.renvalio.Yuki.app.anime.AnimeDownloadManagerActivity;
import in.renvalio.Yuki.app.chat.LatestWaveActivity;
import in.renvalio.Yuki.app.repost.RepostActivityActivity;
import in.renvalio.Yuki.app.share.SharePopWindow;
import in.renvalio.Yuki.app.video.VideoDownloadManagerActivity;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.CachedData;
import in.renvalio.Yuki.data.DataMgr;
import in.renvalio.Yuki.data.Ep;
import in.renvalio.Yuki.data.EpComment;
import in.renvalio.Yuki.data.FeatureBannerItem;
import in.renvalio.Yuki.data.PlayNPSConfig;
import in.renvalio.Yuki.data.Stamp;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.data.Video;
import in.renvalio.Yuki.data.VideoPlayInfo;
import in.renvalio.Yuki.data.VideoQuality;
import in.renvalio.Yuki.data.ep.EpFeedTip;
import in.renvalio.Yuki.download.Constant;
import in.renvalio.Yuki.download.v2.DownloadConstants;
import in.renvalio.Yuki.download.v2.VideoDownloadMgr;
import in.renvalio.Yuki.download.v2.VideoDownloadV2Service;
import in.renvalio.Yuki.download.v2.data.VideoTaskInfo;
import in.renvalio.Yuki.event.EpCommentListRefreshEvent;
import in.renvalio.Yuki.event.EpCommentPostEvent;
import in.renvalio.Yuki.misc.ADUtil;
import in.renvalio.Yuki.misc.CacheUtil;
import in.renvalio.Yuki.misc.EpFeedTipAlertShowKeeper;
import in.renvalio.Yuki.misc.MarketUtil;
import in.renvalio.Yuki.misc.ProgressDialogHelper;
import in.renvalio.Yuki.misc.ScreenUtil;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.Yuki.view.BannerScrollView;
import in.renvalio.Yuki.view.LineBreakLayout;
import in.renvalio.Yuki.view.LoginReminderWindow;
import in.renvalio.Yuki.view.PageListView;
import in.renvalio.Yuki.view.ShareNaviBar;
import in.renvalio.Yuki.view.TabBar;
import in.renvalio.Yuki.view.ep.EpActionView;
import in.renvalio.Yuki.view.ep.EpCustomFeedCoinDialog;
import in.renvalio.Yuki.view.ep.EpFeedCoinSelectionDialog;
import in.renvalio.Yuki.view.ep.UniversalEpInfoView;
import in.renvalio.Yuki.view.timeline.ActivityEmptyFooterView;
import in.renvalio.peterson.misc.DensityUtil;
import in.renvalio.peterson.network.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class UniversalEpActivity extends BaseActivity {
    private String animeId; // < if this == null, means viewing video
    /**
     * Starts as whether animeId was passed, is replaced by the loaded episode's type (getT() ==
     * 0), and then picks the anime or video path for tracking, downloads, titles and feed
     * messages.
     */
    private boolean isAnimePage;
    /**
     * Comes from the intent and is replaced by the loaded episode's id; feeding coins, reporting
     * and video-mode download matching all use it.
     */
    private String epId;
    /**
     * Episode number inside the anime, used to fetch the episode and match local downloads in
     * anime mode; it stays 0 when the extra is absent.
     */
    private int epNumber;
    private int epCount;
    private boolean showAnimeSection;
    /**
     * Tab titles used when the episode has no comment stamps; position 0 loads hot-ordered
     * comments and position 1 time-ordered ones.
     */
    private String[] tabs = {"热门", "最新"};

    private EpCommentListAdapter epCommentListAdapter;
    @Bind(R.id.navi) ShareNaviBar navi;
    @Bind(R.id.listView) PageListView listView;
    private BannerScrollView bannerScrollView;
    private UniversalEpInfoView universalEpInfoView;
    private EpActionView epActionView;
    private TabBar tabBar;
    private ActivityEmptyFooterView emptyView;
    private RelativeLayout adContainer;

    private EpAPI epAPI;
    private VideoAPI videoAPI;
    private Ep ep;
    /**
     * Named comment stamps in server order; a tab at position p >= 2 loads the comments of
     * stamps.get(p - 2).
     */
    private ArrayList<Stamp> stamps = new ArrayList<>();
    /**
     * Built on the first share click and reused for later clicks.
     */
    private SharePopWindow shareWindow;

    /**
     * Source button, quality button and video currently selected in the download dialog; the
     * download button reads all three.
     */
    private LinearLayout currentSource;
    private TextView currentQuality;
    private Video currentVideo;
    /**
     * Maps a source's display wording to its video; a later video with the same wording replaces
     * the earlier one.
     */
    private final Map<String, Video> qualityMap = new HashMap<>();
    /**
     * Stays null until downloadable sources are found, and is replaced by a new dialog on each
     * such load.
     */
    private Dialog downloadWindow;
    /**
     * A completed download task for this episode, found by getLocalEp; when set, the download
     * button opens the download manager instead of the picker.
     */
    private VideoTaskInfo localInfo;

    /**
     * Replaced in onCreate by "anime.ep" or "ep" depending on whether an anime id was passed.
     */
    private String trackPage = "anime.ep";//埋点一下

    //Used for showing download status after loading.
    //True for downloadable, False for not downloadable, null for still loading;
    private Boolean isDownloadable = null;

    /**
     * Does nothing until the episode has loaded; the editor receives the episode id, its cover
     * image and a link built from animeId and epNumber.
     */
    private void sendComment() {
        if (ep != null) {
            TrackUtil.trackEvent(trackPage, "comment.click");
            Intent i = new Intent(this, PostEpCommentActivity.class);
            i.putExtra("episodeId", ep.getId());
            i.putExtra("epCoverImage", ep.getAnimeImageUrl());
            i.putExtra("link", "http://anime-site.example/anime/" + animeId + "/ep/" + epNumber);
            startActivity(i);
        }
    }

    /**
     * Scans every download task for a completed one matching this episode, by anime id and episode
     * number in anime mode or by episode id otherwise. When several match, the last match in the
     * list is kept. It runs in onCreate before loadEp, so isAnimePage here reflects only whether
     * animeId was passed.
     */
    private void getLocalEp(){
        List<VideoTaskInfo> taskInfos = VideoDownloadMgr.getInstance(YukiApplication.getInstance()).getAllTaskInfos();
        for (VideoTaskInfo taskInfo : taskInfos){
            if (isAnimePage && animeId.equals(taskInfo.getAnimeId()) && epNumber == taskInfo.getEpNumber() && taskInfo.getStatus() == DownloadConstants.COMPLETE){
                localInfo = taskInfo;
            }
            if (!isAnimePage && epId.equals(taskInfo.getEpId()) && taskInfo.getStatus() == DownloadConstants.COMPLETE){
                localInfo = taskInfo;
            }
        }
    }

    /**
     * A completed local copy opens the download manager, listing the anime's downloads or, in
     * video mode, the video list under the "empty" anime id. Without one, the picker dialog is
     * shown, and only if loadVideoDownloadableInfos already built it.
     */
    private void downloadAction() {
        //已经下载好了的情况
        if (localInfo != null) {
            //区分动画与视频
            if (isAnimePage) {
                Intent intent = new Intent(getApplicationContext(), AnimeDownloadManagerActivity.class);
                intent.putExtra("animeId", animeId);
                if (ep != null) {
                    intent.putExtra("naviTitle", ep.getAnimeName());
                }
                startActivity(intent);
            } else {
                Intent intent = new Intent(getApplicationContext(), VideoDownloadManagerActivity.class);
                intent.putExtra("animeId", "empty");
                intent.putExtra("naviTitle", getString(R.string.video));
                startActivity(intent);
            }
        } else {
            //区分能否下载
            if (downloadWindow != null) {
                downloadWindow.show();
            }
        }
    }

    /**
     * Checks run in order: sources still loading, no sources, no network, then no WiFi; only with
     * WiFi does the download continue without a prompt.
     */
    private void downloadBtnOnClick() {
        TrackUtil.trackEvent(trackPage, "download.click");
        if (isDownloadable == null) {
            showToast(getString(R.string.loading_cache_source));
        } else if (!isDownloadable) {
            showToast(getString(R.string.no_cache_source_tip));
        } else if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(UniversalEpActivity.this, "当前没有可用的网络连接", Toast.LENGTH_SHORT).show();
        } else if (!NetworkUtils.isWifiConnected(this)) {
            // Mobile-data downloads need the cached setting to equal 1; a missing setting counts
            // as 0, which leads to the no-WiFi toast.
            CachedData cachedData = CachedData.readFromDatabase("Download.GPRS");
            int allowGPRS = cachedData == null ? 0 : (Integer) cachedData.getData();
            if (allowGPRS == 1) {
                // Asks before using mobile data; only the confirm button continues to
                // downloadAction, and both buttons close the dialog.
                final SweetAlertDialog dialog = new SweetAlertDialog(this, 8);
                dialog.setConfirmText("继续");
                dialog.setCancelText("取消");
                dialog.setContentText("当前没有可用的 WiFi 连接，继续下载将使用移动流量");
                dialog.showCancelButton(true);
                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        downloadAction();
                        dialog.dismiss();
                    }
                });
                dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            } else {
                Toast.makeText(UniversalEpActivity.this, "没有可用的 WiFi 连接", Toast.LENGTH_SHORT).show();
            }
        } else {
            downloadAction();
        }
    }

    /**
     * The popup is created once, so the buttons wired here reflect the episode as it was at the
     * first click. The timeline button is added only when the episode has an activity id, and the
     * report button only when epId is known.
     */
    private void showShareWindow() {
        TrackUtil.trackEvent(trackPage, "share.click");
        if (ep != null) {
            if (shareWindow == null) {
                shareWindow = new SharePopWindow(UniversalEpActivity.this, ep);
                shareWindow.enableWaveBtn(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getApplicationContext(), LatestWaveActivity.class);
                        // The message is the share content followed directly by its URL, with no
                        // separator.
                        intent.putExtra("message", ep.createShare().getContent() + ep.createShare().getUrl());
                        startActivity(intent);
                    }
                });

                if (ep.getActivityId() != null) {
                    shareWindow.enableTimelineBtn(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getApplicationContext(), RepostActivityActivity.class);
                            intent.putExtra("activityId", ep.getActivityId());
                            startActivity(intent);
                        }
                    });
                }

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
                if (epId != null) {
                    shareWindow.enableReportBtn(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getApplicationContext(), UserReportActivity.class);
                            intent.putExtra("targetId", epId);
                            intent.putExtra("targetType", UserReportAPI.TARGET_TYPE_EP);
                            startActivity(intent);
                        }
                    });
                }

                shareWindow.enableCancelBtn(null);
            }

            shareWindow.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The presence of an animeId extra is the first signal for anime mode; loadEp later
        // confirms or overrides it from the episode type.
        animeId = getIntent().getStringExtra("animeId");
        isAnimePage = animeId != null;
        super.onCreate(savedInstanceState);
        if (isAnimePage) {
            trackPage = "anime.ep";
        } else {
            trackPage = "ep";
        }
        setContentView(R.layout.activity_universal_ep);
        ButterKnife.bind(this);
        TrackUtil.trackPageView(trackPage);

        // In video mode the episode is fetched by this id, so it must be present when no animeId
        // is passed.
        epId = getIntent().getStringExtra("epId");
        String epNumberStr = getIntent().getStringExtra("epNumber");
        // A non-numeric epNumber extra makes Integer.parseInt throw; a missing one leaves epNumber
        // at 0.
        if (epNumberStr != null) {
            epNumber = Integer.parseInt(epNumberStr);
        }
        // epCount defaults to 1 and showAnimeSection to true; both are only handed to the info
        // view.
        epCount = getIntent().getIntExtra("epCount", 1);
        showAnimeSection = getIntent().getBooleanExtra("showAnimeSection", true);

        // Episode calls go through the default Retrofit adapter, video calls through the separate
        // video adapter.
        epAPI = RetrofitAdapter.getInstance().create(EpAPI.class);
        videoAPI = RetrofitAdapter.getVideoAdapter().create(VideoAPI.class);

        epCommentListAdapter = new EpCommentListAdapter(this);

        bannerScrollView = new BannerScrollView(this);
        universalEpInfoView = new UniversalEpInfoView(this);
        tabBar = new TabBar(this);
        epActionView = new EpActionView(this);
        emptyView = new ActivityEmptyFooterView(this);
        emptyView.hide();

        // The ad container is the first header and, unlike the others, is added as selectable;
        // initADBanner fills it when no feature banner is available.
        adContainer = new RelativeLayout(this);
        listView.addHeaderView(adContainer);

        // Header order top to bottom: ad, banner, episode info, actions, tabs, then the comments
        // and the empty-state footer.
        listView.addHeaderView(bannerScrollView, null, false);
        listView.addHeaderView(universalEpInfoView, null, false);
        listView.addHeaderView(epActionView, null, false);
        listView.addHeaderView(tabBar, null, false);
        listView.addFooterView(emptyView, null, false);
        listView.setAdapter(epCommentListAdapter);

        // A next page is requested only when the list already has comments, so an empty tab never
        // pages further; the current tab picks the same loader a tab click would.
        listView.setLoadNextListener(new PageListView.OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                if (epCommentListAdapter.getCount() > 0) {
                    if (tabBar.getCurrentPosition() == 0) {
                        loadHotEpComments();
                    } else if (tabBar.getCurrentPosition() == 1) {
                        loadEpComments();
                    } else if (tabBar.getCurrentPosition() - 2 < stamps.size()) {
                        loadEpStampComments(stamps.get(tabBar.getCurrentPosition() - 2).get_id());
                    }
                }
            }
        });
        // Local downloads are checked before the network request, so downloadAction can route to
        // the manager whatever the remote result.
        getLocalEp();
        loadEp();
        MarketUtil.count(this);
    }

    /**
     * Fetches the episode by anime id and number in anime mode, or by episode id otherwise. On
     * success it stores the episode and builds everything that depends on it; on failure it stops
     * the loading state and calls setUpEp, which does nothing while ep is still null.
     */
    private void loadEp() {
        BaseApiListener<Ep> baseApiListener = new BaseApiListener<Ep>() {
            @Override
            protected void onApiSuccess(Ep data) {
                if (data != null) {
                    ep = data;
                    // From here on the episode's own type decides the mode, even when an animeId
                    // was passed.
                    isAnimePage = ep.getT() == 0;
                    epId = data.getId();
                    setUpEp();

                    epCommentListAdapter.setEp(data);

                    // Without stamps the tabs are just the two fixed titles; otherwise each named
                    // stamp adds a tab after them.
                    if (data.getCommentStamps() == null || data.getCommentStamps().length == 0) {
                        tabBar.setItems(tabs, new TabBar.OnTabClickListener() {
                            @Override
                            public void onTabClick(int position) {
                                // Each tab switch hides the empty footer, shows loading and clears
                                // the adapter, so the loader requests offset 0.
                                emptyView.hide();
                                listView.loading();
                                epCommentListAdapter.clear();
                                if (position == 0) {
                                    loadHotEpComments();
                                } else if (position == 1) {
                                    loadEpComments();
                                }
                            }
                        });
                    } else {
                        final ArrayList<String> newTabs = new ArrayList<>();
                        newTabs.add("热门");
                        newTabs.add("最新");
                        // Stamps with a null name are skipped in both lists, keeping tab positions
                        // and stamp indexes aligned: with stamps A, null, B the tabs are hot,
                        // latest, A, B, and position 3 maps to stamps.get(1), which is B.
                        for (Stamp stamp : data.getCommentStamps()) {
                            if (stamp.getName() != null) {
                                newTabs.add(stamp.getName());
                                stamps.add(stamp);
                            }
                        }

                        tabBar.setItems(newTabs.toArray(new String[newTabs.size()]), new TabBar.OnTabClickListener() {
                            @Override
                            public void onTabClick(int position) {
                                emptyView.hide();
                                listView.loading();
                                epCommentListAdapter.clear();
                                if (position == 0) {
                                    loadHotEpComments();
                                } else if (position == 1) {
                                    loadEpComments();
                                } else if (position - 2 < stamps.size()) {
                                    loadEpStampComments(stamps.get(position - 2).get_id());
                                }
                            }
                        });
                    }

                    // The banner, the first hot-ordered comment page and the download check are
                    // all started here, after the tabs exist.
                    loadEpBanner();
                    loadHotEpComments();
                    loadVideoDownloadableInfos();
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage errorMessage) {
                listView.loadingMoreFinish();
                setUpEp();
            }
        };

        if (isAnimePage) {
            epAPI.show(animeId, epNumber, baseApiListener);
        } else {
            epAPI.show(epId, baseApiListener);
        }
    }

    /**
     * Shows the episode's feature banner when items come back; an empty result or a failure falls
     * back to the ad banner in adContainer. Nothing is loaded when the episode has no id.
     */
    private void loadEpBanner(){
        if (ep.getId() != null){
            epAPI.loadEpBanner(ep.getId(), new SimpleApiListener<FeatureBannerItem[]>() {
                @Override
                protected void onApiSuccess(FeatureBannerItem[] data) {
                    if (data != null && data.length > 0){
                        bannerScrollView.setUp(data, 3);
                        bannerScrollView.setVisibility(View.VISIBLE);
                    } else {
                        initADBanner();
                    }
                }
                @Override
                protected void onApiFailure(ApiErrorMessage errorMessage) {
                    initADBanner();
                }
            });
        }
    }

    /**
     * Requests 20 hot-ordered comments starting at the adapter's count, e.g. offset 40 after two
     * full pages. An empty page marks the end and shows the empty footer if nothing is listed; a
     * failure also marks the end, so paging stops after one error.
     */
    private void loadHotEpComments() {
        if (ep != null && ep.getId() != null) {
            epAPI.findCommentsOrderByHot(ep.getId(), epCommentListAdapter.getCount(), 20, new BaseApiListener<EpComment[]>() {
                @Override
                protected void onApiSuccess(EpComment[] data) {
                    listView.loadingMoreFinish();
                    if (data == null || data.length == 0) {
                        listView.loadingMoreReachEnd();
                        setUpEmptyCommentView();
                    } else {
                        addEpComments(data);
                    }
                }

                @Override
                protected void onApiFailure(ApiErrorMessage errorMessage) {
                    listView.loadingMoreFinish();
                    listView.loadingMoreReachEnd();
                }
            });
        }
    }

    private void loadEpComments() {
        // Same paging as the hot-ordered loader but ordered by time; it reads ep.getId() without a
        // check, so it relies on being reached only after the episode has loaded.
        epAPI.findCommentsOrderTime(ep.getId(), epCommentListAdapter.getCount(), 20, new BaseApiListener<EpComment[]>() {
            @Override
            protected void onApiSuccess(EpComment[] data) {
                listView.loadingMoreFinish();
                if (data == null || data.length == 0) {
                    listView.loadingMoreReachEnd();
                    setUpEmptyCommentView();
                } else {
                    addEpComments(data);
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage errorMessage) {
                listView.loadingMoreFinish();
                listView.loadingMoreReachEnd();
            }
        });
    }

    //根据点击的stamp筛选出评论
    private void loadEpStampComments(String stampId) {
        // Same paging, limited to comments tagged with the given stamp id.
        epAPI.loadEpStampComments(ep.getId(), stampId, epCommentListAdapter.getCount(), 20, new BaseApiListener<EpComment[]>() {
            @Override
            protected void onApiSuccess(EpComment[] data) {
                listView.loadingMoreFinish();
                if (data == null || data.length == 0) {
                    listView.loadingMoreReachEnd();
                    setUpEmptyCommentView();
                } else {
                    addEpComments(data);
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage errorMessage) {
                listView.loadingMoreFinish();
                listView.loadingMoreReachEnd();
            }
        });
    }

    /**
     * The empty footer appears only when the list holds no comments at all; an empty later page
     * leaves existing comments untouched. Tapping the footer opens the comment editor.
     */
    private void setUpEmptyCommentView() {
        if (epCommentListAdapter.getCount() == 0) {
            listView.hideLoadingFooter();
            emptyView.showComment();
            emptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendComment();
                }
            });
        }
    }

    /**
     * Drops null comments, those validForDisplay rejects for the current user, and any already in
     * the adapter (matched with contains, so by equals), then appends the rest in server order.
     * Overlapping pages therefore never show a comment twice.
     */
    private synchronized void addEpComments(EpComment[] data) {
        if (data != null && data.length != 0) {
            List<EpComment> validComments = new ArrayList<>(data.length);
            User currentUser = User.current();
            for (EpComment epComment : data) {
                if (epComment != null && epComment.validForDisplay(currentUser) && !epCommentListAdapter.getData().contains(epComment)) {
                    validComments.add(epComment);
                }
            }
            epCommentListAdapter.add(validComments.toArray(new EpComment[validComments.size()]));
        }
    }

    /**
     * Sets isDownloadable and the action view's download state. Anime mode asks for downloadable
     * videos by anime id and episode number for the Android device type; video mode asks only
     * about the first video. On a failed request, or in video mode with no first video,
     * isDownloadable stays null and the button keeps showing the loading tip.
     */
    private void loadVideoDownloadableInfos() {
        if (ep != null) {
            if (isAnimePage) {
                videoAPI.findVideoDownloadableInfos(ep.getAnimeId(), String.valueOf(ep.getNumber()), String.valueOf(VideoPlayInfo.DEVICE_TYPE_ANDROID), new SimpleApiListener<Video[]>() {
                    @Override
                    protected void onApiSuccess(Video[] data) {
                        if (data != null && data.length > 0) {
                            setUpPopupDownloadWindow(data);
                            isDownloadable = true;
                            epActionView.enableDownload();
                        } else {
                            isDownloadable = false;
                            epActionView.disableDownload();
                        }
                    }
                });
            } else {
                if (ep.getVideos() != null && ep.getVideos().length > 0 && ep.getVideos()[0] != null) {
                    final Video video = ep.getVideos()[0];
                    videoAPI.findVideoDownloadableInfos(video.getId(), new SimpleApiListener<VideoPlayInfo>() {
                        @Override
                        protected void onApiSuccess(VideoPlayInfo data) {
                            if (data != null && data.getAvailableQualities() != null && data.getAvailableQualities().length > 0) {
                                // The returned qualities are copied onto the episode's own video
                                // so the picker can list them.
                                video.setDownloadableQualities(data.getAvailableQualities());
                                setUpPopupDownloadWindow(new Video[]{video});
                                isDownloadable = true;
                                epActionView.enableDownload();
                            } else {
                                isDownloadable = false;
                                epActionView.disableDownload();
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Fills the info and action views and wires the four action buttons; while ep is null it does
     * nothing, so the buttons have no listeners.
     */
    private void setUpEp() {
        if (ep != null) {
            universalEpInfoView.setUp(ep, isAnimePage, showAnimeSection, epNumber, epCount);

            setUpNavi();
            epActionView.setUp(ep);

            epActionView.setDownloadBtnOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    downloadBtnOnClick();
                }
            });

            epActionView.setShareBtnOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showShareWindow();
                }
            });

            epActionView.setCommentBtnOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendComment();
                }
            });

            epActionView.setThrowCoinBtnOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    throwCoin();
                }
            });
        }
    }

    private void setUpNavi() {
        // Anime episodes are titled by their number, anything else gets the fixed video title.
        if (ep.isAnimeEp()) {
            navi.setTitle("第 " + ep.getNumber() + " 话");
        } else {
            navi.setTitle("视频");
        }
    }

    /**
     * Builds a full-width, bottom-anchored dialog with one button per source and a row of quality
     * buttons for the selected source. The first video starts selected with its first quality;
     * tapping another source rebuilds the quality row from qualityMap and selects that source's
     * first quality.
     */
    private void setUpPopupDownloadWindow(Video[] videos) {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(
                android.content.Context.LAYOUT_INFLATER_SERVICE);
        final LinearLayout downloadPopupLayout = (LinearLayout) layoutInflater.inflate(R.layout.download_popup, null);
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = getResources().getDisplayMetrics().density;
        float realWidth = outMetrics.widthPixels;

        downloadWindow = new Dialog(this, R.style.PopupTheme);
        downloadWindow.setContentView(downloadPopupLayout);

        LineBreakLayout srcContainer = (LineBreakLayout) downloadPopupLayout.findViewById(R.id.authFullSourceContainer);
        final LinearLayout qualityContainer = (LinearLayout) downloadPopupLayout.findViewById(R.id.qualityContainer);
        srcContainer.setDividerCol(30);
        srcContainer.setDividerLine(30);

        for (int i = 0; i < videos.length; i++) {
            final Video video = videos[i];

            final LinearLayout source = (LinearLayout) getLayoutInflater().inflate(R.layout.episode_source_btn, null);
            final TextView srcText = (TextView) source.findViewById(R.id.sourceText);
            final ImageView srcImage = (ImageView) source.findViewById(R.id.sourceImage);

            srcText.setText(video.getSourceWording());
            srcImage.setImageResource(getImageBySource(video.getSource()));

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Each source button takes a fifth of the screen width after 150 px are subtracted,
            // e.g. (1080 - 150) / 5 = 186 px, and is 30 dp high.
            params.width = (ScreenUtil.getWidth() - 150) / 5;
            params.height = DensityUtil.dip2px(getApplicationContext(), 30);
            srcContainer.addView(source, params);
            source.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (currentSource != null) {
                        currentSource.setSelected(false);
                    }
                    currentSource = source;
                    source.setSelected(true);
                    // The button text is the video's source wording, the same key qualityMap was
                    // filled with.
                    currentVideo = qualityMap.get(srcText.getText().toString());
                    qualityContainer.removeAllViews();
                    for (int j = 0; j < qualityMap.get(srcText.getText().toString()).getDownloadableQualities().length; j++) {
                        final VideoQuality videoQuality = qualityMap.get(srcText.getText().toString()).getDownloadableQualities()[j];

                        final TextView qualityBtn = new TextView(getApplicationContext());
                        qualityBtn.setText(videoQuality.getDescription());
                        qualityBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.global_light_stroke_btn));
                        qualityBtn.setGravity(Gravity.CENTER);
                        qualityBtn.setTextColor(getResources().getColor(R.color.Gray));
                        // Dividing the pixel size by the density gives a density-independent value
                        // for setTextSize, e.g. 42 px / 3.0 = 14.
                        qualityBtn.setTextSize(getResources().getDimensionPixelSize(R.dimen.MediumSubtextFontSize) / density);

                        final LinearLayout.LayoutParams srcParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        srcParams.setMargins(15, 8, 15, 8);
                        qualityBtn.setPadding(16, 10, 16, 10);
                        // Quality buttons use (realWidth - 205) / 5, e.g. 875 / 5 = 175 px on a
                        // 1080 px wide screen.
                        srcParams.width = (int) (realWidth - 205) / 5;
                        srcParams.height = DensityUtil.dip2px(getApplicationContext(), 30);
                        qualityContainer.addView(qualityBtn, srcParams);
                        // The first quality of the chosen source starts selected, so a download
                        // always has a current quality.
                        if (j == 0) {
                            currentQuality = qualityBtn;
                            qualityBtn.setSelected(true);
                        }
                        qualityBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (currentQuality != null) {
                                    currentQuality.setSelected(false);
                                }
                                currentQuality = qualityBtn;
                                qualityBtn.setSelected(true);
                            }
                        });
                    }
                }
            });
            // The map entry is added after the click listener is set, but before any click can
            // happen, so lookups from the listener always find it.
            qualityMap.put(video.getSourceWording(), video);
            // Only the first source fills the quality row up front; the others wait for a tap.
            if (i == 0) {
                currentVideo = video;
                currentSource = source;
                srcContainer.setSelected(true);
                for (int j = 0; j < qualityMap.get(srcText.getText().toString()).getDownloadableQualities().length; j++) {
                    final VideoQuality videoQuality = qualityMap.get(srcText.getText().toString()).getDownloadableQualities()[j];

                    final TextView qualityBtn = new TextView(getApplicationContext());
                    qualityBtn.setText(videoQuality.getDescription());
                    qualityBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.global_light_stroke_btn));
                    qualityBtn.setGravity(Gravity.CENTER);
                    qualityBtn.setTextColor(getResources().getColor(R.color.Gray));
                    qualityBtn.setTextSize(getResources().getDimensionPixelSize(R.dimen.MediumSubtextFontSize) / density);

                    final LinearLayout.LayoutParams srcParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    srcParams.setMargins(15, 8, 15, 8);
                    srcParams.width = (int) (realWidth - 205) / 5;
                    srcParams.height = DensityUtil.dip2px(getApplicationContext(), 30);
                    qualityBtn.setTextSize(getResources().getDimensionPixelSize(R.dimen.MediumSubtextFontSize) / density);
                    qualityBtn.setPadding(16, 10, 16, 10);
                    qualityContainer.addView(qualityBtn, srcParams);
                    if (j == 0) {
                        currentQuality = qualityBtn;
                        qualityBtn.setSelected(true);
                    }
                    qualityBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (currentQuality != null) {
                                currentQuality.setSelected(false);
                            }
                            currentQuality = qualityBtn;
                            qualityBtn.setSelected(true);
                        }
                    });
                }
            }
        }

        TextView downloadBtn = (TextView) downloadPopupLayout.findViewById(R.id.downloadBtn);
        TextView cancelBtn = (TextView) downloadPopupLayout.findViewById(R.id.cancel_btn);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadWindow.dismiss();
            }
        });

        downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(UniversalEpActivity.this, VideoDownloadV2Service.class);

                // The selected quality is matched by its description text; when none matches, no
                // quality_type extra is sent.
                for (VideoQuality videoQuality : currentVideo.getDownloadableQualities()) {
                    if (videoQuality.getDescription().equals(currentQuality.getText().toString())) {
                        intent.putExtra("quality_type", "" + videoQuality.getType());
                        break;
                    }
                }

                intent.putExtra("animeImageUrl", getIntent().getStringExtra("animeImageUrl"));
                // The service gets an add command with the ids, names and the episode number as a
                // string; videoTitle is sent only for non-anime episodes.
                intent.putExtra("command", Constant.Command.ADD);
                intent.putExtra("animeId", animeId);
                intent.putExtra("animeName", ep.getAnimeName());
                intent.putExtra("epNumber", epNumber + "");
                intent.putExtra("sourceDescription", currentVideo.getSourceWording());
                intent.putExtra("videoId", currentVideo.getId());
                intent.putExtra("epFromAnime", isAnimePage);
                if (!ep.isAnimeEp()){
                    intent.putExtra("videoTitle", ep.getTitle());
                }
                intent.putExtra("epId", epId);
                startService(intent);

                downloadWindow.dismiss();
                Toast.makeText(getApplicationContext(), "已开始缓存", Toast.LENGTH_SHORT).show();
            }
        });

        // Full width and bottom gravity make the dialog a bottom sheet; touching outside closes
        // it.
        downloadWindow.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        downloadWindow.getWindow().setGravity(Gravity.BOTTOM);
        downloadWindow.setCanceledOnTouchOutside(true);
    }

    /**
     * Maps a video source constant to its icon; any unknown source gets the default icon.
     */
    private int getImageBySource(int videoSource) {
        switch (videoSource) {
            case Video.SOURCE_YOUKU:
                return R.drawable.detail_source_youku;
            case Video.SOURCE_TUDOU:
                return R.drawable.detail_source_tudou;
            case Video.SOURCE_QIYI:
                return R.drawable.detail_source_iqiyi;
            case Video.SOURCE_LETV:
                return R.drawable.detail_source_letv;
            case Video.SOURCE_PPTV:
                return R.drawable.detail_source_pptv;
            case Video.SOURCE_SOHU:
                return R.drawable.detail_source_sohu;
            case Video.SOURCE_QQ:
                return R.drawable.detail_source_qq;
            case Video.SOURCE_DM530:
                return R.drawable.detail_source_dm530;
            case Video.SOURCE_FUNSHION:
                return R.drawable.detail_source_funshion;
            case Video.SOURCE_PPS:
                return R.drawable.detail_source_pps;
            case Video.SOURCE_XUNLEI:
                return R.drawable.detail_source_xunlei;
            default:
                return R.drawable.detail_source_pudding;
        }
    }

    /**
     * Registration is sticky, so a posted comment event is delivered again on every onStart until
     * it is marked invalid. The current tab is reloaded after 500 ms, and the list is cleared
     * first so the reload starts at offset 0.
     */
    public void onEventMainThread(EpCommentPostEvent event) {
        if (ep != null && event.isValid()) {
            emptyView.hide();
            listView.loading();
            epCommentListAdapter.clear();

            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Same tab-to-loader mapping as paging; a position beyond the stamp list loads
                    // nothing and leaves the list empty.
                    if (tabBar.getCurrentPosition() == 0) {
                        loadHotEpComments();
                    } else if (tabBar.getCurrentPosition() == 1) {
                        loadEpComments();
                    } else if (tabBar.getCurrentPosition() - 2 < stamps.size()) {
                        loadEpStampComments(stamps.get(tabBar.getCurrentPosition() - 2).get_id());
                    }
                }
            }, 500);

            event.setValid(false);
        }
    }

    /**
     * Redraws the current comments 500 ms after a refresh event without fetching anything; it runs
     * even before the episode has loaded.
     */
    public void onEventMainThread(EpCommentListRefreshEvent event) {
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                epCommentListAdapter.notifyDataSetChanged();
            }
        }, 500);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sticky registration delivers the last posted event of each subscribed type at once, so a
        // comment posted while this screen was stopped is still handled on return.
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregistering here keeps events from reaching the activity while it is not visible.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            final String NPS_CACHE_KEY = "Play.VitamioGPV3.NPS-3.1.6";
            if (CacheUtil.readCache(NPS_CACHE_KEY, -1L) != null) {
                int openCount = (Integer) CacheUtil.readCache(NPS_CACHE_KEY, -1L);
                if (openCount < 5) {
                    CacheUtil.saveData(NPS_CACHE_KEY, openCount + 1);
                } else if (openCount == 5) {
                    CacheUtil.saveData(NPS_CACHE_KEY, openCount + 1);
                    RetrofitAdapter.getInstance().create(ConfigAPI.class).loadPlayNps(new SimpleApiListener<PlayNPSConfig>() {
                        @Override
                        protected void onApiSuccess(final PlayNPSConfig data) {
                            // The prompt appears only when the config enables it and its version
                            // string matches the fixed one; confirming opens the survey URL, and a
                            // mismatch is never retried because the counter has already moved past
                            // 5.
                            if (data != null && data.isPlay_NPS_enable() && data.getPlay_NPS_version().equals("3.1.6")) {
                                ProgressDialogHelper.showConfirmAlertWithoutTitle(UniversalEpActivity.this,"帮我们做一份调查问卷吧~","确定","取消",
                                        new View.OnClickListener() {@Override public void onClick(View v) {
                                            YukiApplication.getInstance().openUrl(data.getPlay_NPS_URL());
                                            }
                                        },null);
                            }
                        }
                    });
                }
            } else {
                CacheUtil.saveData(NPS_CACHE_KEY, 1);
            }
        }
    }

    /**
     * Requires a logged-in user; otherwise it shows a login reminder. For a logged-in user it
     * opens the coin selection dialog, whose confirm button feeds the chosen amount and whose
     * custom button opens a dialog for typing any amount.
     */
    private void throwCoin() {
        if (ep != null) {
            TrackUtil.trackEvent(trackPage, "pay.click");
            if(User.current() != null) {
                TrackUtil.trackEvent(trackPage, "pay.click.login");
                // The coin balance is tracked as a long, so a fractional part is dropped.
                TrackUtil.trackEvent(trackPage, "pay.click", "user.coin", (long)User.current().getCoinCount());
            } else {
                TrackUtil.trackEvent(trackPage, "pay.click.unlogin");
            }
            if (User.current() == null) {
                LoginReminderWindow.init(this).show("登录后才能投菓子哦~");
            } else {
                // isShown and hasShown make the explanatory toast appear only the first time.
                if(!EpFeedTipAlertShowKeeper.isShown()) {
                    EpFeedTipAlertShowKeeper.hasShown();
                    Toast.makeText(this.getApplicationContext(),
                            "给喜欢的视频投稿，将帮助视频获得更多曝光，让更多人能够看到该视频。此外，视频作者还将获得一定的菓子奖励。",
                            Toast.LENGTH_LONG).show();
                }
                // The balance is read once when the dialog opens; both success paths subtract from
                // this snapshot rather than from a fresh read.
                final float userCoinCount = User.current().getCoinCount();
                final EpFeedCoinSelectionDialog alert = new EpFeedCoinSelectionDialog(UniversalEpActivity.this);
                alert.setConfirmClickListener(new EpFeedCoinSelectionDialog.OnEpFeedCoinSelectionDialogClickListener() {
                    @Override public void onClick(EpFeedCoinSelectionDialog dialog, final int clickedCoinCount) {
                        //当用户菓子为0时的情况
                        if (userCoinCount == 0) {
                            showToast("您暂时没有菓子 > <", true);
                        }
                        else if(clickedCoinCount == 0) {
                            showToast("请选择菓子数量 > <", true);
                        }else {
                            // The selection dialog closes as soon as the request starts, before
                            // the result is known; a failure only shows the server's description.
                            RetrofitAdapter.getInstance().create(EpAPI.class).feedEp(epId, clickedCoinCount, new BaseApiListener<EpFeedTip>() {
                                @Override
                                protected void onApiSuccess(EpFeedTip data) {
                                    showFeedSuccess(clickedCoinCount);
                                    User user = User.current();
                                    // Success adds the coins to the episode locally, refreshes the
                                    // action view and lowers the saved balance, clamped at 0: a
                                    // balance of 5 fed 3 becomes 2, while 2 fed 3 becomes 0.
                                    ep.setCoinCount(ep.getCoinCount() + clickedCoinCount);
                                    epActionView.setUp(ep);
                                    if(userCoinCount >= clickedCoinCount) {
                                        user.setCoinCount(userCoinCount - clickedCoinCount);
                                    }
                                    else {
                                        user.setCoinCount(0);
                                    }
                                    saveUserData(user);
                                }

                                @Override
                                protected void onApiFailure(ApiErrorMessage errorMessage) {
                                    showToast(errorMessage.getDescription(), true);
                                }
                            });
                            alert.dismissWithAnimation();
                        }
                    }
                });
                alert.setCustomClickListener(new EpFeedCoinSelectionDialog.OnEpFeedCoinSelectionDialogClickListener() {
                    @Override public void onClick(EpFeedCoinSelectionDialog dialog, int clickedCoinCount) {
                        // The selection dialog closes before the zero-balance check, so with no
                        // coins the user sees only the toast.
                        alert.dismissWithAnimation();
                        //当用户菓子为0时的情况
                        if (userCoinCount == 0) {
                            showToast("您暂时没有菓子 > <", true);
                        }
                        else {
                            final EpCustomFeedCoinDialog feedCustomAlert = new EpCustomFeedCoinDialog(UniversalEpActivity.this);
                            feedCustomAlert.setConfirmClickListener(new EpCustomFeedCoinDialog.OnEpCustomFeedCoinListener() {

                                @Override
                                public void onClick(EpCustomFeedCoinDialog dialog, final int clickedCoinCount) {
                                    //Check input coin value is valid
                                    if(clickedCoinCount == 0) {
                                        showToast("请输入菓子数量 > <", true);
                                    }else if(clickedCoinCount > userCoinCount){
                                        // Whole balances print without decimals: 3.0 shows as 3,
                                        // while 2.5 shows as 2.5.
                                        if(userCoinCount == (int)userCoinCount){
                                            showToast("您只剩 " + (int)userCoinCount + " 菓子啦 >_<", true);
                                        }else {
                                            showToast("您只剩 " + userCoinCount + " 菓子啦 >_<", true);
                                        }
                                    }
                                    else {
                                        RetrofitAdapter.getInstance().create(EpAPI.class).feedEp(epId, clickedCoinCount, new BaseApiListener<EpFeedTip>() {
                                            @Override
                                            protected void onApiSuccess(EpFeedTip data) {
                                                showFeedSuccess(clickedCoinCount);
                                                User user = User.current();
                                                // Same local update as the fixed-amount path, here
                                                // for a typed amount already checked against the
                                                // balance.
                                                ep.setCoinCount(ep.getCoinCount() + clickedCoinCount);
                                                epActionView.setUp(ep);
                                                if(userCoinCount >= clickedCoinCount) {
                                                    user.setCoinCount(userCoinCount - clickedCoinCount);
                                                }
                                                else {
                                                    user.setCoinCount(0);
                                                }
                                                saveUserData(user);
                                            }

                                            @Override
                                            protected void onApiFailure(ApiErrorMessage errorMessage) {
                                                showToast(errorMessage.getDescription(), true);
                                            }
                                        });
                                        feedCustomAlert.dismissWithAnimation();
                                    }
                                }

                            });
                            feedCustomAlert.setCancelClickListener(new EpCustomFeedCoinDialog.OnEpCustomFeedCoinListener() {
                                @Override public void onClick(EpCustomFeedCoinDialog dialog, int clickedCoinCount) {

                                }
                            });
                            feedCustomAlert.setOutsideCancelClickListener(new EpCustomFeedCoinDialog.OnEpCustomFeedCoinListener() {
                                @Override public void onClick(EpCustomFeedCoinDialog dialog, int clickedCoinCount) {

                                }
                            });
                            feedCustomAlert.show();
                        }
                    }
                });
                alert.show();
                // The dialog is filled after show, with the episode when it belongs to an anime,
                // otherwise with the episode's user.
                if(ep.getAnime() != null) {
                    alert.setUp(ep);
                }
                else {
                    alert.setUp(ep.getUser());
                }
            }
        }
    }

    private void showFeedSuccess(int coinCount) {
        TrackUtil.trackEvent(trackPage, "pay_success");
        Random rand = new Random();
        // A random bonus of 80 to 99 per coin plus 0 to 49, e.g. 2 coins give between 160 and 247;
        // it appears only in the video-mode message.
        int randValue = (rand.nextInt(20) + 80) * coinCount + rand.nextInt(50);
        if(isAnimePage)
        {
            showToast("成功投食 " + coinCount + " 菓子 ^ ^", true);
        }
        else {
            showToast("成功投食 " + coinCount + " 菓子，本视频将获得额外 " + randValue + " 次首页展示 ^ ^", true);
        }
    }

    /**
     * Wraps the object in a CachedData stamped with the current time and saves it under the "User"
     * key, so the lowered balance persists.
     */
    private void saveUserData(Object obj) {
        CachedData data = new CachedData();
        data.setData(obj);
        data.setUpdatedAt(System.currentTimeMillis());
        data.save(DataMgr.getInstance(), "User");
    }

    /**
     * Fills adContainer, the first list header, with the banner ad for episode pages.
     */
    private void initADBanner(){
        ADUtil.getInstance().initBannerAD(this,adContainer, ADUtil.Type.EP);
    }
}
