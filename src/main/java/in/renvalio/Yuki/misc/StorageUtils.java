package in.renvalio.Yuki.misc;

import android.os.Environment;
import android.os.StatFs;

import in.renvalio.Yuki.YukiApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Where the app may store files (the SD card root, the app's own folders on each storage
 * volume) and how much room they have.
 */
public class StorageUtils {

    /** Root of the primary external storage, e.g. "/storage/emulated/0". */
    public static final String SDCARD_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();

    /**
     * The app's own folder on the primary storage (".../Android/data/<package>/files"), which
     * needs no storage permission; SDCARD_ROOT when there is none.
     */
    public static String getRootMemoryPath() {
        File dir = YukiApplication.getInstance().getExternalFilesDir(null);
        return dir == null ? SDCARD_ROOT : dir.getAbsolutePath();
    }

    /**
     * The app's own folder on every mounted storage volume, the primary one first.
     */
    public static List<String> getStoragePaths() {
        List<String> paths = new ArrayList<>();
        File[] dirs = YukiApplication.getInstance().getExternalFilesDirs(null);
        if (dirs != null) {
            for (File dir : dirs) {
                if (dir != null) {
                    paths.add(dir.getAbsolutePath());
                }
            }
        }
        return paths;
    }

    /**
     * True when the folder exists (or can be made) and can be written to.
     */
    public static boolean isFilePathAvailable(String path) {
        if (path == null) {
            return false;
        }
        File dir = new File(path);
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        return dir.isDirectory() && dir.canWrite();
    }

    /**
     * Mount points of removable storage read from /proc/mounts (for systems before KitKat,
     * which list no per-volume app folders). includePrimary keeps SDCARD_ROOT in the set.
     */
    public static HashSet<String> getExternalMounts(boolean includePrimary) {
        HashSet<String> mounts = new HashSet<>();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/mounts"));
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.split("\\s+");
                if (parts.length < 3) {
                    continue;
                }
                String mountPoint = parts[1];
                String type = parts[2];
                boolean storageType = type.contains("vfat") || type.contains("fuse")
                        || type.contains("sdcardfs") || type.contains("exfat");
                boolean storagePoint = mountPoint.startsWith("/storage") || mountPoint.startsWith("/mnt");
                if (storageType && storagePoint && !mountPoint.contains("asec") && !mountPoint.contains("obb")
                        && !mountPoint.contains("secure")) {
                    mounts.add(mountPoint);
                }
            }
        } catch (IOException e) {
            // no mount table: only the primary storage is known
        } finally {
            CloseableUtil.close(reader);
        }
        if (includePrimary) {
            mounts.add(SDCARD_ROOT);
        } else {
            mounts.remove(SDCARD_ROOT);
        }
        return mounts;
    }

    public static void mkdir(String path) throws IOException {
        File dir = new File(path);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + path);
        }
    }

    /** Free bytes on the volume holding path; 0 when it cannot be read. */
    public static long getAvailableMemorySize(String path) {
        try {
            StatFs statFs = new StatFs(path);
            return statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Size in bytes of the volume holding path; 0 when it cannot be read. */
    public static long getTotalMemorySize(String path) {
        try {
            StatFs statFs = new StatFs(path);
            return statFs.getBlockCountLong() * statFs.getBlockSizeLong();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static long getAvailableExternalMemorySize() {
        return isExternalMounted() ? getAvailableMemorySize(SDCARD_ROOT) : 0;
    }

    public static long getTotalExternalMemorySize() {
        return isExternalMounted() ? getTotalMemorySize(SDCARD_ROOT) : 0;
    }

    private static boolean isExternalMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
