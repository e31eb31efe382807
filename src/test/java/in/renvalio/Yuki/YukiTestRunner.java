package in.renvalio.Yuki;

import android.app.Activity;
import android.app.Instrumentation;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.Sandbox;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;

/**
 * Robolectric's runner, with the stand-in server started and the app pointed at it before any
 * application is created, and with the app's database and EventBus singletons dropped so each test
 * starts signed out on an empty database with ButterKnife's clicks enabled. After each test the main
 * looper runs what is still queued, and what arrives shortly after.
 */
public class YukiTestRunner extends RobolectricTestRunner {
    private Sandbox sandbox;

    public YukiTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        TestServer.start();
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        this.sandbox = sandbox;
        // Each test gets a new application and data folder. The app's database singletons would
        // otherwise keep the first test's database (and its signed-in user and log file), and EventBus the
        // earlier tests' subscribers and sticky events. The chat's receive listener holds the stores
        // of the application it was made with; its notification switches and counts, and Rong's
        // connected flag, and the in-memory message service's mailboxes would carry an earlier test's
        // chats into this one.
        String[][] statics = {{"in.renvalio.Yuki.data.DataMgr", "instance"},
                {"in.renvalio.Yuki.data.DBOpenHelper", "instance"}, {"in.renvalio.Yuki.misc.CrashRecorder", "instance"},
                {"de.greenrobot.event.EventBus", "defaultInstance"}, {"in.renvalio.Yuki.app.chat.RongMessageListener", "instance"},
                {"in.renvalio.Yuki.app.chat.RongMessageListener", "showNotification"},
                {"in.renvalio.Yuki.app.chat.RongMessageListener", "messageCountMap"},
                {"in.renvalio.Yuki.app.chat.RongPushMessageReceiver", "showNotification"},
                {"in.renvalio.Yuki.app.chat.RongPushMessageReceiver", "messageCountMap"},
                {"in.renvalio.Yuki.rong.Rong", "isConnected"}, {"io.rong.imlib.MessageServer", "users"},
                {"io.rong.imlib.MessageServer", "onlineUserId"}};
        for (String[] shared : statics) {
            Field field = sandbox.getRobolectricClassLoader().loadClass(shared[0]).getDeclaredField(shared[1]);
            field.setAccessible(true);
            if (field.getType() == boolean.class) {
                field.set(null, false);
            } else if (Map.class.isAssignableFrom(field.getType())) {
                ((Map<?, ?>) field.get(null)).clear();
            } else {
                field.set(null, null);
            }
        }
        // ButterKnife's click debounce is turned back on by a runnable posted to the clicked view,
        // which never runs if the view was detached: start every test with clicks enabled.
        Field enabled = sandbox.getRobolectricClassLoader().loadClass("butterknife.internal.DebouncingOnClickListener")
                .getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }

    @Override
    protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
        try {
            sandbox.getRobolectricClassLoader().loadClass(Screens.class.getName()).getMethod("leave").invoke(null);
            // a few rounds, so answers still on their way from the server land in this test
            Method idle = sandbox.getRobolectricClassLoader().loadClass("org.robolectric.shadows.ShadowLooper")
                    .getMethod("idleMainLooper");
            for (int i = 0; i < 5; i++) {
                idle.invoke(null);
                Thread.sleep(50);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (InvocationTargetException e) {
            // a queued task failed after the test ended: the test itself has already been judged
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.afterTest(method, bootstrappedMethod);
    }

    /**
     * Runs in the sandbox after each test: the screens the test left resumed are paused, as leaving
     * them does, so their timers and listeners stop before the next test.
     */
    public static final class Screens {
        public static void leave() {
            Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
            for (Activity activity : new ArrayList<>(ActivityLifecycleMonitorRegistry.getInstance()
                    .getActivitiesInStage(Stage.RESUMED))) {
                try {
                    instrumentation.callActivityOnPause(activity);
                } catch (RuntimeException e) {
                    // a screen failing to pause after its test: the test itself has already been judged
                }
            }
        }
    }
}
