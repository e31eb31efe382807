package in.renvalio.Yuki.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonElement;

import in.renvalio.Yuki.TestServer;
import in.renvalio.Yuki.YukiTestRunner;
import in.renvalio.Yuki.app.RootActivity;
import in.renvalio.Yuki.app.SchemaActivity;
import in.renvalio.Yuki.app.anime.AnimeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Push messages: a pass-through broadcast (action 10001 with a JSON payload) is reported received
 * and shown as a notification whose click opens the app, through the link it carries if any.
 */
@RunWith(YukiTestRunner.class)
public class PushTest {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Delivers the push payload as the push service's broadcast does. */
    private static void receivePush(String payload) {
        Intent intent = new Intent("com.igexin.sdk.action.yuki");
        intent.putExtra("action", 10001);
        intent.putExtra("payload", payload.getBytes(StandardCharsets.UTF_8));
        app().sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
    }

    private static List<Notification> notifications() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** Whether the server has a report with this push key at path. */
    private static boolean reported(String path, String key) {
        JsonElement stored = PushTestSupport.result(path);
        return stored != null && stored.toString().contains("\"key\":\"" + key + "\"");
    }

    @Test
    public void pushWithLinkIsShownAndItsClickOpensTheLink() {
        receivePush("{\"type\":0,\"object\":{\"key\":\"push-k1\",\"style\":0,\"title\":\"新番更新\","
                + "\"message\":\"星之海的约定 更新到第6话\",\"url\":\"pudding://anime/a1\",\"badgeCount\":1}}");

        assertEquals(1, notifications().size());
        Notification shown = notifications().get(0);
        assertEquals("新番更新", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("星之海的约定 更新到第6话", shown.extras.getString(Notification.EXTRA_TEXT));
        TestServer.await(() -> reported("/api/v2/push/received", "push-k1"));

        Intent click = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(SchemaActivity.class.getName(), click.getComponent().getClassName());
        SchemaActivity schema = Robolectric.buildActivity(SchemaActivity.class, click).setup().get();
        assertTrue(schema.isFinishing());
        Intent opened = shadowOf(app()).getNextStartedActivity();
        assertEquals(AnimeActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("a1", opened.getStringExtra("animeId"));
        TestServer.await(() -> reported("/api/v2/push/clicked", "push-k1"));
    }

    @Test
    public void customStylePushWithoutLinkOpensTheMainScreen() {
        receivePush("{\"type\":0,\"object\":{\"key\":\"push-k2\",\"style\":1,\"title\":\"布丁娘\","
                + "\"message\":\"今天也要开心追番\"}}");

        assertEquals(1, notifications().size());
        Notification shown = notifications().get(0);
        assertNotNull(shown.contentView);
        Intent click = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(RootActivity.class.getName(), click.getComponent().getClassName());
    }

    @Test
    public void malformedOrOtherPushesShowNothing() {
        receivePush("{not json");
        receivePush("{\"type\":1,\"object\":{\"key\":\"push-k3\",\"style\":0,\"title\":\"别的消息\"}}");
        assertEquals(0, notifications().size());
    }
}
