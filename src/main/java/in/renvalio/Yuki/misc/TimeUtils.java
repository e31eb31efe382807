package in.renvalio.Yuki.misc;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Formats the server's timestamps for lists ("3分钟前"), chat times and media durations.
 */
public class TimeUtils {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * The server's times are in seconds. Anything above 10^11 cannot be seconds of this era, so
     * it is taken as milliseconds.
     */
    private static long toMillis(long time) {
        return time > 100000000000L ? time : time * 1000;
    }

    /**
     * A post time relative to now: "刚刚" under a minute, "5分钟前", "3小时前" within the day,
     * "昨天 HH:mm", "MM-dd" within the year and "yyyy-MM-dd" before it.
     */
    public static String format(long time) {
        long millis = toMillis(time);
        long now = System.currentTimeMillis();
        long gap = now - millis;
        if (gap < MINUTE) {
            return "刚刚";
        } else if (gap < HOUR) {
            return gap / MINUTE + "分钟前";
        } else if (gap < DAY) {
            return gap / HOUR + "小时前";
        } else if (isSameDay(millis, now - DAY)) {
            return "昨天 " + format("HH:mm", millis);
        } else if (isSameYear(millis, now)) {
            return format("MM-dd", millis);
        }
        return format("yyyy-MM-dd", millis);
    }

    /**
     * A length in seconds as "mm:ss", or "H:mm:ss" from an hour on. 83 gives "01:23".
     */
    public static String formatDuration(long seconds) {
        seconds = Math.max(0, seconds);
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        long rest = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, rest);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, rest);
    }

    /**
     * A chat message time in milliseconds: "HH:mm" today, "昨天 HH:mm", "MM-dd HH:mm" within the
     * year and "yyyy-MM-dd HH:mm" before it.
     */
    public static String formatReceiveTime(long millis) {
        long now = System.currentTimeMillis();
        if (isSameDay(millis, now)) {
            return format("HH:mm", millis);
        } else if (isSameDay(millis, now - DAY)) {
            return "昨天 " + format("HH:mm", millis);
        } else if (isSameYear(millis, now)) {
            return format("MM-dd HH:mm", millis);
        }
        return format("yyyy-MM-dd HH:mm", millis);
    }

    /**
     * A saved play position in milliseconds as a clock; null when there is none to show.
     */
    public static String millisToTimeString(Long millis) {
        if (millis == null || millis <= 0) {
            return null;
        }
        return formatDuration(millis / 1000);
    }

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    private static boolean isSameDay(long a, long b) {
        Calendar ca = Calendar.getInstance();
        ca.setTimeInMillis(a);
        Calendar cb = Calendar.getInstance();
        cb.setTimeInMillis(b);
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR)
                && ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR);
    }

    private static boolean isSameYear(long a, long b) {
        Calendar ca = Calendar.getInstance();
        ca.setTimeInMillis(a);
        Calendar cb = Calendar.getInstance();
        cb.setTimeInMillis(b);
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR);
    }
}
