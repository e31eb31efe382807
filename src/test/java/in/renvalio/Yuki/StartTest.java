package in.renvalio.Yuki;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import in.renvalio.Yuki.app.RootActivity;
import in.renvalio.Yuki.app.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The start: the launcher splash opens the main screen, whose home tab shows the seeded anime.
 * Run alone (README) it prints the texts the main screen shows.
 */
@RunWith(YukiTestRunner.class)
public class StartTest {

    @Test
    public void splashOpensMainScreenWithSeededHome() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(RootActivity.class.getName(), next.getComponent().getClassName());

        final Activity root = Robolectric.buildActivity(RootActivity.class, next).setup().get();
        // the home's sections load apart: the airing anime, and the studio's below them
        TestServer.await(() -> TestViews.texts(root).contains("星之海的约定") && TestViews.texts(root).contains("山海小馆"));
        System.out.println("Visible texts: " + TestViews.texts(root));
    }
}
