package in.renvalio.Yuki.timeline;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import in.renvalio.Yuki.TestViews;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.data.CachedData;
import in.renvalio.Yuki.data.DataMgr;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.misc.JSONUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * What the timeline tests share: starting screens (and ending them), the signed-in user, the texts a
 * screen shows, and direct reads of the stand-in server.
 */
final class TimelineTests {

    private TimelineTests() {
    }

    private static final List<ActivityController<?>> started = new ArrayList<>();

    /** Starts the activity the intent names (set up to resumed); closeAll ends it. */
    static Activity start(Intent intent) {
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity(activityClass(intent), intent).setup();
        started.add(controller);
        return controller.get();
    }

    static Activity start(Class<? extends Activity> activityClass) {
        return start(new Intent(RuntimeEnvironment.getApplication(), activityClass));
    }

    /** Opens the app link the way a link in the app is opened, and starts what it asks for. */
    static Activity open(String url) {
        YukiApplication.getInstance().openUrl("pudding://" + url);
        return start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Destroys what the test started, so that its fragments leave the event bus and its windows stop
     * drawing in the next test.
     */
    static void closeAll() {
        for (ActivityController<?> controller : started) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished and destroyed by the app itself
            }
        }
        started.clear();
    }

    /** Signs in tl-u1 the way LoginActivity keeps a signed-in user: cached under "User". */
    static User login() {
        User user = JSONUtil.toObject("{\"_id\":\"tl-u1\",\"nickname\":\"小林\",\"token\":\"tl-token\","
                + "\"avatar\":{\"url\":\"http://img.example/tl-u1.jpg\"}}", User.class);
        CachedData<User> cachedData = new CachedData<>();
        cachedData.setData(user);
        cachedData.setUpdatedAt(System.currentTimeMillis());
        cachedData.save(DataMgr.getInstance(), "User");
        return user;
    }

    /** Signs the cached user out. */
    static void logout() {
        DataMgr.getInstance().removeSetting("User");
    }

    /** The shown view with that id (hidden tabs hold views with the same ids). */
    static View shown(View view, int id) {
        return TestViews.first(view, v -> v.getId() == id);
    }

    /** Whether a shown text view holds that text. */
    static boolean shows(View view, String text) {
        return TestViews.containing(view, text) != null;
    }

    /** The stand-in server's answer body for GET path (e.g. "/api/v2/post"). */
    static String get(String path) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("yuki.server") + path).openConnection();
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return read(in);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
