package in.renvalio.Yuki.misc;

import android.content.Context;
import android.content.SharedPreferences;

import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.data.Subject;

/**
 * Keeps, per subject, how many posts it had when the user last opened it, so the subject lists
 * can show how many are new since then.
 */
public class SubjectManager {

    /**
     * Called when the subject's page is shown: everything in it counts as read from now on.
     */
    public static void savePostCount(Subject subject) {
        if (subject == null || subject.get_id() == null) {
            return;
        }
        long postCount = subject.getPostCount();
        getSp().edit().putLong(subject.get_id(), postCount).apply();
    }

    /**
     * Posts added since the subject was last opened; 0 for a subject never opened here.
     */
    public static int getUnreadCount(Subject subject) {
        if (subject == null || subject.get_id() == null) {
            return 0;
        }
        SharedPreferences sp = getSp();
        if (!sp.contains(subject.get_id())) {
            return 0;
        }
        long postCount = subject.getPostCount();
        long unread = postCount - sp.getLong(subject.get_id(), postCount);
        return unread > 0 ? (int) unread : 0;
    }

    private static SharedPreferences getSp() {
        return YukiApplication.getInstance()
                .getSharedPreferences(SubjectManager.class.getSimpleName(), Context.MODE_PRIVATE);
    }
}
