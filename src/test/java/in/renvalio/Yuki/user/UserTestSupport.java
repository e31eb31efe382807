package in.renvalio.Yuki.user;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import in.renvalio.Yuki.data.User;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Shared steps of the user part's tests: the signed-in state (stored the way the app stores it
 * after a login), and the stand-in server read and written directly.
 */
final class UserTestSupport {

    private UserTestSupport() {
    }

    /**
     * The database behind DataMgr outlives a test (DataMgr keeps the first test's context), so each
     * test starts logged out, written through the app's own User.saveUserData.
     */
    static void logOut() {
        User.saveUserData(null);
    }

    /** Signs in as the user the server holds at /api/v2/user/{id}, stored as LoginActivity stores it. */
    static User logIn(String id) {
        User user = in.renvalio.Yuki.misc.JSONUtil.toObject(get("/api/v2/user/" + id).getAsJsonObject()
                .get("result").toString(), User.class);
        User.saveUserData(user);
        return user;
    }

    /** The JSON the stand-in server answers for a GET of path. */
    static JsonElement get(String path) {
        return JsonParser.parseString(request("GET", path, null, null));
    }

    /** A request with a JSON body (merged into the object stored at path). */
    static JsonElement putJson(String path, String json) {
        return JsonParser.parseString(request("PUT", path, "application/json", json));
    }

    static String request(String method, String path, String type, String body) {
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
}
