/*
 * Lazily created singleton that reads values cached as CachedData under fixed setting keys: the
 * current User, the download root path and a HomeGameCenterConfig. Each reader returns null when
 * nothing is cached, except the path reader, which falls back to a storage default.
 */
package in.renvalio.Yuki.data;

import android.os.Build;

import in.renvalio.Yuki.misc.StorageUtils;

public class DataReader {
    private static DataReader instance = null;
    
    public static DataReader getInstance() {
        if(instance == null) {
            instance = new DataReader();
        }
        return instance;
    }

    private DataReader() {
        
    }
    
    public User getCurrentUser() {
        CachedData cachedData = CachedData.readFromDatabase("User");
        return cachedData == null ? null : (User)cachedData.getData();
    }
    
    public String getDownloadRoot() {
        CachedData cachedData = CachedData.readFromDatabase("Download.path");
        // A saved path always wins; without one, KitKat and later fall back to
        // StorageUtils.getRootMemoryPath and older versions to StorageUtils.SDCARD_ROOT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (cachedData == null || cachedData.getData() == null) {
                return StorageUtils.getRootMemoryPath();
            } else {
                return (String) cachedData.getData();
            }
        } else {
            if (cachedData == null || cachedData.getData() == null) {
                return StorageUtils.SDCARD_ROOT;
            } else {
                return (String) cachedData.getData();
            }
        }
    }

    public HomeGameCenterConfig getHomeGameCenterConfig() {
        CachedData cachedData = CachedData.readFromDatabase("home.game.center.key");
        return cachedData == null ? null : (HomeGameCenterConfig)cachedData.getData();
    }
}
