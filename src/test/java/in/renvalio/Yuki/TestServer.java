package in.renvalio.Yuki;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.stubserver.StubServer;

import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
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

    /**
     * Saves the server's user as the signed-in one, as LoginActivity does after a login, on a new
     * default EventBus: the screens already open stay subscribed to the old one, so they don't act
     * on the new user's events.
     */
    public static User signIn(String userId) {
        try {
            Field instance = EventBus.class.getDeclaredField("defaultInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        User user = new Gson().fromJson(JsonParser.parseString(get("/api/v2/user/" + userId))
                .getAsJsonObject().get("result"), User.class);
        User.saveUserData(user);
        return user;
    }

    /** The server's answer body for GET path; fails on an error answer. */
    public static String get(String path) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("yuki.server") + path).openConnection();
            try (InputStream in = c.getInputStream()) {
                StringBuilder out = new StringBuilder();
                InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
                char[] buf = new char[4096];
                for (int n; (n = reader.read(buf)) > 0; ) {
                    out.append(buf, 0, n);
                }
                return out.toString();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The server's answer body for a request with an optional body of that content type, error answers too. */
    public static String request(String method, String path, String type, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("yuki.server") + path).openConnection();
            c.setRequestMethod(method);
            if (body != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", type);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** What the server holds at the path, or "" when nothing is stored there. */
    public static String getOrEmpty(String path) {
        try {
            return get(path);
        } catch (IllegalStateException e) {
            return "";
        }
    }

    /** Lets answers already asked of the server arrive (half a second of the main looper). */
    public static void settle() {
        for (int i = 0; i < 25; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }
}
