/*
 * Builds the directory paths for downloads and their info files, each under a PuddingAnime folder
 * on a different storage root, and formats byte counts for display.
 */
package in.renvalio.Yuki.download;

import android.text.format.Formatter;

import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.misc.StorageUtils;

public class VideoDownloadUtils {
    public static String getBasePath() {
        String basePath = DataReader.getInstance().getDownloadRoot() + "/PuddingAnime";
        // Ensures the returned path ends with "/", so callers can append file names directly.
        if (!basePath.endsWith("/")) {
            basePath += "/";
        }
        return basePath;
    }
    public static String getDownloadInfoPath(){
        String downloadinfoPath = StorageUtils.SDCARD_ROOT +"/PuddingAnime";
        if (!downloadinfoPath.endsWith("/")){
            downloadinfoPath += "/";
        }
        return downloadinfoPath;
    }

    public static String getNewDownloadInfoPath() {
        String basePath = StorageUtils.getRootMemoryPath() + "/PuddingAnime";
        if (!basePath.endsWith("/")) {
            basePath += "/";
        }
        return basePath;
    }
    // First storage path other than the root memory path, or null if none
    public static String getNewExternalDownloadInfoPath(){
        for(String rootPath:StorageUtils.getStoragePaths()){
            if(rootPath != null && !StorageUtils.getRootMemoryPath().equals(rootPath)){
                // Unlike the other path helpers, this result has no trailing "/".
                return rootPath+"/PuddingAnime";
            }
        }
        return null;
    }
    public static String getReadableSize(long bytes) {
        // Uses the application context so that the size string follows the device's locale and
        // unit formatting.
        return Formatter.formatFileSize(YukiApplication.getInstance(), bytes);
    }
}
