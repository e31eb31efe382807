package in.renvalio.Yuki.misc;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closes streams quietly, skipping nulls.
 */
public class CloseableUtil {

    public static void close(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    // nothing left to do with a stream that fails to close
                }
            }
        }
    }
}
