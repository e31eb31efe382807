package in.renvalio.Yuki;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import in.renvalio.Yuki.stubserver.StubServer;

import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * One stand-in server for the whole test run, seeded from the test resources seed.json and seed/*.json
 * (or the file named by -Dyuki.seed), with the app pointed at it through yuki.server before anything starts.
 */
public final class TestServer {
    private static StubServer server;

    private TestServer() {
    }

    public static synchronized void start() {
        // The runner starts it outside Robolectric's class loader; inside, the property tells.
        if (server == null && System.getProperty("yuki.server") == null) {
            try {
                File seed;
                if (System.getProperty("yuki.seed") != null) {
                    seed = new File(System.getProperty("yuki.seed"));
                } else {
                    seed = File.createTempFile("seed", ".json");
                    seed.deleteOnExit();
                    Files.write(seed.toPath(), mergedSeeds().getBytes(StandardCharsets.UTF_8));
                }
                server = StubServer.start(0, seed);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("yuki.server", "http://127.0.0.1:" + server.getPort());
        }
    }

    /**
     * seed.json and every seed/*.json test resource (one per part of the app) as one seed: objects
     * stored at the same path are merged, lists joined.
     */
    private static String mergedSeeds() throws IOException {
        JsonObject all = read("/seed.json");
        File dir = new File(TestServer.class.getResource("/seed.json").getFile()).getParentFile();
        File[] parts = new File(dir, "seed").listFiles();
        if (parts != null) {
            Arrays.sort(parts);
            for (File part : parts) {
                JsonObject values = read("/seed/" + part.getName());
                for (Map.Entry<String, JsonElement> e : values.entrySet()) {
                    JsonElement old = all.get(e.getKey());
                    if (old != null && old.isJsonObject() && e.getValue().isJsonObject()) {
                        for (Map.Entry<String, JsonElement> f : e.getValue().getAsJsonObject().entrySet()) {
                            old.getAsJsonObject().add(f.getKey(), f.getValue());
                        }
                    } else if (old != null && old.isJsonArray() && e.getValue().isJsonArray()) {
                        old.getAsJsonArray().addAll(e.getValue().getAsJsonArray());
                    } else {
                        all.add(e.getKey(), e.getValue());
                    }
                }
            }
        }
        return all.toString();
    }

    private static JsonObject read(String resource) throws IOException {
        try (InputStream in = TestServer.class.getResourceAsStream(resource)) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** Runs the main looper until the condition holds (HTTP answers arrive on other threads). */
    public static void await(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 30000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not met in 30 s");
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
