// Stand-in for pi.android's FileSystem: picks where a cached file of the app goes.
package pi.android;

import android.content.Context;

import java.io.File;

/**
 * Cache file locations: the app's external cache folder when there is one, else its internal
 * cache folder.
 */
public class FileSystem {

    /**
     * The file fileName in the folder dirName of the cache; neither is created here.
     */
    public static File getProperFile(Context context, String dirName, String fileName) {
        File root = context.getExternalCacheDir();
        if (root == null) {
            root = context.getCacheDir();
        }
        return new File(new File(root, dirName), fileName);
    }
}
