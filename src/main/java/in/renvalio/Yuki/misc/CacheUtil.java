/*
 * Caches an object with a timestamp as a Setting through DataMgr, and reads it back through
 * CachedData.readFromDatabase only while it is fresh enough.
 */
package in.renvalio.Yuki.misc;

import in.renvalio.Yuki.data.CachedData;
import in.renvalio.Yuki.data.DataMgr;
import in.renvalio.Yuki.data.Setting;

public class CacheUtil {

    /**
     * Ten minutes in milliseconds: 600,000.
     */
    protected static final long LIST_EXPIRE_TIME = 10 * 60 * 1000;

    public static Object readCache(String key) {

        Object ret = null;

        CachedData cachedData = CachedData.readFromDatabase(key);
        if (cachedData != null && cachedData.getData() != null) {
            // Data saved at time t is returned up to t plus 10 minutes. After that the call
            // returns null just as for a missing entry.
            if (cachedData.getUpdatedAt() >= (System.currentTimeMillis() - LIST_EXPIRE_TIME)) {
                ret = cachedData.getData();
            }
        }

        return ret;

    }

    public static Object readCache(String key, long expireTime) {

        Object ret = null;

        CachedData cachedData = CachedData.readFromDatabase(key);
        if (cachedData != null && cachedData.getData() != null) {
            // An expireTime of zero or less means the entry never expires.
            if (expireTime <= 0 || cachedData.getUpdatedAt() >= (System.currentTimeMillis() - expireTime)) {
                ret = cachedData.getData();
            }
        }

        return ret;

    }

    public static void saveData(String key, Object obj) {
        CachedData cachedData = new CachedData();
        cachedData.setData(obj);
        // The current time stamps the entry, and both readCache versions measure age from this
        // stamp.
        cachedData.setUpdatedAt(System.currentTimeMillis());
        DataMgr.getInstance().updateSetting(new Setting(key, cachedData));
    }

}
