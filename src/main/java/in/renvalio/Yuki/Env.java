package in.renvalio.Yuki;

/**
 * Build environment flags: debug mode and the channel of early releases.
 */
public class Env {
    public static final boolean IS_DEBUG_MODE = false;
    public static final String EARLY_RELEASE_CHANNEL = "early";

    public static String description() {
        return "debug=" + IS_DEBUG_MODE + ", earlyReleaseChannel=" + EARLY_RELEASE_CHANNEL;
    }
}
