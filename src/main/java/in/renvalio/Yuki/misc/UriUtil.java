package in.renvalio.Yuki.misc;

import android.net.Uri;

/**
 * Small helpers for URL strings.
 */
public class UriUtil {

    /**
     * The host of the URL in lower case ("http://Beta.example/a" gives "beta.example"); null when
     * it has none.
     */
    public static String getHost(String url) {
        if (url == null) {
            return null;
        }
        String host = Uri.parse(url.trim()).getHost();
        return host == null ? null : host.toLowerCase();
    }
}
