package in.renvalio.Yuki.user;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import in.renvalio.Yuki.TestServer;
import in.renvalio.Yuki.data.User;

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
        return JsonParser.parseString(TestServer.request("GET", path, null, null));
    }

    /** A request with a JSON body (merged into the object stored at path). */
    static JsonElement putJson(String path, String json) {
        return JsonParser.parseString(TestServer.request("PUT", path, "application/json", json));
    }
}
