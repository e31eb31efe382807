/*
 * Chooses, per ad placement, between a local image ad, a Baidu ad, a Tencent ad or none, builds
 * the matching banner or pause-screen view, and reports request, show, click and fail events
 * through TrackUtil. The shared instance holds settings read from the cache on construction and
 * replaced when initADConfig's fetch succeeds; while they are null every placement resolves to
 * NONE. Each choice compares one random float, saved in SharedPreferences and reused, with the
 * placement's weights, so with unchanged settings showPauseAD and hideInterstitialAd pick the same
 * source. The pause interstitials stay in fields between calls, letting preparePauseAD preload the
 * Baidu one.
 */
package in.renvalio.Yuki.misc;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.mobads.AdSettings;
import com.baidu.mobads.AdSize;
import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.baidu.mobads.AppActivity;
import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.api.ConfigAPI;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.ADSettingConfig;
import in.renvalio.Yuki.data.ADSettings;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.NativeAD;

import org.json.JSONObject;

import java.lang.ref.WeakReference;

public class ADUtil {

    /**
     * Application id handed to every Tencent banner and interstitial created here; the placement
     * id comes from the settings instead.
     */
    public static final String TENCENT_APP_ID = "YOUR_TENCENT_APP_ID";

    /**
     * Set only after a Baidu pause ad is actually shown; hideBaiduInterstitialAd destroys and
     * reloads only when it is true, and clears it on every call.
     */
    private boolean isInterstitialAdShowed = false;
    /**
     * Current Baidu pause interstitial, loading or ready. It is reused until reset() sets it to
     * null, after which the next load builds a new one.
     */
    private InterstitialAd baiduIAD;
    /**
     * Tencent pause interstitial, rebuilt in showTencentPauseAD whenever tencentActivity no longer
     * refers to the calling activity.
     */
    private InterstitialAD tencentIAD;
    private WeakReference<Activity> tencentActivity;
    private static ADUtil instance;
    /**
     * Ad weights, ids and local ads per placement. While it is null, getADTYPE(Type) returns NONE;
     * the id and local-ad getters require it to be non-null.
     */
    private ADSettings adSetting;

    /**
     * NONE is the result when no settings are loaded, the placement has no weights, or the draw
     * falls beyond the summed weights.
     */
    public enum AD_TYPE {LOCAL, BAIDU, TENCENT, NONE}
    /**
     * PAUSE reads the settings' video group; TIMELINE has no case in getADTYPE(Type) and so always
     * resolves to NONE.
     */
    public enum Type {SPLASH, ANIME, EP,TIMELINE,PAUSE}

    /**
     * Loads the last saved settings so a draw can be made before any network fetch completes; a
     * failed read is printed and leaves adSetting null.
     */
    public ADUtil() {
        try {
            adSetting = (ADSettings) CacheUtil.readCache(ADSettings.class.getSimpleName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static ADUtil getInstance() {
        if (instance == null) {
            instance = new ADUtil();
        }
        return instance;
    }

    /**
     * Builds and starts loading the Baidu pause interstitial with the video group's Baidu id, and
     * does nothing without settings. After a dismissal the listener clears the object and loads a
     * new one at once, so the next pause has an ad coming; after a failure it only clears it,
     * leaving the next show call to start a load.
     */
    private void loadBaiduInterstitialAd(final Activity activity) {
        if (adSetting != null) {
            // An ad that is loading or ready is kept, so repeated calls do not discard it.
            if (baiduIAD == null) {
                baiduIAD = new InterstitialAd(activity, AdSize.InterstitialForVideoPausePlay, adSetting.getVideo().getBaidu().getId());
                baiduIAD.setListener(new InterstitialAdListener() {
                    @Override
                    public void onAdReady() {
                        Log.e("####", "adReady");
                    }

                    @Override
                    public void onAdPresent() {
                        TrackUtil.trackEventForce("AD", "ad_baidu_pause_show");
                    }

                    @Override
                    public void onAdClick(InterstitialAd interstitialAd) {
                        TrackUtil.trackEventForce("AD", "ad_baidu_pause_click");
                    }

                    @Override
                    public void onAdDismissed() {
                        reset();
                        loadBaiduInterstitialAd(activity);
                    }

                    @Override
                    public void onAdFailed(String s) {
                        Log.e("####", "adFail:" + s);
                        TrackUtil.trackEventForce("AD", "ad_baidu_pause_fail");
                        reset();
                    }
                });
                // The request is tracked before loading starts, so the request count includes
                // loads that later fail.
                TrackUtil.trackEventForce("AD", "ad_baidu_pause_request");
                baiduIAD.loadAdForVideoApp(900, 750);
            }
        }
    }

    /**
     * Returns true only when a ready ad was shown into parent. Otherwise it starts a load, or
     * keeps one already running, and returns false, so a later call can show the ad once it is
     * ready.
     */
    public boolean showBaiduInterstitialAd(Activity activity, RelativeLayout parent) {
        boolean canShow = true;
        if (baiduIAD != null && baiduIAD.isAdReady()) {
            baiduIAD.showAdInParentForVideoApp(activity, parent);
            isInterstitialAdShowed = true;
        } else {
            loadBaiduInterstitialAd(activity);
            canShow = false;
        }
        return canShow;
    }

    public void hideInterstitialAd(Activity activity) {
        // Draws with the PAUSE weights, as showPauseAD does. Because the draw is persisted, the
        // same settings lead here to the source that was shown.
        AD_TYPE adType = getADTYPE(Type.PAUSE);
        // NONE has no case here and does nothing.
        switch (adType) {
            case LOCAL:
                hideLocalPauseAD();
                break;
            case BAIDU:
                hideBaiduInterstitialAd(activity);
                break;
            case TENCENT:
                hideTencentPauseAD();
                break;
        }
    }

    /**
     * Only an ad that was shown is destroyed and replaced by a fresh load; a pending load is left
     * alone. The flag is cleared in both cases.
     */
    private void hideBaiduInterstitialAd(Activity activity) {
        if (isInterstitialAdShowed) {
            if (baiduIAD != null) {
                baiduIAD.destroy();
            }
            reset();
            loadBaiduInterstitialAd(activity);
        }
        isInterstitialAdShowed = false;
    }

    /**
     * Drops the reference without destroying the ad, so the next loadBaiduInterstitialAd call
     * builds a new object instead of keeping this one.
     */
    public void reset() {
        baiduIAD = null;
    }


    /**
     * Picks this placement's three weights and draws a source from them. Every placement uses the
     * same stored random value, so placements with equal weights get the same source.
     */
    public AD_TYPE getADTYPE(Type type) {
        if (adSetting != null) {
            switch (type) {
                case SPLASH:
                    float local_SPLASH = adSetting.getSplash().getLocal().getPercent();
                    float baidu_SPLASH = adSetting.getSplash().getBaidu().getPercent();
                    float tencent_SPLASH = adSetting.getSplash().getTencent().getPercent();
                    return getADTYPE(local_SPLASH, baidu_SPLASH, tencent_SPLASH);
                case ANIME:
                    float local_ANIME = adSetting.getAnime().getLocal().getPercent();
                    float baidu_ANIME = adSetting.getAnime().getBaidu().getPercent();
                    float tencent_ANIME = adSetting.getAnime().getTencent().getPercent();
                    return getADTYPE(local_ANIME, baidu_ANIME, tencent_ANIME);
                case EP:
                    float local_EP = adSetting.getEp().getLocal().getPercent();
                    float baidu_EP = adSetting.getEp().getBaidu().getPercent();
                    float tencent_EP = adSetting.getEp().getTencent().getPercent();
                    return getADTYPE(local_EP, baidu_EP, tencent_EP);
                case PAUSE:
                    float local_PAUSE = adSetting.getVideo().getLocal().getPercent();
                    float baidu_PAUSE = adSetting.getVideo().getBaidu().getPercent();
                    float tencent_PAUSE = adSetting.getVideo().getTencent().getPercent();
                    return getADTYPE(local_PAUSE, baidu_PAUSE, tencent_PAUSE);
            }
        }
        return AD_TYPE.NONE;
    }

    /**
     * Splits the range into consecutive parts for local, baidu and tencent. Example: weights 0.2,
     * 0.3 and 0.4 with a draw of 0.45 are not below 0.2 but fall in [0.2, 0.5), so BAIDU; a draw
     * of 0.95 passes 0.9 and gives NONE. With a draw below 1, a local weight of 1 or more always
     * yields LOCAL.
     */
    private AD_TYPE getADTYPE(float local, float baidu, float tencent) {
        AD_TYPE ad;
        float random = getRandom();
        if (random < local) {
            ad = AD_TYPE.LOCAL;
        } else if (random >= local && random < local + baidu) {
            ad = AD_TYPE.BAIDU;
        } else if (random >= local + baidu && random < local + baidu + tencent) {
            ad = AD_TYPE.TENCENT;
        } else {
            ad = AD_TYPE.NONE;
        }
        return ad;
    }

    public ADSettings getAdSetting() {
        return adSetting;
    }

    /**
     * Replaces the settings in memory only; initADConfig persists them separately. A Baidu
     * interstitial already created keeps the id it was built with.
     */
    public void setAdSetting(ADSettings adSetting) {
        this.adSetting = adSetting;
    }

    /**
     * Fetches ad settings from the server and, on success, uses them at once and saves them under
     * the key the constructor reads. The fetch runs only in the process named in.renvalio.Yuki, so
     * other processes of the app rely on the cached copy. A failure or a null response leaves the
     * current settings unchanged.
     */
    public void initADConfig() {
        AppActivity.getActionBarColorTheme().setTitleColor(YukiApplication.getInstance().getResources().getColor(R.color.Orange));//百度广告标题栏设置主题色
        String curProcessName = getCurProcessName(YukiApplication.getInstance());
        if ("in.renvalio.Yuki".equals(curProcessName)) {
            RetrofitAdapter.getInstance().create(ConfigAPI.class).loadAdSettingConfig(new BaseApiListener<ADSettingConfig>() {
                @Override
                protected void onApiSuccess(ADSettingConfig adSettingConfig) {
                    if (adSettingConfig != null) {
                        ADUtil.this.setAdSetting(adSettingConfig.getAd_setting());
                        try {
                            CacheUtil.saveData(ADSettings.class.getSimpleName(), adSettingConfig.getAd_setting());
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

    /**
     * Looks for the running process whose pid matches this one and returns its name, or null when
     * none matches.
     */
    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager)
                context.getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
                .getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    /**
     * Returns the float stored under "random" in the ADUtil preferences. Zero means nothing is
     * stored yet, so the first call draws a value in [0, 1), saves it and later calls return it,
     * keeping every draw the same until setRandom changes it.
     */
    private float getRandom() {
        SharedPreferences sp = YukiApplication.getInstance().getSharedPreferences(ADUtil.class.getSimpleName(), Context.MODE_PRIVATE);
        float random = sp.getFloat("random", 0);
        if (random == 0) {
            random = (float) Math.random();
            sp.edit().putFloat("random", random).apply();
        }
        return random;
    }

    /**
     * Overwrites the stored draw; storing 0 makes the next getRandom call pick and save a new
     * value.
     */
    public void setRandom(float random) {
        SharedPreferences sp = YukiApplication.getInstance().getSharedPreferences(ADUtil.class.getSimpleName(), Context.MODE_PRIVATE);
        sp.edit().putFloat("random", random).apply();
    }

    /**
     * Adds a banner for the drawn source to container; NONE adds nothing. An exception from the
     * settings or an SDK is printed and not rethrown.
     */
    public void initBannerAD(final Activity activity, ViewGroup container, final Type type) {
        try {
            AD_TYPE ad_type = getADTYPE(type);
            switch (ad_type) {
                case LOCAL:
                    initLocalBanner(activity, container, getLocalAD(type), type);
                    break;
                case BAIDU:
                    initBaiduADBanner(activity, container, getBaiduId(type), type);
                    break;
                case TENCENT:
                    initTencentADBanner(activity, container, getTencentId(type), type);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the pause-screen local ad as a rounded image centred in container; nothing happens
     * without an image URL. The view is added hidden and becomes visible only once the loader
     * delivers a bitmap. A click opens the ad URL when one is set and is tracked either way.
     */
    private void initLocalPause(final Activity activity, final ViewGroup container, final NativeAD localAD) {
        if (!TextUtils.isEmpty(localAD.getImageurl())) {
            TrackUtil.trackEventForce("AD", "ad_local_pause_request");
            final RoundedImageView image = new RoundedImageView(activity);

            image.setCornerRadius(ScreenUtil.dp2px(6));
            image.setVisibility(View.GONE);
            RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rllp.addRule(RelativeLayout.CENTER_IN_PARENT);
            container.addView(image, rllp);
            ImageLoader.getInstance().displayImage(localAD.getImageurl(), image, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (loadedImage != null) {
                        TrackUtil.trackEventForce("AD", "ad_local_pause_show");
                        image.setScaleType(ImageView.ScaleType.FIT_XY);
                        image.setVisibility(View.VISIBLE);
                    }
                }
            });
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(localAD.getUrl())) {
                        YukiApplication.getInstance().openUrl(localAD.getUrl());
                    }
                    TrackUtil.trackEventForce("AD", "ad_local_pause_click");
                    ScreenUtil.disableFor1Second(v);
                }
            });
        }
    }

    /**
     * Adds the local banner along the bottom of container, hidden until its image loads; without
     * an image URL nothing is added. Tracking events are sent only for the ANIME and EP
     * placements.
     */
    private void initLocalBanner(final Activity activity, final ViewGroup container, final NativeAD localAD, final Type type) {
        if (!TextUtils.isEmpty(localAD.getImageurl())) {
            if(type==Type.ANIME){
                TrackUtil.trackEventForce("AD", "ad_local_anime_request");
            }else if(type==Type.EP){
                TrackUtil.trackEventForce("AD", "ad_local_ep_request");
            }
            final ImageView image = new ImageView(activity);

            image.setVisibility(View.GONE);
            RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rllp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            container.addView(image, rllp);
            ImageLoader.getInstance().displayImage(localAD.getImageurl(), image, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (loadedImage != null) {
                        if(type==Type.ANIME){
                            TrackUtil.trackEventForce("AD", "ad_local_anime_show");
                        }else if(type==Type.EP){
                            TrackUtil.trackEventForce("AD", "ad_local_ep_shpw");
                        }
                        image.setScaleType(ImageView.ScaleType.FIT_XY);
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) image.getLayoutParams();
                        int width = loadedImage.getWidth();
                        int hight = loadedImage.getHeight();
                        // Keeps the image's aspect ratio at full screen width: a 640x100 bitmap on
                        // a 1080-pixel-wide screen gives 1080*100/640 = 168 in integer math.
                        // Multiplying before dividing keeps the ratio from truncating to zero.
                        params.height = ScreenUtil.getWidth() * hight / width;
                        image.setLayoutParams(params);
                        image.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                image.setVisibility(View.VISIBLE);
                            }
                        }, 500);

                    }
                }
            });
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(localAD.getUrl())) {
                        YukiApplication.getInstance().openUrl(localAD.getUrl());
                    }
                    ScreenUtil.disableFor1Second(v);
                    if(type==Type.ANIME){
                        TrackUtil.trackEventForce("AD", "ad_local_anime_click");
                    }else if(type==Type.EP){
                        TrackUtil.trackEventForce("AD", "ad_local_ep_click");
                    }
                }
            });
        }
    }

    /**
     * Maps a placement to its Baidu id in the settings; TIMELINE has no case and yields null.
     * Requires adSetting to be non-null.
     */
    public String getBaiduId(Type type){
        String id = null;
        switch (type){
            case SPLASH:
                id = adSetting.getSplash().getBaidu().getId();
                break;
            case ANIME:
                id = adSetting.getAnime().getBaidu().getId();
                break;
            case EP:
                id = adSetting.getEp().getBaidu().getId();
                break;
            case PAUSE:
                id = adSetting.getVideo().getBaidu().getId();
                break;
        }
        return id;
    }

    /**
     * Same mapping as getBaiduId, for the Tencent id.
     */
    public String getTencentId(Type type){
        String id = null;
        switch (type){
            case SPLASH:
                id = adSetting.getSplash().getTencent().getId();
                break;
            case ANIME:
                id = adSetting.getAnime().getTencent().getId();
                break;
            case EP:
                id = adSetting.getEp().getTencent().getId();
                break;
            case PAUSE:
                id = adSetting.getVideo().getTencent().getId();
                break;
        }
        return id;
    }
    /**
     * Same mapping, returning the local ad object; TIMELINE yields null.
     */
    public NativeAD getLocalAD(Type type){
        NativeAD localAD = null;
        switch (type){
            case SPLASH:
                localAD = adSetting.getSplash().getLocal();
                break;
            case ANIME:
                localAD = adSetting.getAnime().getLocal();
                break;
            case EP:
                localAD = adSetting.getEp().getLocal();
                break;
            case PAUSE:
                localAD = adSetting.getVideo().getLocal();
                break;
        }
        return localAD;
    }


    /**
     * Adds a bottom-aligned Baidu banner view to container. The keyword list is set through the
     * static AdSettings.setKey before the view is built. The request is tracked at creation, and
     * show, fail and click are tracked through the listener, for ANIME and EP only.
     */
    private void initBaiduADBanner(final Activity activity, final ViewGroup container, String id, final Type type) {

        if(type==Type.ANIME){
            TrackUtil.trackEventForce("AD", "ad_baidu_anime_request");
        }else if(type==Type.EP){
            TrackUtil.trackEventForce("AD", "ad_baidu_ep_request");
        }
        AdSettings.setKey(new String[]{"游戏", "学生", "动漫", "二次元"});
        AdView adView = new AdView(activity, id);
        adView.setListener(new AdViewListener() {
            @Override
            public void onAdReady(AdView readyAdView) {

            }

            @Override
            public void onAdShow(JSONObject info) {
                if(type==Type.ANIME){
                    TrackUtil.trackEventForce("AD", "ad_baidu_anime_show");
                }else if(type==Type.EP){
                    TrackUtil.trackEventForce("AD", "ad_baidu_ep_show");
                }

            }

            @Override
            public void onAdSwitch() {

            }

            @Override
            public void onAdFailed(String reason) {
                if(type==Type.ANIME){
                    TrackUtil.trackEventForce("AD", "ad_baidu_anime_fail");
                }else if(type==Type.EP){
                    TrackUtil.trackEventForce("AD", "ad_baidu_ep_fail");
                }
            }

            @Override
            public void onAdClick(JSONObject info) {
                if(type==Type.ANIME){
                    TrackUtil.trackEventForce("AD", "ad_baidu_anime_click");
                }else if(type==Type.EP){
                    TrackUtil.trackEventForce("AD", "ad_baidu_ep_click");
                }
            }
        });
        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rllp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        container.addView(adView, rllp);
    }

    /**
     * Adds a Tencent banner with a refresh interval of 30 along the bottom of container. The
     * listener is attached before loadAD, and the request is tracked right after loading starts,
     * again for ANIME and EP only.
     */
    private void initTencentADBanner(final Activity activity, final ViewGroup container, String id, final Type type) {
        BannerView banner = new BannerView(activity, ADSize.BANNER, TENCENT_APP_ID, id);
        banner.setRefresh(30);
        banner.setADListener(new AbstractBannerADListener() {

            @Override
            public void onNoAD(int errorCode) {
                if(type==Type.ANIME){
                    TrackUtil.trackEventForce("AD", "ad_tencent_anime_fail");
                }else if(type==Type.EP){
                    TrackUtil.trackEventForce("AD", "ad_tencent_ep_fail");
                }
            }

            @Override
            public void onADReceiv() {
                if(type==Type.ANIME){
                    TrackUtil.trackEventForce("AD", "ad_tencent_anime_show");
                }else if(type==Type.EP){
                    TrackUtil.trackEventForce("AD", "ad_tencent_ep_show");
                }
            }

            @Override
            public void onADClicked() {
                super.onADClicked();
                if(type==Type.ANIME){
                    TrackUtil.trackEventForce("AD", "ad_tencent_anime_click");
                }else if(type==Type.EP){
                    TrackUtil.trackEventForce("AD", "ad_tencent_ep_click");
                }
            }

        });
        banner.loadAD();
        if(type==Type.ANIME){
            TrackUtil.trackEventForce("AD", "ad_tencent_anime_request");
        }else if(type==Type.EP){
            TrackUtil.trackEventForce("AD", "ad_tencent_ep_request");
        }
        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rllp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        container.addView(banner, rllp);
    }

    /**
     * One interstitial is created per screen and reused, so the id matters only on the first call
     * for that screen. Every call starts a load, and the listener shows the popup as soon as an ad
     * arrives.
     */
    private void showTencentPauseAD(final Activity activity, final ViewGroup container, String id){
        // A new interstitial is built when none exists, when the remembered activity has been
        // collected and the weak reference reads null, or when a different activity calls;
        // otherwise the existing one is loaded again.
        if (tencentIAD == null || tencentActivity == null || tencentActivity.get() != activity) {
            tencentActivity = new WeakReference<Activity>(activity);
            tencentIAD = new InterstitialAD(activity, TENCENT_APP_ID, id);
            tencentIAD.setADListener(new AbstractInterstitialADListener() {
                @Override
                public void onNoAD(int errorCode) {
                    Log.i("AD_DEMO", "LoadInterstitialAd Fail:" + errorCode);
                    TrackUtil.trackEventForce("AD", "ad_tencent_pause_fail");
                }

                @Override
                public void onADReceive() {
                    // Each received ad is shown as a popup right away, so a pause shows the ad as
                    // soon as its load returns.
                    tencentIAD.showAsPopupWindow();
                    TrackUtil.trackEventForce("AD", "ad_tencent_pause_show");
                }

                @Override
                public void onADClicked() {
                    super.onADClicked();
                    TrackUtil.trackEventForce("AD", "ad_tencent_pause_click");
                }
            });
        }
        tencentIAD.loadAD();
        TrackUtil.trackEventForce("AD", "ad_tencent_pause_request");
    }

    /**
     * Closes the popup if an interstitial exists; the object is kept for the next pause on the
     * same activity.
     */
    private void hideTencentPauseAD(){
        if(tencentIAD!=null){
            tencentIAD.closePopupWindow();
        }
    }

    private void hideLocalPauseAD(){
    }

    /**
     * Shows the pause-screen ad for the drawn source. For Baidu the result of
     * showBaiduInterstitialAd is ignored, so when no ad is ready this call only starts a load.
     * hideInterstitialAd undoes it using the same draw.
     */
    public void showPauseAD(final Activity activity, final RelativeLayout container) {
        try {
            // The source is drawn with the PAUSE (video) weights, and the ids and local ad come from
            // the same settings. Exceptions are printed and swallowed.
            AD_TYPE ad_type = getADTYPE(Type.PAUSE);
            switch(ad_type){
                case LOCAL:
                    initLocalPause(activity,container,getLocalAD(Type.PAUSE));
                    break;
                case BAIDU:
                    showBaiduInterstitialAd(activity,container);
                    break;
                case TENCENT:
                    showTencentPauseAD(activity, container, getTencentId(Type.PAUSE));
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Preloads only when the same PAUSE draw used by showPauseAD picks Baidu. This lets the first
     * pause show an ad instead of only starting a load.
     */
    public void preparePauseAD(Activity activity) {
        AD_TYPE ad_type = getADTYPE(Type.PAUSE);
        if (ad_type == ADUtil.AD_TYPE.BAIDU) {
            loadBaiduInterstitialAd(activity);
        }
    }
}
