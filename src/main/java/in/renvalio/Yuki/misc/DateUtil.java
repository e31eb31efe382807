package in.renvalio.Yuki.misc;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats points in time for logs and play positions for the player's labels.
 */
public class DateUtil {

    /**
     * For example 1420113845000 gives "2015-01-01 20:04:05" in UTC+8.
     */
    public static String formatTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(millis));
    }

    /**
     * A play position as a clock, "mm:ss" or "H:mm:ss" from an hour on (83000 gives "01:23"),
     * or, with asText, in words ("1分23秒").
     */
    public static String millisToString(long millis, boolean asText) {
        long totalSeconds = Math.max(0, millis) / 1000;
        if (!asText) {
            return TimeUtils.formatDuration(totalSeconds);
        }
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        StringBuilder builder = new StringBuilder();
        if (hours > 0) {
            builder.append(hours).append("小时");
        }
        if (hours > 0 || minutes > 0) {
            builder.append(minutes).append("分");
        }
        return builder.append(totalSeconds % 60).append("秒").toString();
    }
}
