package in.renvalio.Yuki;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.Sandbox;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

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
        // earlier tests' subscribers and sticky events.
        String[][] singletons = {{"in.renvalio.Yuki.data.DataMgr", "instance"},
                {"in.renvalio.Yuki.data.DBOpenHelper", "instance"}, {"in.renvalio.Yuki.misc.CrashRecorder", "instance"},
                {"de.greenrobot.event.EventBus", "defaultInstance"}};
        for (String[] singleton : singletons) {
            Field field = sandbox.getRobolectricClassLoader().loadClass(singleton[0]).getDeclaredField(singleton[1]);
            field.setAccessible(true);
            field.set(null, null);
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
}
