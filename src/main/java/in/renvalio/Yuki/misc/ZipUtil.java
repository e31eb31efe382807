/*
 * Extracts the entries of a zip archive that sits in destDir into one named file in that same
 * directory, and returns whether it finished without an IOException.
 */
package in.renvalio.Yuki.misc;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipInputStream;

public class ZipUtil {

    public static boolean unzip(String destDir, String zipFileName, String fileName) {
        boolean success = false;
        // A null destDir skips all work and returns false.
        if (destDir != null) {
            // A trailing slash is added so destDir can be joined directly with the file names.
            if (!destDir.endsWith("/")) {
                destDir = destDir + "/";
            }
            InputStream in = null;
            ZipInputStream zipIn = null;
            try {
                in = new FileInputStream(destDir + zipFileName);
                zipIn = new ZipInputStream(new BufferedInputStream(in));
                byte[] buf = new byte[1024];
                int n;
                while (zipIn.getNextEntry() != null) {
                    // Every entry is written to the same fileName, and each new FileOutputStream
                    // truncates the file, so after the loop it holds only the last entry's bytes.
                    FileOutputStream out = new FileOutputStream(destDir + fileName);
                    try {
                        while ((n = zipIn.read(buf)) != -1) {
                            out.write(buf, 0, n);
                        }
                    } finally {
                        out.close();
                    }
                    zipIn.closeEntry();
                }
                // Reached only if every entry was copied without an IOException; an empty archive
                // still returns true.
                success = true;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                CloseableUtil.close(in, zipIn);
            }
        }
        return success;
    }
}
