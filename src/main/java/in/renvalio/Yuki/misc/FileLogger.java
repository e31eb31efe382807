/*
 * Appends text to a named file in the app's external cache directory, falling back to the internal
 * cache when external storage is unavailable.
 */
package in.renvalio.Yuki.misc;

import android.content.Context;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class FileLogger {
    private File filesDir;
    private String fileName;

    public FileLogger(Context context, String fileName) {
        filesDir = context.getExternalCacheDir();

        if (filesDir == null) {
            filesDir = context.getCacheDir();
        }

        this.fileName = fileName;
    }


    /**
     * No newline is added, so callers must supply their own separators. IO errors are printed and
     * dropped.
     */
    public void log(String content) {
        File file = new File(filesDir, fileName);
        try {
            if (!file.exists()) {
                file.createNewFile();

            }

            if (file.exists()) {
                FileUtils.write(file, content, true);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
