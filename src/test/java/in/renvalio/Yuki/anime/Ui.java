package in.renvalio.Yuki.anime;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.usepropeller.routable.Router;

import in.renvalio.Yuki.TestViews;
import in.renvalio.Yuki.data.CachedData;
import in.renvalio.Yuki.data.DataMgr;
import in.renvalio.Yuki.data.User;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/** What the anime tests share: reading what a screen shows, following started activities. */
final class Ui {
    private Ui() {
    }

    /** Waits until every text is on show. */
    static void awaitTexts(Activity activity, String... expected) {
        TestViews.awaitTexts(activity, expected);
    }

    /** The shown TextView with exactly this text. */
    static TextView textView(Activity activity, String text) {
        TextView found = TestViews.find(activity.getWindow().getDecorView(), text);
        if (found == null) throw new AssertionError("no view shows " + text + " among " + TestViews.texts(activity));
        return found;
    }

    /** Clicks the list row (of the AdapterView holding it) whose view shows this text. */
    static void clickRow(Activity activity, String text) {
        clickRow(textView(activity, text));
    }

    /** Clicks the list row showing this text inside a view of this type (a row of that kind). */
    static void clickRow(Activity activity, String text, Class<? extends View> type) {
        clickRow(rowText(activity.getWindow().getDecorView(), text, type));
    }

    private static View rowText(View view, String text, Class<? extends View> type) {
        View row = TestViews.first(view, v -> type.isInstance(v) && TestViews.find(v, text) != null);
        return row == null ? null : TestViews.find(row, text);
    }

    private static void clickRow(View view) {
        if (view == null) throw new AssertionError("no such row on show");
        TestViews.clickItemHolding(view);
        ShadowLooper.idleMainLooper();
    }

    /** The next activity started (from any context) of this class, skipping others. */
    static Intent nextStarted(Class<? extends Activity> type) {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " started");
    }

    /** Opens an in-app link the way the app does and gives the intent it started. */
    static Intent route(String url, Class<? extends Activity> type) {
        Router.sharedRouter().open(url);
        return nextStarted(type);
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The nearest view of this type holding the view (itself included). */
    static <T extends View> T ancestor(View view, Class<T> type) {
        View v = view;
        while (v != null && !type.isInstance(v)) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        if (v == null) throw new AssertionError("no " + type.getSimpleName() + " holds " + view);
        return type.cast(v);
    }

    /**
     * Clicks a view and runs what the click posted: ButterKnife's click listeners ignore every
     * click until the runnable they post has run (a static flag shared by all screens).
     */
    static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Clicks the view of this type that holds the shown text. */
    static void clickHolder(Activity activity, String text, Class<? extends View> type) {
        click(ancestor(textView(activity, text), type));
    }

    /** Clicks the view with this id inside the view of this type that holds the shown text. */
    static void clickIn(Activity activity, String text, Class<? extends View> type, int id) {
        click(ancestor(textView(activity, text), type).findViewById(id));
    }

    /** The first shown view of this type. */
    static <T extends View> T view(Activity activity, Class<T> type) {
        T found = TestViews.first(activity.getWindow().getDecorView(), type);
        if (found == null) throw new AssertionError("no " + type.getSimpleName() + " on show");
        return found;
    }

    /** The texts the dialog on show shows. */
    static List<String> dialogTexts() {
        return TestViews.texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** Clicks the list row showing this text in the dialog on show. */
    static void clickRowInDialog(String text) {
        clickRow(TestViews.find(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), text));
    }

    /** Clicks the shown view with this text in the dialog on show. */
    static void clickInDialog(String text) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        TextView view = TestViews.find(dialog.getWindow().getDecorView(), text);
        if (view == null) throw new AssertionError("the dialog shows no " + text);
        click(view);
    }

    /** Signs a user in the way LoginActivity keeps one: cached under "User". */
    static void signIn(String id, String nickname) {
        User user = new User();
        user.set_id(id);
        user.setNickname(nickname);
        user.setToken("token-" + id);
        CachedData<User> data = new CachedData<>();
        data.setData(user);
        data.setUpdatedAt(System.currentTimeMillis());
        data.save(DataMgr.getInstance(), "User");
    }

    static void signOut() {
        DataMgr.getInstance().removeSetting("User");
    }

    /** GET of a server path (under /api/v2), as the raw JSON envelope. */
    static String get(String path) {
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                    System.getProperty("yuki.server") + "/api/v2" + path).openConnection();
            java.io.InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
            return new String(org.apache.commons.io.IOUtils.toByteArray(in), java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
