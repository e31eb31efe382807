/*
 * Drives an explore screen that shows recommended groups, today's new-post counts, a promotion
 * entrance, a game slogan and a game banner. onCreateView binds the views and starts six
 * asynchronous loads, and a pull-to-refresh gesture repeats them. Each load's callback writes into
 * bound views or into the shared fields stat, recommendGroups and isForbiddenPicSection. Those
 * fields then decide what the counts show and what a tap on a section does. Event-bus handlers are
 * registered from onStart to onStop, and they scroll to top or end the refresh indicator.
 */
package in.renvalio.Yuki.app;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.usepropeller.routable.Router;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.api.ConfigAPI;
import in.renvalio.Yuki.api.GroupAPI;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.api.StatAPI;
import in.renvalio.Yuki.app.ep.EpCategoryListActivity;
import in.renvalio.Yuki.app.picture.PictureListActivity;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.AppConfig;
import in.renvalio.Yuki.data.FeatureBanner;
import in.renvalio.Yuki.data.GamePromotionSloganConfig;
import in.renvalio.Yuki.data.Group;
import in.renvalio.Yuki.data.PeripheryConfig;
import in.renvalio.Yuki.data.PicForbiddenConfig;
import in.renvalio.Yuki.data.PromotionEntrance;
import in.renvalio.Yuki.data.Stat;
import in.renvalio.Yuki.event.CheckCheckedTabEvent;
import in.renvalio.Yuki.event.SlideMenuVisibleEvent;
import in.renvalio.Yuki.event.home.ShowEpCategoriesEvent;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.misc.ProgressDialogHelper;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.Yuki.service.DownloadGameService;
import in.renvalio.Yuki.view.BannerScrollView;
import in.renvalio.Yuki.view.CircleImageView;
import in.renvalio.Yuki.view.CyberspacePromotionEntranceView;
import in.renvalio.Yuki.view.RoundImageView;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class CyberSpaceFragment extends BaseFragment {
    @Bind(R.id.promotionView)
    CyberspacePromotionEntranceView promotionView;
    @Bind(R.id.promotionGameIcon)
    CircleImageView promotionGameIcon;
    @Bind(R.id.ptrLayout)
    PullToRefreshLayout pullToRefreshLayout;
    /**
     * Index i of this array pairs with groupNameViews[i] and recommendGroups[i]. setUpGroupView
     * reads at most four slots, matching the four ids bound here.
     */
    @Bind({R.id.groupIcon0, R.id.groupIcon1, R.id.groupIcon2, R.id.groupIcon3})
    RoundImageView[] groupIconViews;
    @Bind({R.id.groupName0, R.id.groupName1, R.id.groupName2, R.id.groupName3})
    TextView[] groupNameViews;
    @Bind(R.id.newTopicCountView)
    TextView topicCountView;
    @Bind(R.id.newPictureCountView)
    TextView pictureCountView;
    @Bind(R.id.newVideoCountView)
    TextView videoCountView;
    @Bind(R.id.groupContainer)
    LinearLayout groupContainer;
    @Bind(R.id.scrollView)
    ScrollView scrollView;
    @Bind(R.id.gameCountView)
    TextView gameCountView;
    @Bind(R.id.gameBannerScrollView)
    BannerScrollView gameBannerScrollView;

    /**
     * groupAPI and statAPI are created in onCreate, but configAPI only in onCreateView, so the
     * config loads cannot run before the view exists.
     */
    private GroupAPI groupAPI;
    private StatAPI statAPI;
    private ConfigAPI configAPI;

    /**
     * Starts as four empty slots, so the first setUpGroupView call skips every slot. Four is also
     * the count asked of the server on every load.
     */
    private Group[] recommendGroups = new Group[4];
    /**
     * Stays null until the first successful findStat; onGameClick and setUpStat both check for
     * that.
     */
    private Stat stat;
    private PeripheryConfig peripheryConfig;

    /**
     * Set only from the server's picture-forbidden config. A null response leaves the previous
     * value in place.
     */
    private boolean isForbiddenPicSection = false;
    /**
     * When true, the group button shows the update prompt and taps on single group icons are
     * ignored. The check happens at tap time, not when the listener is set.
     */
    private boolean isForbiddenGroupSection = false;

    /**
     * Page name used as the tracking key for every event and page view here; the constructor sets
     * it.
     */
    private final String pv;

    /**
     * When the picture section is forbidden, shows a confirm dialog whose positive button starts
     * DownloadGameService with a download URL extra. Otherwise it logs the tap and opens
     * PictureListActivity with picIndex set to true.
     */
    @OnClick(R.id.pictureButton)
    void onPictureButtonClick() {

        if (isForbiddenPicSection) {
            ProgressDialogHelper.showConfirmAlertWithoutTitle(getActivity(),
                    "整条街的版本号都被拉低,_(:3」∠)_快更新版本", "立即更新", "取消",
                    new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                            // The dialog can be answered after the fragment has left its activity,
                            // so the download is skipped when there is no activity to start the
                            // service from.
                            if (getActivity() != null) {
                                Intent serviceIntent = new Intent(getActivity(), DownloadGameService.class);
                                serviceIntent.putExtra("url", "http://download.example/android_download_link");
                                getActivity().startService(serviceIntent);
                            }
                        }
                    }, null);
        } else {
            TrackUtil.trackEvent(pv, "pic_all.click");
            Intent intent = new Intent(getActivity(), PictureListActivity.class);
            intent.putExtra("picIndex", true);
            startActivity(intent);

        }

    }

    /**
     * Same pattern as the picture button: the update prompt when forbidden, otherwise track and
     * open GroupHomeActivity.
     */
    @OnClick(R.id.groupButton)
    void onGroupButtonClick() {
        if (isForbiddenGroupSection) {
            ProgressDialogHelper.showConfirmAlertWithoutTitle(getActivity(),
                    "整条街的版本号都被拉低,_(:3」∠)_快更新版本", "立即更新", "取消",
                    new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                            if (getActivity() != null) {
                                Intent serviceIntent = new Intent(getActivity(), DownloadGameService.class);
                                serviceIntent.putExtra("url", "http://download.example/android_download_link");
                                getActivity().startService(serviceIntent);
                            }
                        }
                    }, null);
        } else {
            TrackUtil.trackEvent(pv, "group_all.click");
            Intent intent = new Intent(getActivity(), GroupHomeActivity.class);
            startActivity(intent);
        }
    }

    @OnClick(R.id.videoButton)
    void onVideoButtonClick() {
        TrackUtil.trackEvent(pv, "ep_all.click");

        // A global application flag picks the route. When set, the tap only posts
        // ShowEpCategoriesEvent on the default bus; otherwise it starts EpCategoryListActivity
        // directly.
        if (YukiApplication.home_game_center_disable) {
            EventBus.getDefault().post(new ShowEpCategoriesEvent());
        } else {
            Intent intent = new Intent(getContext(), EpCategoryListActivity.class);
            getContext().startActivity(intent);
        }
    }

    /**
     * Opens the game promotion route and then, only if a stat with a game promotion has loaded,
     * tells that promotion object to save its count.
     */
    @OnClick(R.id.gameButton)
    void onGameClick(){
        TrackUtil.trackEvent(pv, "game_all.click");
        Router.sharedRouter().open("game_promotion");
        if (stat != null && stat.getGamePromotion() != null) {
            stat.getGamePromotion().saveGamePromotionCount();
        }
    }


    /**
     * Android re-creates fragments through a public no-argument constructor, so initialisation
     * stays here and newInstance simply calls it.
     */
    public CyberSpaceFragment() {
        pv = "explore";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        groupAPI = RetrofitAdapter.getInstance().create(GroupAPI.class);
        statAPI = RetrofitAdapter.getInstance().create(StatAPI.class);
    }

    /**
     * Reloads the counts each time the fragment comes back to the foreground, for example after
     * returning from one of the list screens.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadStat();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        TrackUtil.trackPageView(pv);
        View rootView = inflater.inflate(R.layout.fragment_cyber_space, null);
        // Binding must come before setUpPullToRefreshLayout and setUpGroupView, which both use
        // bound views.
        ButterKnife.bind(this, rootView);
        setUpPullToRefreshLayout(pullToRefreshLayout);
        configAPI = RetrofitAdapter.getInstance().create(ConfigAPI.class);

        // At this point recommendGroups holds four nulls. This call therefore only schedules the
        // container height and sets the icon scale types, and group content appears once loadGroup
        // succeeds.
        setUpGroupView();
        getForbiddenConfig();
        loadGroup();
        loadStat();
        loadPromotion();
        loadGamePromotion();
        loadGameBanner();

        return rootView;
    }

    /**
     * Repeats the loads from onCreateView. Only the stat callbacks turn the refresh indicator off:
     * setUpStat when every stat part is present, or the failure path. The other loads have no
     * effect on the spinner.
     */
    @Override
    protected void onRefreshStarted(View view) {
        getForbiddenConfig();
        loadGroup();
        loadStat();
        loadPromotion();
        loadGamePromotion();
        loadGameBanner();
    }

    /**
     * Uses a listener created without the fragment, and a null payload keeps the current flag.
     */
    private void getForbiddenConfig() {
        configAPI.loadPicForbiddenConfig(
                new SimpleApiListener<PicForbiddenConfig>() {
                    @Override
                    protected void onApiSuccess(PicForbiddenConfig data) {
                        if (data != null) {
                            isForbiddenPicSection = data.isPicForbidden();
                        }
                    }
                }
        );
    }

    /**
     * Both callbacks check isAdded, so a response that arrives after the fragment has detached
     * touches no views.
     */
    private void loadStat() {
        statAPI.findStat(new BaseApiListener<Stat>(this) {
            @Override
            protected void onApiSuccess(Stat s) {
                if (CyberSpaceFragment.this.isAdded()) {
                    stat = s;
                    setUpStat();
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage errorMessage) {
                if (CyberSpaceFragment.this.isAdded()) {
                    pullToRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * A null banner, a null array or an empty array hides the banner view. A non-empty array is
     * passed with a limit of 4 and the explore page name. A failure leaves the view as it was.
     */
    private void loadGameBanner(){
         configAPI.loadTopFeature("game_banner", new BaseApiListener<FeatureBanner>(){
            @Override
            protected void onApiSuccess(FeatureBanner featureBanner) {
                if ( featureBanner != null &&
                     featureBanner.getGame_banner() != null &&
                     ( featureBanner.getGame_banner() ).length > 0){

                    final int GAME_BANNER_LIMIT = 4;
                    gameBannerScrollView.setPv("explore");
                    gameBannerScrollView.setUp(featureBanner.getGame_banner(), GAME_BANNER_LIMIT);
                    gameBannerScrollView.setVisibility(View.VISIBLE);
                } else {
                    gameBannerScrollView.setVisibility(View.GONE);
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage errorMessage) {

            }
        });
    }

    /**
     * Shows the entrance view only for a non-empty entrance array and hides it for null, empty or
     * failed responses.
     */
    private void loadPromotion() {
        configAPI.loadCyberspacePromptedEntrance(new SimpleApiListener<AppConfig>(this) {
            @Override
            protected void onApiSuccess(AppConfig appConfig) {
                if (appConfig != null && appConfig.getCyberspace_promotion_entrance() != null && (appConfig.getCyberspace_promotion_entrance()).length != 0) {
                    PromotionEntrance[] data = appConfig.getCyberspace_promotion_entrance();
                    promotionView.setUp(data);
                    promotionView.setVisibility(View.VISIBLE);
                } else {
                    promotionView.setVisibility(View.GONE);
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage errorMessage) {
                promotionView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * A null or empty result keeps the previously shown groups instead of clearing the slots.
     */
    private void loadGroup() {

        groupAPI.getDiscoveryGroup(0, 4, new BaseApiListener<Group[]>(this) {
            @Override
            protected void onApiSuccess(Group[] groups) {
                if (groups != null && groups.length > 0) {
                    recommendGroups = groups;
                    setUpGroupView();
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage errorMessage) {
            }
        });
    }

    /**
     * The posted runnables run after layout, when measured widths are known. The container height
     * is set to the first icon's width, and each image is requested at its own measured width as a
     * square. The loop stops at the shorter of recommendGroups and four. For example, if the
     * server returns two groups, slots 2 and 3 are left as they were. Null slots are also skipped.
     */
    private void setUpGroupView() {
        groupContainer.post(new Runnable() {
            @Override
            public void run() {
                groupContainer.getLayoutParams().height = groupIconViews[0].getMeasuredWidth();
            }
        });

        for (int i = 0; i < recommendGroups.length && i < 4; i++) {
            RoundImageView imageView = groupIconViews[i];
            imageView.setScaleType( ImageView.ScaleType.CENTER);

            final Group group = recommendGroups[i];
            if (group != null) {
                imageView.post(new Runnable() {
                    @Override
                    public void run() {
                        int width = imageView.getMeasuredWidth();
                        ImageDisplayHelper.displayImage(group.getIcon().getUrl(width, width), imageView);

                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!isForbiddenGroupSection) {
                                    TrackUtil.trackEvent(pv, "group_single.click");
                                    Router.sharedRouter().open("group/" + group.get_id());
                                }
                            }
                        });
                    }
                });

                groupNameViews[i].setText(group.getName());
            }
        }
    }

    /**
     * Updates the counts only when all five stat parts are non-null, audio included even though it
     * is not shown. A count of zero still makes the view visible, but its text is cleared. For
     * example, newVideoCount 0 first writes the number with its label and then sets the text to
     * empty.
     */
    private void setUpStat() {
        if (stat != null && stat.getPicture() != null && stat.getTopic() != null
                && stat.getAudio() != null
                && stat.getVideo() != null && stat.getGamePromotion() != null) {

            int newImageCount = stat.getPicture().getTodayPost();
            int newTopicCount = stat.getTopic().getTodayPost();
            int newVideoCount = stat.getVideo().getTodayVideo();

            pictureCountView.setText(newImageCount + " 新图片");
            topicCountView.setText(newTopicCount + " 新主题");
            videoCountView.setText(newVideoCount + " 新视频");


            pictureCountView.setVisibility(View.VISIBLE);
            topicCountView.setVisibility(View.VISIBLE);

            videoCountView.setVisibility(View.VISIBLE);

            // This is the success path's only place that stops the refresh indicator, so a stat
            // with a missing part leaves the spinner running.
            pullToRefreshLayout.setRefreshing(false);

            if (newVideoCount == 0) {
                videoCountView.setText("");
            }
            if (newTopicCount == 0) {
                topicCountView.setText("");
            }
            if (newImageCount == 0) {
                pictureCountView.setText("");
            }
        }
    }


    /**
     * Registration in onStart and removal in onStop mean the onEventMainThread handlers below only
     * fire while the fragment is started.
     */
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

    /**
     * Ends any pull-to-refresh in progress when a slide-menu visibility event arrives.
     */
    public void onEventMainThread(SlideMenuVisibleEvent event) {
        // For slide menu
        pullToRefreshLayout.setRefreshComplete();
    }

    /**
     * Scrolls back to the top only when the event says the cyberspace tab is the one concerned.
     */
    public void onEventMainThread(CheckCheckedTabEvent event) {
        if (event.isCyberspace()) {
            scrollView.smoothScrollTo(0, 0);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public static CyberSpaceFragment newInstance() {
        return new CyberSpaceFragment();
    }

    /**
     * A null payload leaves the icon and title unchanged, and a failure is only logged. On success
     * the icon gets a 2-unit grey border before the slogan image and title are shown.
     */
    private void loadGamePromotion() {
        configAPI.loadGamePromotionSlogan(new BaseApiListener<GamePromotionSloganConfig>() {
            @Override
            protected void onApiSuccess(GamePromotionSloganConfig data) {
                if( data != null ) {
                    promotionGameIcon.setBorderColor(0xffdbdbdb);
                    promotionGameIcon.setBorderWidth(2);
                    ImageDisplayHelper.displayImage(data.getGamePromotionSlogan().getIcon(), promotionGameIcon);
                    gameCountView.setText(data.getGamePromotionSlogan().getTitle());
                    gameCountView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage errorMessage) {

                Log.e("####",errorMessage.toString());
            }
        });

    }
}
