package in.renvalio.Yuki;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric's runner, with the stand-in server started and the app pointed at it before any
 * application is created.
 */
public class YukiTestRunner extends RobolectricTestRunner {
    public YukiTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        TestServer.start();
    }
}
