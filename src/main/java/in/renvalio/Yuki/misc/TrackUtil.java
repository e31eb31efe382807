package in.renvalio.Yuki.misc;

/**
 * Analytics entry point for page views and events. Nothing is recorded or sent; only the name
 * of the current page is kept, for the screens that read it back.
 */
public class TrackUtil {

    private static String currentPage;

    public static void trackPageView(String page) {
        currentPage = page;
    }

    public static void trackEvent(String category, String action) {
    }

    public static void trackEvent(String category, String action, String label, long value) {
    }

    /**
     * Events that are sent even where normal events are sampled out.
     */
    public static void trackEventForce(String category, String action) {
    }

    public static void trackEventForce(String category, String action, String label, long value) {
    }

    public static String getCurrentPage() {
        return currentPage;
    }

    public static void setCurrentPage(String page) {
        currentPage = page;
    }
}
