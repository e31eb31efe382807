package in.renvalio.Yuki;

import in.renvalio.Yuki.stubserver.StubServer;

import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;

/**
 * One stand-in server for the whole test run, seeded from the seed.json test resource (or the file
 * named by -Dyuki.seed), with the app pointed at it through yuki.server before anything starts.
 */
public final class TestServer {
    private static StubServer server;

    private TestServer() {
    }

    public static synchronized StubServer start() {
        if (server == null) {
            try {
                File seed;
                if (System.getProperty("yuki.seed") != null) {
                    seed = new File(System.getProperty("yuki.seed"));
                } else {
                    seed = File.createTempFile("seed", ".json");
                    seed.deleteOnExit();
                    try (InputStream in = TestServer.class.getResourceAsStream("/seed.json")) {
                        Files.copy(in, seed.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    }
                }
                server = StubServer.start(0, seed);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("yuki.server", "http://127.0.0.1:" + server.getPort());
        }
        return server;
    }

    /** Runs the main looper until the condition holds (HTTP answers arrive on other threads). */
    public static void await(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not met in 10 s");
                }
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
