package in.renvalio.Yuki.misc;

import android.content.Context;
import android.content.SharedPreferences;

import in.renvalio.Yuki.YukiApplication;

import java.util.HashSet;
import java.util.Set;

/**
 * Remembers, per video, which download sources have already failed, so a retry can pick
 * another one. Kept in preferences across restarts.
 */
public class VideoDownloadTracker {

    private static VideoDownloadTracker instance;

    private SharedPreferences sp;

    private VideoDownloadTracker() {
        sp = YukiApplication.getInstance()
                .getSharedPreferences(VideoDownloadTracker.class.getSimpleName(), Context.MODE_PRIVATE);
    }

    public static synchronized VideoDownloadTracker getInstance() {
        if (instance == null) {
            instance = new VideoDownloadTracker();
        }
        return instance;
    }

    /** Key for an anime episode, e.g. "anime:42-3". */
    public static String generateKeyForAnime(String animeId, Integer epNumber) {
        return "anime:" + animeId + "-" + epNumber;
    }

    /** Key for a video that belongs to no anime, e.g. "video:ep9". */
    public static String generateKeyForVideo(String videoId) {
        return "video:" + videoId;
    }

    public synchronized void addFailedSource(String key, String sourceDescription) {
        Set<String> sources = new HashSet<>(sp.getStringSet(key, new HashSet<String>()));
        sources.add(sourceDescription);
        sp.edit().putStringSet(key, sources).apply();
    }

    public synchronized boolean containsFailedSource(String key, String sourceDescription) {
        return sp.getStringSet(key, new HashSet<String>()).contains(sourceDescription);
    }

    public synchronized void clear(String key) {
        sp.edit().remove(key).apply();
    }
}
