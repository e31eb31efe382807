/*
 * Splash screen that shows a cached splash image, starts background setup on its own thread, and
 * then either shows a splash ad (Tencent, Baidu or a local image) or waits a fixed delay before
 * opening RootActivity. Ad dismissal and failure callbacks call gotoRootWithDelay(0), while the
 * local-ad and no-ad paths schedule it with DEFAULT_DELAY. Navigation is gated by
 * splashUtil.isClicked(): the delayed runnable does nothing once it is true, and onResume then
 * opens RootActivity itself.
 */
package in.renvalio.Yuki.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashAdListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;

import in.renvalio.Yuki.Env;
import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.data.NativeAD;
import in.renvalio.Yuki.download.v2.VideoDownloadV2Service;
import in.renvalio.Yuki.misc.ADUtil;
import in.renvalio.Yuki.misc.PlayerTipSync;
import in.renvalio.Yuki.misc.ScreenUtil;
import in.renvalio.Yuki.misc.SplashUtil;
import in.renvalio.Yuki.misc.TabPositionKeeper;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.Yuki.misc.VideoPlayer;
import in.renvalio.Yuki.misc.chat.ChatNotificationUtil;
import in.renvalio.Yuki.rong.Rong;

public class SplashActivity extends BaseActivity {

    /**
     * Milliseconds the splash stays up on the local-ad and no-ad paths before gotoRootWithDelay
     * navigates.
     */
    private static final int DEFAULT_DELAY = 2000;
    @Bind(R.id.splashImageView) ImageView splashImageView;
    @Bind(R.id.SplashLogo) View splashLogo;
    @Bind(R.id.root) RelativeLayout root;
    /**
     * Created in onCreate; gotoRootWithDelay, onResume and updateSplash all dereference it, so
     * they depend on onCreate having run first.
     */
    private SplashUtil splashUtil;

    private long startTime;

    // 跳转到首页后直接跳转到该tab
    static int tabPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        startTime = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Must run before updateSplash or the ad calls, since splashImageView, splashLogo and root
        // stay null until bound.
        ButterKnife.bind(this);


        splashUtil = new SplashUtil(getApplicationContext());
        // Shows the splash image splashUtil currently has, then asks it to download and save one.
        updateSplash();
        splashUtil.downloadAndSave();

        // The logo is shown only when the app's channel equals the early-release channel; the null
        // check keeps equals from being called on a null constant.
        if (Env.EARLY_RELEASE_CHANNEL!=null&& Env.EARLY_RELEASE_CHANNEL.equals(YukiApplication.getInstance().getChannel())){
            splashLogo.setVisibility(View.VISIBLE);
        }else{
            splashLogo.setVisibility(View.GONE);
        }
        // Started before the ad is chosen, so the setup work runs alongside the splash instead of
        // after it.
        initAsync();

        // No timer is scheduled on the Tencent and Baidu paths; navigation there comes only from
        // their dismiss or failure callbacks.
        ADUtil.AD_TYPE type = ADUtil.getInstance().getADTYPE(ADUtil.Type.SPLASH);
        if (type == ADUtil.AD_TYPE.TENCENT){
            showTencentAD();
        }else if (type == ADUtil.AD_TYPE.BAIDU){
            showBaiduAD();
        }else if(type==ADUtil.AD_TYPE.LOCAL){
            showLocalAD(ADUtil.getInstance().getLocalAD(ADUtil.Type.SPLASH));
            gotoRootWithDelay(DEFAULT_DELAY);
        }else{
            gotoRootWithDelay(DEFAULT_DELAY);
        }
    }

    /**
     * Posts through splashImageView so the runnable runs on the UI thread after delay
     * milliseconds; if the splash was clicked by then it does nothing and onResume does the
     * navigation.
     */
    private void gotoRootWithDelay(int delay) {
        splashImageView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!splashUtil.isClicked()) {
                    tabPosition = TabPositionKeeper.read();
                    Intent intent = new Intent(getApplicationContext(), RootActivity.class);
                    startActivity(intent);
                    // Cross-fades from splash to root; it is placed right after startActivity so
                    // it applies to that transition.
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    finish();
                }
            }
        }, delay);
    }

    /**
     * Runs on every resume, including the first one right after onCreate; once isClicked is true
     * it opens RootActivity at once, covering the case the delayed runnable skips.
     */
    public void onResume() {
        super.onResume();
        if (splashUtil.isClicked()) {
            Intent intent = new Intent(getApplicationContext(), RootActivity.class);
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            finish();
        }
    }

    private void updateSplash() {
        splashUtil.display(splashImageView);
    }

    /**
     * Runs the setup calls in order on a new background thread so none of them blocks onCreate;
     * because of that thread they must not touch views. The thread is not kept or joined.
     */
    public void initAsync(){
        Thread thread = new Thread() {
            @Override
            public void run() {
                VideoDownloadV2Service.init(getApplicationContext());
                VideoPlayer.init();
                Rong.syncWaveConfig();
                Rong.enableUserRongCloud();
                ChatNotificationUtil.syncIfNeed(YukiApplication.getInstance());
                new PlayerTipSync(YukiApplication.getInstance()).sync();
            }
        };
        thread.start();
    }

    /**
     * Logs a request event, then creates the Tencent SplashAD inside root without keeping a
     * reference to it. Both dismissal and no-ad schedule navigation with zero delay; the failure
     * event is logged after that scheduling.
     */
    private void showTencentAD() {
        TrackUtil.trackEventForce("AD","ad_tencent_splash_request");
        new SplashAD(this, root, "YOUR_TENCENT_APP_ID", ADUtil.getInstance().getTencentId(ADUtil.Type.SPLASH), new SplashADListener() {
            @Override
            public void onADDismissed() {
                SplashActivity.this.gotoRootWithDelay(0);
            }
            @Override
            public void onNoAD(int errorCode) {
                SplashActivity.this.gotoRootWithDelay(0);
                TrackUtil.trackEventForce("AD","ad_tencent_splash_fail");
            }
            @Override
            public void onADPresent() { TrackUtil.trackEventForce("AD","ad_tencent_splash_show");}
            @Override
            public void onADClicked() {TrackUtil.trackEventForce("AD","ad_tencent_splash_click");}
        });
    }

    /**
     * Same flow as the Tencent path, except that splashImageView is hidden once the ad is
     * presented so the cached splash image no longer shows under it.
     */
    private void showBaiduAD(){
        TrackUtil.trackEventForce("AD","ad_baidu_splash_request");
        SplashAdListener listener = new SplashAdListener() {
            @Override
            public void onAdPresent() {
                splashImageView.setVisibility(View.GONE);
                TrackUtil.trackEventForce("AD","ad_baidu_splash_show");
            }

            @Override
            public void onAdDismissed() {
                SplashActivity.this.gotoRootWithDelay(0);
            }

            @Override
            public void onAdFailed(String reason) {
                SplashActivity.this.gotoRootWithDelay(0);
                TrackUtil.trackEventForce("AD","ad_baidu_splash_fail");
            }

            @Override
            public void onAdClick() {
                TrackUtil.trackEventForce("AD","ad_baidu_splash_click");
            }
        };
        new SplashAd(this, root, listener, ADUtil.getInstance().getBaiduId(ADUtil.Type.SPLASH), true);
    }

    /**
     * Does nothing when the image URL is empty; navigation still relies on the DEFAULT_DELAY timer
     * that onCreate schedules after this call.
     */
    private void showLocalAD(final NativeAD localAD){
        if (!TextUtils.isEmpty(localAD.getImageurl())){
            TrackUtil.trackEventForce("AD","ad_local_splash_request");
            // The ad image is added to root hidden and made visible only when loading yields a
            // non-null bitmap, so a failed load leaves the splash image showing.
            final ImageView image = new ImageView(this);
            image.setVisibility(View.GONE);
            RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rllp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            root.addView(image,rllp);
            ImageLoader.getInstance().displayImage(localAD.getImageurl(), image, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (loadedImage!=null){
                        TrackUtil.trackEventForce("AD","ad_local_splash_show");
                        image.setScaleType(ImageView.ScaleType.FIT_XY);
                        image.setVisibility(View.VISIBLE);
                    }
                }
            });
            // A tap opens the ad's link when it has one and finishes the splash directly, without
            // going through gotoRootWithDelay.
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!TextUtils.isEmpty(localAD.getUrl())){
                        YukiApplication.getInstance().openUrl(localAD.getUrl());
                    }
                    ScreenUtil.disableFor1Second(v);
                    TrackUtil.trackEventForce("AD","ad_local_splash_click");
                    finish();
                }
            });
        }
    }
}
