/*
 * Keeps a remotely configured splash image up to date and shows it. On a background thread, and
 * only in the process named in.renvalio.Yuki, downloadAndSave fetches the splash config and stores
 * its JSON in SharedPreferences. When that JSON has changed, it downloads each splash whose end
 * time is still ahead and writes it as a PNG into the external cache directory. Later, display
 * reads the stored config, asks it for the current splash and shows the cached file if one exists,
 * falling back to the bundled bg_splash drawable. Both halves share the preferences file named
 * after the class and the file name built by generateLocalFileName.
 */
package in.renvalio.Yuki.misc;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.api.ConfigAPI;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.SplashConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Splash Image Manager
 * downloads and caches splash images and displays the current one
 */
public class SplashUtil {

    private static String TAG = SplashUtil.class.getSimpleName();
    private Context context;
    /**
     * Set only by the splash tap listener in display; isClicked lets the caller tell whether the
     * user left through the splash link.
     */
    private boolean clicked;

    public SplashUtil(Context context) {
        this.context = context;
    }

    /**
     * Each call starts a new Thread; nothing stops two runs from overlapping.
     */
    public void downloadAndSave() {

        new Thread() {
            @Override
            public void run() {
                doDownloadAndSave();
            }
        }.start();
    }

    /**
     * Finds this process by pid among the running processes. Once it is found the loop breaks
     * whether or not the name matched; if the pid is not listed, nothing is fetched.
     */
    public void doDownloadAndSave() {
        int pid = android.os.Process.myPid();
        String processName = null;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                processName = appProcess.processName;

                // only the main process downloads the splash config
                if (TextUtils.equals(processName, "in.renvalio.Yuki")) {
                    ConfigAPI configAPI = RetrofitAdapter.getInstance().create(ConfigAPI.class);
                    configAPI.loadSplashConfig(new BaseApiListener<SplashConfig>() {
                        @Override
                        protected void onApiSuccess(SplashConfig splashConfig) {
                            // A null config or a null splash list ends here without touching the
                            // stored config.
                            if (splashConfig == null || splashConfig.getLaunch_splashes() == null) {
                                return;
                            }

                            // Images are fetched only when the stored JSON changes, so an
                            // unchanged config skips downloading even when a cached file is
                            // missing.
                            if (!saveSplashConfig(splashConfig)) {
                                Log.d("SplashDebug", "config same as before");
                                return;
                            }

                            for (final SplashConfig.Splash splash : splashConfig.getLaunch_splashes()) {
                                // The millisecond clock is divided by 1000 to compare with
                                // getEndTime() in seconds; a splash whose end time is now or
                                // already past is not downloaded.
                                long currentTimestamp = System.currentTimeMillis() / 1000;
                                if (splash.getEndTime() > currentTimestamp) {
                                    ImageLoader.getInstance().loadImage(splash.getImageUrl(), new SimpleImageLoadingListener() {
                                        @Override
                                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                            // A write failure is only printed; display then finds
                                            // no file, or a file it cannot decode, and keeps the
                                            // default image.
                                            try {
                                                saveBitmap(splash, loadedImage);
                                                Log.d(TAG, "save splash success " + splash.getKey());
                                            } catch (Throwable e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }
                            }
                        }

                        @Override
                        protected void onApiFailure(ApiErrorMessage message) {
                            Log.d(TAG, message.toString());
                        }
                    });
                }

                break;
            }

        }
    }

    /**
     * 保存 splash 配置
     *
     * @return true 如果发现新的配置和老的配置不同, 否则返回 false
     */
    private boolean saveSplashConfig(SplashConfig splashConfig) {

        // Compares the serialized JSON strings. On the first run there is no stored value, so any
        // non-null config counts as changed, while a null serialization always returns false.
        // commit() writes synchronously before true is returned.
        SharedPreferences sp = getSharedPreferences();
        String newConfig = splashConfig.toJSON();
        String oldConfig = sp.getString("splashConfig", null);
        boolean configIsChange = false;
        if (newConfig != null && !newConfig.equals(oldConfig)) {
            sp.edit().putString("splashConfig", newConfig).commit();
            configIsChange = true;
        }
        return configIsChange;
    }

    private void saveBitmap(SplashConfig.Splash splash, Bitmap bitmap) throws IOException {
        File file = getLocalFile(splash);
        FileOutputStream fOut = new FileOutputStream(file);
        try {
            // PNG is lossless, so Bitmap.compress ignores the quality argument of 85; the stream
            // is closed in finally even when compress throws.
            bitmap.compress(Bitmap.CompressFormat.PNG, 85, fOut);
            fOut.flush();
        } finally {
            fOut.close();
        }
    }

    /**
     * Saving and display both build the path here, so a splash maps to the same cache file in
     * both.
     */
    private File getLocalFile(SplashConfig.Splash splash) {
        return new File(context.getExternalCacheDir(), splash.generateLocalFileName());
    }

    public void display(ImageView splashImageView) {
        // The default drawable goes in first, so every early return below leaves it showing.
        splashImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.bg_splash));
        SplashConfig splashConfig = SplashConfig.fromJSON(getSharedPreferences().getString("splashConfig", null));
        if (splashConfig == null) {
            return;
        }
        // current(context) picks the splash to show from the stored config; null means none, and
        // the default stays.
        final SplashConfig.Splash splash = splashConfig.current(context);
        if (splash == null) {
            return;
        }
        File file = getLocalFile(splash);
        // Without a cached file the default stays and no tap listener is added.
        if (file.exists()) {
            try {
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                // decodeFile returns null for an unreadable file, and the default is set again.
                if (bitmap == null) {
                    splashImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.bg_splash));
                } else {
                    splashImageView.setImageBitmap(bitmap);
                    splashImageView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            // A splash with an empty URL ignores taps, and clicked stays false.
                            if (!TextUtils.isEmpty(splash.getUrl())) {
                                YukiApplication.getInstance().openUrl(splash.getUrl());
                                clicked = true;
                                CounterUtils.countKey(splash.getKey());
                            }
                        }
                    });
                }
            } catch (Throwable e) {
                splashImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.bg_splash));
                e.printStackTrace();
            }
        }
    }

    private SharedPreferences getSharedPreferences() {
        // The private preferences file is named by the class's simple name, and it holds the
        // splashConfig key that both saveSplashConfig and display use.
        return context.getSharedPreferences(getClass().getSimpleName(), Context.MODE_PRIVATE);
    }

    public boolean isClicked() {
        return clicked;
    }
}
