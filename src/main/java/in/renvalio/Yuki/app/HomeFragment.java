/*
 * Hosts the home screen: a three-page ViewPager wired to ShareNaviTabs and a one-time banner
 * offering to resume the last watched video. onCreateView builds the tabs and pager, then one
 * second later sets up the banner. The banner reads the cached "Anime.last.video" record, clears
 * it at once, slides in, and schedules its own slide-out through LastVideoHandler messages. The
 * fragment keeps currentIndex for page-view tracking and saves it as a setting on destroy.
 * EventBus events, received only between onStart and onStop, can switch to the first page or ask
 * the adapter to scroll the current page to the top.
 */
package in.renvalio.Yuki.app;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.api.ConfigAPI;
import in.renvalio.Yuki.app.search.NewSearchActivity;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.CachedData;
import in.renvalio.Yuki.data.DataMgr;
import in.renvalio.Yuki.data.HomeGameCenterConfig;
import in.renvalio.Yuki.data.Setting;
import in.renvalio.Yuki.data.VideoPlayInfo;
import in.renvalio.Yuki.data.WatchedVideo;
import in.renvalio.Yuki.event.CheckCheckedTabEvent;
import in.renvalio.Yuki.event.home.ShowOnairAnimesEvent;
import in.renvalio.Yuki.misc.CacheUtil;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.Yuki.misc.VideoPlayer;
import in.renvalio.Yuki.view.ShareNaviTabs;
import in.renvalio.peterson.misc.DensityUtil;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class HomeFragment extends BaseFragment {
    private ImageView lastVideoCloseBtn;
    private TextView lastVideoText;
    private ShareNaviTabs navi;
    private ViewPager viewPager;
    private View lastVideoOverlay;
    private HomePagerAdapter pagerAdapter;
    /* Current selected page. */
    // 0 番组 1 推荐 2 分区/游戏
    private int currentIndex = 1;

    /**
     * Opens the search screen; it is attached to the right-hand control of the tab bar in
     * onCreateView.
     */
    private View.OnClickListener searchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(getActivity(), NewSearchActivity.class);
            startActivity(intent);
        }
    };

    // 上次未看完的视频
    private LastVideoHandler videoHandler;
    /**
     * Message 0 slides the banner out and hides it; message 1 clears the cached last-video record.
     * The fragment is held through a WeakReference, so delayed messages do not keep a destroyed
     * fragment reachable. Messages that arrive after the fragment is gone, or while it is not
     * added, are dropped.
     */
    public static class LastVideoHandler extends Handler {
        private final WeakReference<HomeFragment> fragmentReference;

        LastVideoHandler(final HomeFragment fragment) {
            fragmentReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            final HomeFragment fragment = fragmentReference.get();
            if (fragment == null || !fragment.isAdded())
                return;

            switch (msg.what) {
                case 0: {
                    // Skips the slide-out when the banner is already hidden, so a second message 0
                    // (for example the 10 s auto-hide after a close click) does not animate a
                    // hidden view.
                    if (fragment.lastVideoOverlay.getVisibility() != View.GONE) {
                        // Moves the banner from Y 0 up to minus the 68 value passed through
                        // DensityUtil.dip2px. This mirrors the slide-in in setupLastVideoView, and
                        // the view is set to GONE only once the animation ends.
                        ObjectAnimator animator = ObjectAnimator.ofFloat(
                                fragment.lastVideoOverlay, "Y", 0, -DensityUtil.dip2px(fragment.getActivity(), 68));
                        animator.setDuration(600);
                        animator.start();
                        animator.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                fragment.lastVideoOverlay.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }
                        });
                    }
                    break;
                }
                case 1: {
                    // Writes a null record under the last-video key, so later reads find no data
                    // and keep the banner hidden.
                    fragment.cleanLastVideo();
                    break;
                }
            }
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with a null parent, so the root's layout params come from the container later,
        // not from this inflate call.
        final View view = inflater.inflate(R.layout.fragment_home, null);

        videoHandler = new LastVideoHandler(this);
        // Delays banner setup by one second; the isAdded check avoids touching views of a fragment
        // that was removed during the wait.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    setupLastVideoView(view);
                }
            }
        }, 1000);
        navi = (ShareNaviTabs) view.findViewById(R.id.navi);
        // The labels and page-view names chosen here must agree with HomePagerAdapter.getItem,
        // which checks the same flag to decide whether page 2 is the category or the game list.
        if (YukiApplication.home_game_center_disable) {
            navi.setPv("home.bangumi", "home.recommended", "home.category");
            navi.setTabs("番组", "推荐", "分区");
        } else {
            navi.setPv("home.bangumi", "home.recommended", "home.gamecenter");
            navi.setTabs("番组", "推荐", "游戏");
        }
        navi.setRightClickListener(searchClickListener);
        FragmentManager fm = getChildFragmentManager();
        pagerAdapter = new HomePagerAdapter(fm);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        viewPager.setAdapter(pagerAdapter);
        // currentIndex starts at 1, so the pager opens on the recommended page.
        viewPager.setCurrentItem(currentIndex);
        // With a limit of 2 and a count of 3, every page stays alive next to any selected page.
        // All three adapter fields are therefore filled once the pager has laid out its pages.
        viewPager.setOffscreenPageLimit(2);
        navi.setViewPager(viewPager);
        // Records the page view for the starting tab, since no tab change happens at creation.
        updateTab(currentIndex);
        loadHomeGameCenter();

        return view;
    }

    /**
     * Shows the banner at most once per application run. The first call flips the flag returned by
     * getLastShow through changeLastShow; every later call hides the overlay.
     */
    private void setupLastVideoView(final View v) {
        lastVideoOverlay = v.findViewById(R.id.lastVideoOverlay);
        if (YukiApplication.getLastShow().get()) {
            lastVideoOverlay.setVisibility(View.GONE);
        } else {
            YukiApplication.changeLastShow();
            lastVideoText = (TextView) v.findViewById(R.id.lastVideoText);
            lastVideoCloseBtn = (ImageView) v.findViewById(R.id.lastVideoClose);
            lastVideoCloseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                TrackUtil.trackEvent("home", "lastvideo.click");
                    videoHandler.removeMessages(0);
                    videoHandler.sendMessage(videoHandler.obtainMessage(0));
                    videoHandler.sendMessage(videoHandler.obtainMessage(1));
                }
            });
            // The record is read and then cleared right away by cleanLastVideo. The WatchedVideo
            // lives on only in the click listener below, so the resume offer appears once even if
            // playback is never started.
            CachedData data = CachedData.readFromDatabase("Anime.last.video");
            if (data != null && data.getData() != null) {
                final WatchedVideo watchedVideo = (WatchedVideo) data.getData();
                cleanLastVideo();
                // With an empty title the overlay keeps its layout visibility and no animation
                // runs.
                if (!TextUtils.isEmpty(watchedVideo.getWatchedTitle())) {
                    lastVideoText.setText("继续观看 " + watchedVideo.getWatchedTitle());
                    lastVideoOverlay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (watchedVideo.getVideoPlayInfo() != null) {
                                VideoPlayInfo videoPlayInfo = watchedVideo.getVideoPlayInfo();
                                Intent intent = new Intent(getActivity().getApplicationContext(), VideoPlayer.get());
                                intent.putExtra("videoPlayInfo", videoPlayInfo);
                                intent.putExtra("title", watchedVideo.getWatchedTitle());
                                intent.putExtra("episodeId", watchedVideo.getEpId());
                                intent.putExtra("source", watchedVideo.getSource());
                                // Only the source value "local" adds the playLocalFile extra; a
                                // null source is sent as-is without it.
                                if (watchedVideo.getSource() != null && watchedVideo.getSource().equals("local")) {
                                    Log.i("dev_user", "play local");
                                    intent.putExtra("playLocalFile", true);
                                }
                                intent.putExtra("animeId", watchedVideo.getAnimeId());
                                intent.putExtra("epCount", watchedVideo.getEpCount());
                                intent.putExtra("epNumber", watchedVideo.getEpNumber());
                                startActivity(intent);
                            }
                        }
                    });
                    // Slides the banner in from above. When the animation ends, a message 0 is
                    // queued to slide it back out after 10000 ms unless the close button removes
                    // it first.
                    ObjectAnimator animator = ObjectAnimator.ofFloat(lastVideoOverlay, "Y",
                            -DensityUtil.dip2px(getActivity(), 68), 0);
                    animator.setDuration(600);
                    animator.start();
                    lastVideoOverlay.setVisibility(View.VISIBLE);
                    animator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (videoHandler != null) {
                                videoHandler.sendMessageDelayed(videoHandler.obtainMessage(0), 10000);
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                }
            } else {
                // Reached when no record is stored or its data is null, including after
                // cleanLastVideo has saved a null record.
                lastVideoOverlay.setVisibility(View.GONE);
            }
        }
    }

    private void cleanLastVideo() {
        updateData(null, "Anime.last.video");
    }

    /**
     * Wraps the value in CachedData stamped with the current time in milliseconds and saves it
     * under key through DataMgr. A null value overwrites the key rather than deleting it.
     */
    private void updateData(Object data, String key) {
        CachedData cachedData = new CachedData();
        cachedData.setData(data);
        cachedData.setUpdatedAt(System.currentTimeMillis());
        cachedData.save(DataMgr.getInstance(), key);
    }
    /**
     * Maps the page index to a page-view name. Index 0 gives home.bangumi, index 2 gives
     * home.category or home.gamecenter depending on the flag, and every other index falls back to
     * home.recommended. For example, updateTab(2) with the game center disabled tracks
     * "home.category".
     */
    private void updateTab(int index) {
        navi.setActive(index);
        String pv = "home.recommended";
        if (index == 0) {
            pv = "home.bangumi";
        } else if (index == 2) {
            pv = YukiApplication.home_game_center_disable ? "home.category" : "home.gamecenter";
        }
        TrackUtil.trackPageView(pv);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        saveTabPosition();
    }

    /**
     * Stores currentIndex under the "Home.Tab.Position" setting. Within this class only updatePage
     * assigns currentIndex, so this saved value reflects the last updatePage call or the default
     * 1.
     */
    private void saveTabPosition() {
        CachedData cachedData = new CachedData();
        cachedData.setData(currentIndex);
        cachedData.setUpdatedAt(System.currentTimeMillis());
        DataMgr.getInstance().updateSetting(new Setting("Home.Tab.Position", cachedData));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // A missing or inaccessible field is rethrown unchecked, so a support library without
        // mChildFragmentManager fails here instead of continuing silently.
        try {
            // Drop the child fragment manager so a fresh one is created on reattach
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the result straight to the pager adapter without calling the superclass method.
        pagerAdapter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with unregister in onStop, so the onEventMainThread handlers below run only while
        // the fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Switches to page 0 when another screen asks to show on-air anime.
     */
    public void onEventMainThread(ShowOnairAnimesEvent event) {
        updatePage(0);
    }

    /**
     * Sets currentIndex before tracking so the page view matches the requested page, then moves
     * the pager. The parameter shadows the field, so this.currentIndex is the stored value.
     */
    public void updatePage(int currentIndex) {
        this.currentIndex = currentIndex;
        updateTab(this.currentIndex);
        viewPager.setCurrentItem(currentIndex);
     }

    // 点击tab,并且当前是番组tab时,滑到顶部
    public void onEventMainThread(CheckCheckedTabEvent event) {
        // The adapter resolves the scroll target from the pager's current item, which can differ
        // from currentIndex after a swipe.
        if (event.isAnime() && pagerAdapter != null) {
            pagerAdapter.smoothScrollToTop(viewPager.getCurrentItem());
        }
    }

    /**
     * Fetches the game-center config through Retrofit and caches it under "home.game.center.key"
     * for other readers. A null result is not cached, API failures are ignored, and save
     * exceptions are only printed.
     */
    private void loadHomeGameCenter() {
        ConfigAPI configAPI = RetrofitAdapter.getInstance().create(ConfigAPI.class);
        configAPI.loadHomeGameCenter(new BaseApiListener<HomeGameCenterConfig>() {
            @Override
            protected void onApiSuccess(HomeGameCenterConfig homeGameCenterConfig) {
                if (homeGameCenterConfig != null) {
                    try {
                        CacheUtil.saveData("home.game.center.key", homeGameCenterConfig);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage errorMessage) {
            }
        });
    }
}
