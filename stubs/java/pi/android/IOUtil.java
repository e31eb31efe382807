// Stand-in for pi.android's IOUtil: creates a file with its parent folders.
package pi.android;

import java.io.File;
import java.io.IOException;

/**
 * File helpers.
 */
public class IOUtil {

    /**
     * Creates file (and the folders above it) when it is missing; true when it exists afterwards
     * as a plain file.
     */
    public static boolean createFile(File file) {
        if (file == null) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (IOException e) {
            return false;
        }
        return file.isFile();
    }
}
