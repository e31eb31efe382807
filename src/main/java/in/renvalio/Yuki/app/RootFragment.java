package in.renvalio.Yuki.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.api.ConfigAPI;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.app.chat.WaveFragment;
import in.renvalio.Yuki.app.fragments.TimelineFragment;
import in.renvalio.Yuki.app.shop.ShopRootFragment;
import in.renvalio.Yuki.app.timeline.TimelineTabFragment;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.Activity;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.FeatureBannerItem;
import in.renvalio.Yuki.data.HomeTabBottomBannerConfig;
import in.renvalio.Yuki.data.UnreadActivity;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.event.CheckCheckedTabEvent;
import in.renvalio.Yuki.event.HomePageCurrentUserClickEvent;
import in.renvalio.Yuki.event.UserLoginEvent;
import in.renvalio.Yuki.event.ViewPagerTransformProgressEvent;
import in.renvalio.Yuki.event.home.ShowEpCategoriesEvent;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.misc.ScreenUtil;
import in.renvalio.Yuki.misc.TabPositionKeeper;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.Yuki.view.CircleImageView;
import in.renvalio.Yuki.view.ThemeImageView;
import in.renvalio.peterson.misc.DensityUtil;

/**
 * Hosts the four bottom tabs and shows one child fragment at a time. Switching tabs hides and
 * shows fragments instead of replacing them, so each tab keeps its state. It also owns the header
 * avatar and a bottom banner that is shown once per key.
 */
public class RootFragment extends BaseFragment {

    @Bind(R.id.tabbar_btn_timeline)
    ThemeImageView timelineButton;

    @Bind(R.id.tabbar_btn_wave)
    ThemeImageView waveButton;

    @Bind(R.id.tabbar_btn_cyber_space)
    ThemeImageView cyberspaceButton;

    @Bind(R.id.tabbar_btn_home)
    ThemeImageView animeButton;

    /**
     * Holds the view id of the selected tab, not a position. It starts at 0, and resource ids are
     * never 0, so the first tab click always switches tabs.
     */
    private int currentTabId;

    private Fragment currentFragment;

    @Bind(R.id.avatarView)
    CircleImageView avatarView;

    public boolean unReadTimelineFlag;

    private HomeFragment homeFragment;

    private TimelineTabFragment timelineFragment;

    private CyberSpaceFragment cyberSpaceFragment;

    private ShopRootFragment shopRootFragment;

    @Bind(R.id.bottom_banner)
    ImageView bottomBanner;

    private static final String KEY_BOTTOM_BANNER = "KEY_BOTTOM_BANNER";

    /**
     * Page name reported with the banner tracking events.
     */
    private String pv = "home";

    @OnClick(R.id.tabbar_btn_cyber_space)
    void cyberspaceClick(View view) {
        handleTabClick(view);
    }

    @OnClick(R.id.tabbar_btn_timeline)
    void timelineClick(View view) {
        handleTabClick(view);
    }

    @OnClick(R.id.tabbar_btn_home)
    void animeClick(View view) {
        handleTabClick(view);
    }

    @OnClick(R.id.tabbar_btn_wave)
    void waveClick(View view) {
        handleTabClick(view);
    }

    /**
     * Clicking the tab that is already selected does not switch. It posts CheckCheckedTabEvent so
     * the visible tab can react, for example by scrolling to the top. A real switch also hides the
     * banner.
     */
    private void handleTabClick(View v) {
        if (currentTabId != v.getId()) {
            updateTab(v.getId());
            hideBottomBar();
        } else {
            EventBus.getDefault().post(new CheckCheckedTabEvent(v.getId()));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_root, container, false);
        // Binding must come before the performClick calls below, or the buttons would have no
        // click listeners yet.
        ButterKnife.bind(this, view);

        // Restores the last saved tab. Any unknown or absent id falls back to the home tab.
        int historyCheckedId = TabPositionKeeper.read();

        if (historyCheckedId == R.id.tabbar_btn_timeline) {
            timelineButton.performClick();
        } else if (historyCheckedId == R.id.tabbar_btn_wave) {
            waveButton.performClick();
        } else if (historyCheckedId == R.id.tabbar_btn_cyber_space) {
            cyberspaceButton.performClick();
        } else {
            animeButton.performClick();
        }

        checkTimelineTabNewMessage();
        // Registered only after the first tab is shown.
        EventBus.getDefault().register(this);
        loadHomeTabBottomBanner();
        return view;
    }

    /**
     * Does nothing when checkedId maps to no fragment or when that fragment is already current.
     */
    protected void updateTab(int checkedId) {
        TabPositionKeeper.save(checkedId);
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        String tag = getFragmentTagByTabId(checkedId);
        // The manager's copy is checked first, so a fragment restored by the system is reused
        // instead of a second instance being added.
        Fragment fragment = fm.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = getFragmentByTabId(checkedId);
        }
        if (currentFragment != fragment && fragment != null) {
            // All four tags are hidden, not just currentFragment, so no earlier tab stays visible
            // on top of the new one.
            Fragment homeTabFragment = fm.findFragmentByTag(getFragmentTagByTabId(R.id.tabbar_btn_home));
            Fragment timelineTabFragment = fm.findFragmentByTag(getFragmentTagByTabId(R.id.tabbar_btn_timeline));
            Fragment cyberSpaceTabFragment = fm.findFragmentByTag(getFragmentTagByTabId(R.id.tabbar_btn_cyber_space));
            Fragment waveTabFragment = fm.findFragmentByTag(getFragmentTagByTabId(R.id.tabbar_btn_wave));
            if (homeTabFragment != null) {
                transaction.hide(homeTabFragment);
                homeTabFragment.setUserVisibleHint(false);
            }
            if (timelineTabFragment != null) {
                transaction.hide(timelineTabFragment);
                timelineTabFragment.setUserVisibleHint(false);
            }
            if (cyberSpaceTabFragment != null) {
                transaction.hide(cyberSpaceTabFragment);
                cyberSpaceTabFragment.setUserVisibleHint(false);
            }
            if (waveTabFragment != null) {
                transaction.hide(waveTabFragment);
                waveTabFragment.setUserVisibleHint(false);
            }
            if (!fragment.isAdded()) {
                transaction.add(R.id.content, fragment, tag);
            } else {
                transaction.show(fragment);
            }
            transaction.commit();
            // Called after commit; the user-visible hint does not depend on the transaction
            // running.
            fragment.setUserVisibleHint(true);
            currentFragment = fragment;
            currentTabId = checkedId;

            // Opening the timeline clears the unread dot. The flag must be reset before
            // updateUnreadTips or the dot would stay.
            if (checkedId == R.id.tabbar_btn_timeline) {
                unReadTimelineFlag = false;
            }
            updateUnreadTips(checkedId);

            updateChekced(checkedId);
        }
    }

    private void updateChekced(int checkedId) {
        View allTabs[] = {timelineButton, cyberspaceButton, animeButton, waveButton};
        for (View tab : allTabs) {
            tab.setSelected(tab.getId() == checkedId);
        }
    }

    /**
     * Only runs for a logged-in user. A count above zero turns on the timeline dot. The refresh
     * passes currentTabId so the current selection is kept.
     */
    private void checkTimelineTabNewMessage() {
        if (User.current() != null) {
            RetrofitAdapter.getInstance().create(ConfigAPI.class).getUnreadActivity(0,
                    Activity.getAllTypesInString(), 1, new SimpleApiListener<UnreadActivity>(this) {
                        @Override
                        protected void onApiSuccess(UnreadActivity activity) {
                            if (activity != null) {
                                unReadTimelineFlag = activity.getCount() > 0;
                                updateUnreadTips(currentTabId);
                            }
                        }
                    }
            );
        }
    }

    /**
     * Instances are created lazily and cached in fields. The timeline fragment gets the unread
     * flag only when it is first created.
     */
    private Fragment getFragmentByTabId(int tabId) {
        BaseFragment fragment = null;
        switch (tabId) {
            case R.id.tabbar_btn_home:
                if (homeFragment == null) {
                    homeFragment = HomeFragment.newInstance();
                }
                fragment = homeFragment;
                break;
            case R.id.tabbar_btn_timeline:
                if (timelineFragment == null) {
                    timelineFragment = TimelineTabFragment.newInstance(unReadTimelineFlag);
                }
                fragment = timelineFragment;
                break;

            case R.id.tabbar_btn_cyber_space:
                if (cyberSpaceFragment == null) {
                    cyberSpaceFragment = CyberSpaceFragment.newInstance();
                }
                fragment = cyberSpaceFragment;
                break;
            case R.id.tabbar_btn_wave:
                if (shopRootFragment == null) {
                    shopRootFragment = ShopRootFragment.newInstance();
                }
                fragment = shopRootFragment;
                break;
            default:
                break;
        }
        return fragment;
    }

    /**
     * Tags are the lookup keys for child fragments. Each tab needs its own tag, and the tag must
     * not change between sessions. The tag class need not match the fragment class that is
     * created.
     */
    private String getFragmentTagByTabId(int tabId) {
        String tag = null;
        switch (tabId) {
            case R.id.tabbar_btn_home:
                tag = HomeFragment.class.getSimpleName();
                break;
            case R.id.tabbar_btn_timeline:
                tag = TimelineFragment.class.getSimpleName();
                break;
            case R.id.tabbar_btn_cyber_space:
                tag = CyberSpaceFragment.class.getSimpleName();
                break;
            case R.id.tabbar_btn_wave:
                tag = WaveFragment.class.getSimpleName();
                break;
            default:
                break;
        }
        return tag;
    }

    /**
     * Swaps the timeline icon between the dotted and plain theme pair. The selected state is set
     * again each time.
     */
    private void updateUnreadTips(int tabId) {
        if (unReadTimelineFlag) {
            timelineButton.setThemeKey("tabbar_btn_timeline_tips_normal",
                    R.drawable.tabbar_btn_timeline_tips_normal);
            timelineButton.setThemeKeySelected("tabbar_btn_timeline_tips_selected",
                    R.drawable.tabbar_btn_timeline_tips_selected);

            if (tabId == R.id.tabbar_btn_timeline) {
                timelineButton.setSelected(true);
            } else {
                timelineButton.setSelected(false);
            }
        } else {
            timelineButton.setThemeKey("tabbar_btn_timeline_normal",
                    R.drawable.tabbar_btn_timeline_normal);
            timelineButton.setThemeKeySelected("tabbar_btn_timeline_selected",
                    R.drawable.tabbar_btn_timeline_selected);

            if (tabId == R.id.tabbar_btn_timeline) {
                timelineButton.setSelected(true);
            } else {
                timelineButton.setSelected(false);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on every resume so the avatar follows logins and logouts made in other
        // screens.
        updateHeaderUserIcon();
    }

    private void updateHeaderUserIcon() {
        User currentUser = DataReader.getInstance().getCurrentUser();
        if (currentUser != null) {
            // The avatar is requested at 32dp, converted to pixels for this display.
            ImageDisplayHelper.displayAvatar(currentUser, avatarView,
                    DensityUtil.dip2px(getActivity(), 32.0f));
        } else {
            avatarView.setImageResource(R.drawable.global_avatar);
        }
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new HomePageCurrentUserClickEvent());
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(ShowEpCategoriesEvent event) {
        updateTab(animeButton.getId());
        // Selects the home tab first, then moves its pager to page 2. This depends on homeFragment
        // having been created by then.
        homeFragment.updatePage(2);
    }

    public void onEventMainThread(UserLoginEvent event) {
        updateHeaderUserIcon();
    }

    public void onEventMainThread(ViewPagerTransformProgressEvent event) {
        float progress = event.getProgress();
        // Fades the avatar out as the pager transform moves forward. Progress 0 gives full
        // opacity, 0.25 gives 0.75, and 1 hides it.
        avatarView.setAlpha(1 - progress);
    }

    public static RootFragment newInstance() {
        return new RootFragment();
    }

    /**
     * Failures are ignored, so the banner simply stays hidden.
     */
    private void loadHomeTabBottomBanner() {
        RetrofitAdapter.getInstance().create(ConfigAPI.class)
                .loadHomeTabBottomBanner(new BaseApiListener<HomeTabBottomBannerConfig>() {
                    @Override
                    protected void onApiSuccess(HomeTabBottomBannerConfig homeTabBottomBannerConfig) {
                        if (homeTabBottomBannerConfig != null) {
                            initHomeTabBottomBanner(homeTabBottomBannerConfig.getHome_tab_bottom_banner());
                        }
                    }

                    @Override
                    protected void onApiFailure(ApiErrorMessage error) {

                    }
                });
    }

    private void initHomeTabBottomBanner(final FeatureBannerItem item) {
        if (item != null) {
            final String key = item.getKey();
            SharedPreferences preferences = YukiApplication.getInstance().getSharedPreferences(RootFragment.class.getSimpleName(), Context.MODE_PRIVATE);
            String oldKey = preferences.getString(KEY_BOTTOM_BANNER, "");
            // A banner is skipped when its key matches the stored one or when it has no image URL.
            if (!oldKey.equals(key) && !TextUtils.isEmpty(item.getImageUrl())) {
                ImageLoader.getInstance().displayImage(item.getImageUrl(), bottomBanner, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (loadedImage != null) {
                            bottomBanner.setScaleType(ImageView.ScaleType.FIT_XY);
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottomBanner.getLayoutParams();
                            int originWidth = loadedImage.getWidth();
                            int originHeight = loadedImage.getHeight();
                            // Scales the height so the image fills the screen width at its own
                            // aspect ratio. Multiplying before dividing keeps precision. For
                            // example, width 1080 and a 750x100 image give 1080*100/750 = 144.
                            params.height = ScreenUtil.getWidth() * originHeight / originWidth;
                            bottomBanner.setLayoutParams(params);
                            bottomBanner.setVisibility(View.VISIBLE);
                            TrackUtil.trackEventForce(pv, "bottom_banner.show");
                        }
                    }
                });
                bottomBanner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(item.getUrl())) {
                            YukiApplication.getInstance().openUrl(item.getUrl());
                        }
                        // One tap opens the link, when there is one, and then dismisses the
                        // banner.
                        bottomBanner.setVisibility(View.GONE);
                        TrackUtil.trackEventForce(pv, "bottom_banner.click");
                    }
                });
                // The key is stored as soon as loading starts, not when it finishes. A key whose
                // image never loads is still treated as seen.
                SharedPreferences storage = YukiApplication.getInstance().getSharedPreferences(RootFragment.class.getSimpleName(), Context.MODE_PRIVATE);
                storage.edit().putString(KEY_BOTTOM_BANNER, key).apply();
            }
        }
    }

    private void hideBottomBar() {
        bottomBanner.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The banner never survives leaving the screen; it only appears after a fresh load with a
        // new key.
        hideBottomBar();
    }
}
