/*
 * Hosts the app's main two-page pager, where page 0 is a slide menu and page 1 the main content,
 * and starts the launch work when created: an update check, a device record save, device
 * specification caching, the coin intro check and app icon theme loading. An update result is
 * stored as the global param "newVersion", announced with an event and may be shown as an overlay
 * popup added to the content view. The popup view and its display flag are shared with the back
 * key handler, so back closes the popup first. The activity listens on EventBus only between
 * onStart and onStop, so menu and avatar click events reach it only while it is started.
 */
package in.renvalio.Yuki.app;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.Env;
import in.renvalio.Yuki.MainSlidePagerAdapter;
import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.api.ConfigAPI;
import in.renvalio.Yuki.api.DeviceAPI;
import in.renvalio.Yuki.api.DeviceSpecificationUtil;
import in.renvalio.Yuki.api.NewVersionAPI;
import in.renvalio.Yuki.api.PlaneNewVersionAPI;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.app.welcome.WelcomePageFragment;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.AppConfig;
import in.renvalio.Yuki.data.AppIconConfig;
import in.renvalio.Yuki.data.CachedData;
import in.renvalio.Yuki.data.DataMgr;
import in.renvalio.Yuki.data.DeviceSpecification;
import in.renvalio.Yuki.data.NewVersion;
import in.renvalio.Yuki.event.HomePageCurrentUserClickEvent;
import in.renvalio.Yuki.event.NewVersionFoundEvent;
import in.renvalio.Yuki.event.NewVersionMenuClickEvent;
import in.renvalio.Yuki.event.SlideMenuVisibleEvent;
import in.renvalio.Yuki.event.ViewPagerTransformProgressEvent;
import in.renvalio.Yuki.misc.CoinIntroKeeper;
import in.renvalio.Yuki.misc.ScreenUtil;
import in.renvalio.Yuki.misc.TabPositionKeeper;
import in.renvalio.Yuki.misc.ThemeUtil;
import in.renvalio.Yuki.misc.WelcomePageUtil;
import in.renvalio.Yuki.service.DownloadNewVersionZipAndInstallService;
import in.renvalio.Yuki.share.weibo.WeiboClient;

import java.text.SimpleDateFormat;
import java.util.Timer;
import java.util.TimerTask;

public class RootActivity extends BaseActivity implements WelcomePageFragment.WelcomePageReachEndCallback {
    private ViewPager viewPager;
    /**
     * Volatile because the Timer thread clears it two seconds after the first back press while the
     * UI thread reads it on the next press.
     */
    private volatile boolean isExit = false;
    private View newVersionPopupView;
    /**
     * True while the popup is attached; the mask, cancel and update buttons and the back key each
     * clear it when they remove the view.
     */
    private boolean newVersionPopupIsDisplay;
    /**
     * Twelve hours in milliseconds: 1000 * 60 * 60 * 12 = 43,200,000.
     */
    private static final long DEVICE_SPECIFICATION_EXPIRE_TIME = 1000 * 60 * 60 * 12;


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_root);
        checkNewVersion();
        getDeviceSpecification();
        deviceSave();
        // Runs after setContentView because it looks up the welcome container in the inflated
        // layout.
        showWelcomePageIfNeed();
        checkCoinIntro();
        loadAppIcon();

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new MainSlidePagerAdapter(getSupportFragmentManager()));
        // Opens on the main page, which leaves the menu page to its left.
        viewPager.setCurrentItem(1);

        viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            private ViewPagerTransformProgressEvent event = new ViewPagerTransformProgressEvent();
            // Read once when the transformer is created, so every later translation uses this
            // width.
            private int pageWidth = ScreenUtil.getRealWidth();

            @Override
            public void transformPage(View page, float position) {
                // Pages more than one page width away on either side are hidden.
                if (position < -1) {
                    page.setAlpha(0);
                } else if (position <= 0) {
                    page.setAlpha(1);
                    // The menu page moves at 0.7 of the swipe against its slide: at -0.5 it is
                    // shifted 0.5 * 0.7 = 0.35 page widths right; within 0.01 of -0.8 it is pinned
                    // at 0 instead of about 0.56 widths.
                    if (Math.abs(position - (-0.8f)) > 0.01) {
                        page.setTranslationX((0 - position) * 0.7f * pageWidth);
                    } else {
                        page.setTranslationX(0);
                    }
                    // Maps position to progress: -0.8 gives 0, 0 gives 1 and -1 gives -0.25. Only
                    // the menu page, left of 0, posts: the main page is at 0 whenever it shows,
                    // and its progress of 1 would hide the avatar there.
                    if (position < 0) {
                        event.setProgress((position * 5 / 4) + 1);
                        event.setPosition(position);
                        EventBus.getDefault().post(event);
                    }
                } else if (position <= 1) {
                    page.setAlpha(1);
                } else {
                    page.setAlpha(0);
                }
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            private String previousPV;
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                // Only settling on the menu page posts an event; settling back on page 1 posts
                // nothing.
                if (position == 0) {
                    EventBus.getDefault().post(new SlideMenuVisibleEvent());
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void showWelcomePageIfNeed() {
        if (WelcomePageUtil.shouldShowWelcomePage(this)) {
            FragmentManager fm = getSupportFragmentManager();
            // Skips the add when the manager already holds a welcome fragment, such as one
            // restored after recreation; commitAllowingStateLoss avoids the exception thrown when
            // state has already been saved.
            if (fm.findFragmentById(R.id.welcomeFragment) == null) {
                Fragment fragment = WelcomePageFragment.newInstance();
                fm.beginTransaction().add(R.id.welcomeFragment, fragment).commitAllowingStateLoss();
            }
            findViewById(R.id.welcomeFragment).setVisibility(View.VISIBLE);
        }
    }

    private void checkNewVersion() {
        // Debug builds read the version from the app config while release builds call a dedicated
        // endpoint; both then run the same steps.
        if (Env.IS_DEBUG_MODE) {
            checkDebugVersion();
        } else {
            checkReleaseVersion();
        }
    }

    private void checkDebugVersion() {
        BaseApiListener<AppConfig> cb = new SimpleApiListener<AppConfig>() {
            @Override
            protected void onApiSuccess(AppConfig appConfig) {
                // A null config, or a config without the debug field, shows nothing.
                NewVersion newVersion = appConfig == null ? null : appConfig.getDaily_plane_update_config_for_debug_version();
                // Only a version newer than "3.1.6" is stored, so the menu click can reopen the
                // popup later.
                if (newVersion != null && newVersion.isBiggerThan("3.1.6")) {
                    YukiApplication.getInstance().putGlobalParam("newVersion", newVersion);
                    EventBus.getDefault().post(new NewVersionFoundEvent());
                    // Not forced, so this call is subject to the daily limit.
                    showNewVersionAvailablePopup(newVersion, false);
                }
            }
        };
        PlaneNewVersionAPI newVersionAPI = RetrofitAdapter.getInstance().create(PlaneNewVersionAPI.class);
        newVersionAPI.checkNewVersion(cb);
    }

    private void checkReleaseVersion() {
        BaseApiListener<NewVersion> cb = new SimpleApiListener<NewVersion>() {
            @Override
            protected void onApiSuccess(NewVersion newVersion) {
                if (newVersion != null && newVersion.isBiggerThan("3.1.6")) {
                    YukiApplication.getInstance().putGlobalParam("newVersion", newVersion);
                    EventBus.getDefault().post(new NewVersionFoundEvent());
                    showNewVersionAvailablePopup(newVersion, false);
                }
            }
        };
        NewVersionAPI newVersionAPI = RetrofitAdapter.getInstance().create(NewVersionAPI.class);
        newVersionAPI.checkNewVersion(cb);
    }

    /**
     * Forces the popup, bypassing the daily counter; the menu click handler uses this overload.
     */
    public void showNewVersionAvailablePopup(NewVersion newVersion) {
        showNewVersionAvailablePopup(newVersion, true);
    }

    public void showNewVersionAvailablePopup(final NewVersion newVersion, boolean force) {
        // With force true the counter method is not called, so forced shows do not use up the
        // day's count.
        if (!force && !newVersionPopupValidToday()) return;

        final ViewGroup _container = (ViewGroup) findViewById(android.R.id.content);
        // Inflated without a parent, then added to the content view, so the overlay covers the
        // whole screen.
        newVersionPopupView = getLayoutInflater().inflate(R.layout.popup_new_version, null);

        // 点击遮罩关闭对话框
        newVersionPopupView.findViewById(R.id.maskView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _container.removeView(newVersionPopupView);
                newVersionPopupIsDisplay = false;
            }
        });
        _container.addView(newVersionPopupView);
        newVersionPopupIsDisplay = true;
        // 设置版本更新信息显示
        TextView textView = (TextView) newVersionPopupView.findViewById(R.id.messageView);

        // Writes the default text into the shared NewVersion object itself, so later shows of the
        // same object also use it.
        if (TextUtils.isEmpty(newVersion.getMessage())) {
            newVersion.setMessage(getString(R.string.newVersionDefaultMessage));
        }
        textView.setText(newVersion.getMessage());
        // 取消按钮事件添加
        newVersionPopupView.findViewById(R.id.cancelButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 取消更新
                _container.removeView(newVersionPopupView);
                newVersionPopupIsDisplay = false;
            }
        });

        // 更新按钮事件添加
        newVersionPopupView.findViewById(R.id.updateButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast("已开始下载...");
                _container.removeView(newVersionPopupView);
                newVersionPopupIsDisplay = false;


                Intent intent = new Intent(RootActivity.this, DownloadNewVersionZipAndInstallService.class);
                // The service receives the zip URL under the "url" extra.
                intent.putExtra("url", newVersion.getZipUrl());
                startService(intent);
            }
        });
    }

    private boolean newVersionPopupValidToday() {
        // The key contains the date as yyyyMMdd in the device's default time zone, so the count
        // starts again each calendar day.
        String key = "newVersionPopupTimes_" + new SimpleDateFormat("yyyyMMdd").format(System.currentTimeMillis());
        Log.d("devuser", key);
        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        int times = preferences.getInt(key, 0);
        // Increments on every call, even when the result is false: calls return true at counts 0
        // and 1 and false from 2 on, so at most two unforced popups appear per day.
        preferences.edit().putInt(key, times + 1).apply();

        return times < 2;
    }


    private void deviceSave() {
        DeviceAPI deviceAPI = RetrofitAdapter.getInstance().create(DeviceAPI.class);
        // Uses a plain listener, so the result of the save is not used.
        deviceAPI.save(new SimpleApiListener());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered here and unregistered in onStop.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getBackgroundColorResource() {
        return R.color.Transparent;
    }

    public void onEventMainThread(NewVersionMenuClickEvent event) {
        // Forced, so a menu click always shows the popup using the version stored by the last
        // check.
        showNewVersionAvailablePopup((NewVersion) YukiApplication.getInstance().getGlobalParam("newVersion"));
    }

    public void onEventMainThread(HomePageCurrentUserClickEvent event) {
        // Tapping the current user on the home page slides to the menu page.
        viewPager.setCurrentItem(0);
    }

    /**
     * 判断是否退出，两次按back退出
     */
    private void exitBy2Click() {
        // A second press while the flag is still set, within two seconds of the first, quits.
        if (isExit) {
            Intent intent = new Intent(this, QuitActivity.class);
            // CLEAR_TOP removes activities above an existing QuitActivity instance in the task.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            isExit = true;
            showToast(getString(R.string.pressTwiceToExit));
            // The task cancels its own Timer after clearing the flag, so the Timer's thread ends
            // after the single run.
            final Timer tExit = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                    tExit.cancel();
                }
            };
            tExit.schedule(task, 2000);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is handled in order: close the popup, then leave the menu for the main page,
            // then start or finish the two-press exit.
            if (newVersionPopupIsDisplay && newVersionPopupView != null) {
                ViewGroup _container = (ViewGroup) findViewById(android.R.id.content);
                _container.removeView(newVersionPopupView);
                newVersionPopupIsDisplay = false;
            } else if (viewPager.getCurrentItem() == 0) {
                viewPager.setCurrentItem(1);
            } else {
                exitBy2Click();
            }
            // Back is always consumed here, so the default back handling never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void checkCoinIntro() {
        int positionId = YukiApplication
                .getInstance()
                .getSharedPreferences(TabPositionKeeper.class.getName(), Context.MODE_PRIVATE)
                .getInt("position_id", -1);
        // The intro starts only if it was not shown before and a saved tab position exists
        // (position_id not -1).
        if (!CoinIntroKeeper.isShown() && positionId != -1) {
            Intent intent = new Intent(this, IntroActivity.class);
            startActivity(intent);
        }
        // Called in both cases, so a launch with no saved tab position marks the intro as shown
        // without displaying it.
        CoinIntroKeeper.hasShown();
    }

    private void getDeviceSpecification() {
        // Runs on a new thread because it reads the cache from the database.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Skips all work when the specification instance already exists.
                if (DeviceSpecification.getInstance() == null) {
                    CachedData cachedData = CachedData.readFromDatabase("DeviceSpecification");
                    // Refreshes when there is no cache or it is older than 12 hours: an entry
                    // updated 13 hours ago is older than now minus 12 hours, so it is refreshed.
                    if (cachedData == null
                            || cachedData.getUpdatedAt() < System.currentTimeMillis() - DEVICE_SPECIFICATION_EXPIRE_TIME) {
                        DeviceSpecificationUtil.doSpecification(new BaseApiListener<DeviceSpecification>() {
                            @Override
                            protected void onApiSuccess(DeviceSpecification deviceSpecification) {
                                CachedData saveData = new CachedData();
                                saveData.setData(deviceSpecification);
                                saveData.setUpdatedAt(System.currentTimeMillis());
                                saveData.save(DataMgr.getInstance(), "DeviceSpecification");
                            }

                            @Override
                            protected void onApiFailure(ApiErrorMessage errorMessage) {
                            }
                        });
                    }
                }
            }
        }).start();
    }

    @Override
    public void onWelcomePageReachEnd() {
        // The welcome fragment reports that it reached its end, and its container is hidden.
        findViewById(R.id.welcomeFragment).setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is also passed to the Weibo client for its authorization callback.
        WeiboClient.getInstance(this).authorizeCallBack(requestCode, resultCode, data);
    }

    private void loadAppIcon(){
        ConfigAPI configAPI = RetrofitAdapter.getInstance().create(ConfigAPI.class);
        configAPI.loadAppIcon(new BaseApiListener<AppIconConfig>() {
            @Override
            protected void onApiSuccess(AppIconConfig appIconConfig) {
                // A null config leaves the saved theme unchanged; a failure is ignored in the same
                // way.
                if (appIconConfig != null) {
                    ThemeUtil.saveTheme(appIconConfig);
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage errorMessage) {
            }
        });
    }
}
