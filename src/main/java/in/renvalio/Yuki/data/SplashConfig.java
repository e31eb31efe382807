package in.renvalio.Yuki.data;

import android.content.Context;

import in.renvalio.Yuki.misc.JSONUtil;

import java.io.File;
import java.io.Serializable;

/**
 * The launch splash images the server schedules. Times are in seconds.
 */
public class SplashConfig implements Serializable {
    private Splash[] launch_splashes;

    public Splash[] getLaunch_splashes() {
        return launch_splashes;
    }

    public String toJSON() {
        return JSONUtil.toJSON(this);
    }

    /**
     * Null for a null or unreadable string.
     */
    public static SplashConfig fromJSON(String json) {
        return JSONUtil.toObject(json, SplashConfig.class);
    }

    /**
     * The first splash running now whose image has been saved to the external cache folder, or
     * null.
     */
    public Splash current(Context context) {
        if (launch_splashes == null || context.getExternalCacheDir() == null) {
            return null;
        }
        long now = System.currentTimeMillis() / 1000;
        for (Splash splash : launch_splashes) {
            if (splash != null && splash.getStartTime() <= now && now < splash.getEndTime()
                    && new File(context.getExternalCacheDir(), splash.generateLocalFileName()).exists()) {
                return splash;
            }
        }
        return null;
    }

    /**
     * One splash: its image, the URL a tap opens, and when it shows.
     */
    public static class Splash implements Serializable {
        private String key;
        private String imageUrl;
        private String url;
        private long startTime;
        private long endTime;

        public String getKey() {
            return key;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getUrl() {
            return url;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        /**
         * Derived from the key and the image URL, so a new image for the same key gets a new file.
         */
        public String generateLocalFileName() {
            String name = key + "_" + (imageUrl == null ? 0 : imageUrl.hashCode());
            return "splash_" + name.replaceAll("[^A-Za-z0-9_-]", "_");
        }
    }
}
