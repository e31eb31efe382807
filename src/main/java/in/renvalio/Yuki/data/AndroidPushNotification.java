package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * A notification to show from a push message. style picks the layout (0 system, 1 normal,
 * 2 big picture, 3 log only); key identifies the push in receive and click reports.
 */
public class AndroidPushNotification implements Serializable {
    private String key;
    private int style;
    private String title;
    private String message;
    private String url;
    private String icon;
    private int badgeCount;

    public String getKey() {
        return key;
    }

    public int getStyle() {
        return style;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getUrl() {
        return url;
    }

    public String getIcon() {
        return icon;
    }

    public int getBadgeCount() {
        return badgeCount;
    }
}
