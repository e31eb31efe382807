package in.renvalio.Yuki.group;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import in.renvalio.Yuki.TestServer;
import in.renvalio.Yuki.TestViews;
import in.renvalio.Yuki.data.CachedData;
import in.renvalio.Yuki.data.DataMgr;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.misc.JSONUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

/**
 * What the group and picture tests share: the signed-in user, the texts a screen shows, clicks on
 * them and reads of the stand-in server.
 */
public final class GroupTests {

    private GroupTests() {
    }

    /** Signs in grp-u1, the creator of grp-1, the way LoginActivity keeps a signed-in user. */
    public static User login() {
        return login("grp-u1", "绿茶组长");
    }

    /** Signs in the user with this id and nickname the way LoginActivity keeps a signed-in user. */
    public static User login(String id, String nickname) {
        User user = JSONUtil.toObject("{\"_id\":\"" + id + "\",\"nickname\":\"" + nickname + "\",\"token\":\"t-" + id
                + "\",\"avatar\":{\"url\":\"http://img.example/" + id + ".png\"}}", User.class);
        CachedData<User> cachedData = new CachedData<>();
        cachedData.setData(user);
        cachedData.setUpdatedAt(System.currentTimeMillis());
        cachedData.save(DataMgr.getInstance(), "User");
        return user;
    }

    public static void logout() {
        DataMgr.getInstance().removeSetting("User");
    }

    /** The application of the running test. */
    public static Application application() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The next activity started from activity, or else through the application (as Router opens
     * app links).
     */
    public static Intent nextStarted(Activity activity) {
        Intent next = activity == null ? null : Shadows.shadowOf(activity).getNextStartedActivity();
        return next != null ? next : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Whether a shown text view under view holds text. */
    public static boolean shows(View view, String text) {
        for (String t : TestViews.texts(view)) {
            if (t.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** Waits (running the main looper) until view shows every one of texts. */
    public static void awaitShows(final View view, final String... texts) {
        try {
            TestServer.await(() -> {
                for (String text : texts) {
                    if (!shows(view, text)) return false;
                }
                return true;
            });
        } catch (AssertionError e) {
            throw new AssertionError("waited for " + Arrays.toString(texts) + ", shown: " + TestViews.texts(view));
        }
    }

    /** The first shown view under view whose text is text (but for white space around it), for clicking it. */
    public static View find(View view, String text) {
        return TestViews.first(view, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString().trim()));
    }

    /** Clicks the shown text under view, or the nearest view around it that takes clicks (its row). */
    public static void click(View view, String text) {
        View v = find(view, text);
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" in " + TestViews.texts(view));
        }
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** Clicks the first shown view under view that takes clicks (e.g. a widget's own button). */
    public static void clickFirstClickable(View view) {
        View v = TestViews.first(view, View::hasOnClickListeners);
        if (v == null) {
            throw new AssertionError("nothing to click in " + view);
        }
        v.performClick();
    }

    /** Clicks the list row (an AdapterView item) that shows text, as a tap on that row does. */
    public static void clickRow(View view, String text) {
        View v = find(view, text);
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" in " + TestViews.texts(view));
        }
        TestViews.clickItemHolding(v);
    }

    /** Clicks the button showing text in the latest dialog (e.g. a confirmation's "确定"). */
    public static void clickInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View button = find(dialog.getWindow().getDecorView(), text);
        if (button == null) {
            throw new AssertionError("no \"" + text + "\" in " + TestViews.texts(dialog.getWindow().getDecorView()));
        }
        button.performClick();
    }

    /** The stand-in server's answer body for GET path (e.g. "/api/v2/group/grp-1/join"). */
    public static String get(String path) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("yuki.server") + path).openConnection();
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), "UTF-8");
        }
    }
}
