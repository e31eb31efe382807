// Stand-in for the app's backend server (the v2 API), the Weibo API's paths and the Qiniu upload
// host: a loopback HTTP server on the JDK's com.sun.net.httpserver that keeps JSON per request path,
// seeded from a JSON file written by the person running it, and stores uploaded files.
package in.renvalio.Yuki.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.CRC32;

/**
 * The seed file is a JSON object mapping request paths to values, e.g.
 * {"/api/v2/anime/recommended": [{"_id": "a1", "name": "..."}]}.
 * <ul>
 * <li>GET answers the value stored at the path (or the element of the parent path's list whose _id
 * is the last segment); a list is searched by the search words of the query (keyword: the items with
 * the keyword in a text; nickname: the items with that nickname) and sliced by the offset and limit
 * query parameters, and so are the lists in an object when the request has either (a paged answer
 * wrapped in an object; its total then counts what the search found). A nickname searched at a path
 * holding one object with a nickname, or nothing, looks it up among the objects stored beside that
 * path (/api/v2/user/{id}): none with it answers 404.</li>
 * <li>A POST with no body whose query holds paging (offset) and nothing else reads the path as a GET.</li>
 * <li>POST and PUT build an object from the form and query fields (paging and the app's auth and
 * device parameters aside), or from the members of a JSON object body (nested values kept), with a
 * new _id, put it first in the list at the path (made if absent) and answer it; a new object gets as
 * "user" the user stored at /api/v2/user/{currentUserId} of the signed-in request, and the fields
 * it lacks from the seed's object at "new:" + path (e.g. "new:/api/v2/post": {"replyCount": 0}).
 * Where the path holds an object, the fields are merged into it instead. Uploaded files become the
 * objects the app reads: coverUrl gives cover {"url"}, fileUrl and fileDuration give file {"url",
 * "duration"}, imageUrls (comma-separated) gives images [{"url"}, ...]; an upload key gives the
 * URL /files/{key}. A PUT to a list path of a field holding elements with _ids (data=[{"_id": ...,
 * "value": true}]) updates those elements instead.</li>
 * <li>DELETE /.../{id} removes the element with that _id from the list at /... and answers it.</li>
 * <li>Paths under /api/ answer in the app's JsonResult envelope; other paths (the Weibo API's)
 * answer bare. A path with nothing stored answers 404.</li>
 * <li>Qiniu uploads: a multipart POST to / (form upload) or /mkblk, /bput, /mkfile (resumable
 * upload) store the file and answer {"key":...,"hash":...}; GET /files/{key} serves it back.</li>
 * </ul>
 */
public class StubServer {
    private static final List<String> ASIDE = Arrays.asList("offset", "limit", "apiKey", "deviceKey",
            "version", "brand", "model", "osv", "os", "cpuArch", "timestamp", "channelId", "auth1",
            "currentUserId", "auth2");
    /** The query names that search a list: a keyword in the items' texts, a nickname equal to theirs. */
    private static final List<String> SEARCH = Arrays.asList("keyword", "nickname");
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final Map<String, JsonElement> store = new HashMap<String, JsonElement>();
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();
    private final Map<String, ByteArrayOutputStream> blocks = new HashMap<String, ByteArrayOutputStream>();
    private HttpServer server;

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: StubServer PORT SEED.json   (PORT 0 = a free one)");
            System.exit(2);
        }
        StubServer s = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("StubServer listening on http://127.0.0.1:" + s.getPort());
    }

    /** Starts on 127.0.0.1:port (0 for a free port) with the seed file's values (none if null). */
    public static StubServer start(int port, File seed) throws IOException {
        StubServer s = new StubServer();
        if (seed != null) {
            Reader in = new InputStreamReader(new FileInputStream(seed), StandardCharsets.UTF_8);
            try {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(in).getAsJsonObject().entrySet()) {
                    s.store.put(normalize(e.getKey()), e.getValue());
                }
            } finally {
                in.close();
            }
        }
        s.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                s.handle(exchange);
            }
        });
        s.server.start();
        return s;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = normalize(ex.getRequestURI().getPath());
        try {
            String method = ex.getRequestMethod();
            byte[] body = readAll(ex.getRequestBody());
            if (method.equals("POST") && (path.equals("/") || path.startsWith("/mkblk/")
                    || path.startsWith("/bput/") || path.startsWith("/mkfile/"))) {
                qiniu(ex, path, body);
            } else if (method.equals("GET") && path.startsWith("/files/")) {
                byte[] data = files.get(path.substring("/files/".length()));
                if (data == null) {
                    answerError(ex, path, 404, "no file at " + path);
                } else {
                    String type = URLConnection.guessContentTypeFromName(path);
                    send(ex, 200, type == null ? "application/octet-stream" : type, data);
                }
            } else {
                api(ex, method, path, body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            answerError(ex, path, 500, String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String method, String path, byte[] body) throws IOException {
        Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
        JsonElement found = lookup(path);
        Map<String, String> fields = new LinkedHashMap<String, String>(query);
        fields.keySet().removeAll(ASIDE);
        // A POST with no body and nothing in its query but paging (the followed boards) reads, as a GET.
        boolean pagedPost = method.equals("POST") && body.length == 0 && fields.isEmpty() && query.containsKey("offset");
        if (method.equals("GET") || pagedPost) {
            Map<String, String> search = new LinkedHashMap<String, String>(query);
            search.keySet().retainAll(SEARCH);
            if (found == null ? !search.isEmpty() && !search.containsKey("keyword") : isLookup(found, search)) {
                // A lookup by a field (nickname) answers the object with it stored beside the path
                // (/api/v2/user/show_by_nickname: a user at /api/v2/user/{id}), or 404 when none has it.
                found = found != null && matches(found, search) ? found : beside(path, search);
                if (found == null) {
                    answerError(ex, path, 404, "nothing matches " + search + " at " + path);
                    return;
                }
            }
            if (found == null) {
                answerError(ex, path, 404, "nothing stored at " + path);
                return;
            }
            if (found.isJsonArray()) {
                found = page(filter(found.getAsJsonArray(), search), query);
            } else if (found.isJsonObject() && !isLookup(found, search)
                    && (query.containsKey("offset") || !search.isEmpty())) {
                // A paged answer wrapped in an object ({"list": [...], "total": n}): its lists are
                // searched and paged, and its total counts what the search found.
                JsonObject paged = new JsonObject();
                int total = 0;
                for (Map.Entry<String, JsonElement> f : found.getAsJsonObject().entrySet()) {
                    JsonElement value = f.getValue();
                    if (value.isJsonArray()) {
                        JsonArray all = filter(value.getAsJsonArray(), search);
                        total += all.size();
                        value = page(all, query);
                    }
                    paged.add(f.getKey(), value);
                }
                if (!search.isEmpty() && paged.has("total")) {
                    paged.addProperty("total", total);
                }
                found = paged;
            }
            answer(ex, path, found);
        } else if (method.equals("POST") || method.equals("PUT")) {
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                fields.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
            }
            JsonArray updates = method.equals("PUT") && found != null && found.isJsonArray() ? updates(fields) : null;
            if (updates != null) {
                // Elements with _ids put to a list path (data=[{"_id": ..., "value": true}]) update those elements.
                for (JsonElement update : updates) {
                    JsonElement element = find(found.getAsJsonArray(), update.getAsJsonObject().get("_id").getAsString());
                    if (element != null) {
                        for (Map.Entry<String, JsonElement> f : update.getAsJsonObject().entrySet()) {
                            element.getAsJsonObject().add(f.getKey(), f.getValue());
                        }
                    }
                }
                answer(ex, path, updates);
                return;
            }
            JsonObject obj = found != null && found.isJsonObject() ? found.getAsJsonObject() : new JsonObject();
            for (Map.Entry<String, String> f : fields.entrySet()) {
                obj.addProperty(f.getKey(), f.getValue());
            }
            addFiles(obj, fields, "http://" + ex.getRequestHeaders().getFirst("Host") + "/files/");
            if (type != null && type.startsWith("application/json")) {
                for (Map.Entry<String, JsonElement> f : JsonParser.parseString(
                        new String(body, StandardCharsets.UTF_8)).getAsJsonObject().entrySet()) {
                    obj.add(f.getKey(), f.getValue());
                }
            }
            if (found == null || !found.isJsonObject()) {
                // What the signed-in user posts is theirs: the user stored at /api/v2/user/{currentUserId}.
                JsonElement poster = query.containsKey("currentUserId")
                        ? lookup("/api/v2/user/" + query.get("currentUserId")) : null;
                if (poster != null && !obj.has("user")) {
                    obj.add("user", poster);
                }
                // What the server itself fills in (counters, a type): the seed's "new:" + path object.
                JsonElement template = store.get("new:" + path);
                if (template != null && template.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> f : template.getAsJsonObject().entrySet()) {
                        if (!obj.has(f.getKey())) {
                            obj.add(f.getKey(), f.getValue().deepCopy());
                        }
                    }
                }
                obj.addProperty("_id", newId());
                JsonArray list = new JsonArray();
                list.add(obj);
                if (found != null && found.isJsonArray()) {
                    list.addAll(found.getAsJsonArray());
                }
                store.put(path, list);
            }
            answer(ex, path, obj);
        } else if (method.equals("DELETE")) {
            int slash = path.lastIndexOf('/');
            JsonElement list = store.get(path.substring(0, Math.max(slash, 1)));
            JsonElement removed = store.remove(path);
            if (list != null && list.isJsonArray()) {
                JsonElement item = find(list.getAsJsonArray(), path.substring(slash + 1));
                if (item != null) {
                    list.getAsJsonArray().remove(item);
                    removed = item;
                }
            }
            if (removed == null) {
                answerError(ex, path, 404, "nothing stored at " + path);
            } else {
                answer(ex, path, removed);
            }
        } else {
            answerError(ex, path, 405, method + " is not served");
        }
    }

    /** The items of the list that match the search (all of them when there is none). */
    private static JsonArray filter(JsonArray list, Map<String, String> search) {
        JsonArray found = new JsonArray();
        for (JsonElement item : list) {
            if (matches(item, search)) {
                found.add(item);
            }
        }
        return found;
    }

    /**
     * Whether the item holds every search value: the keyword in one of its texts (the strings in it
     * at any depth, ids and URLs aside), any other (nickname) equal to its field of that name.
     */
    private static boolean matches(JsonElement item, Map<String, String> search) {
        for (Map.Entry<String, String> s : search.entrySet()) {
            if (s.getKey().equals("keyword")) {
                if (!holds(item, s.getValue().toLowerCase())) {
                    return false;
                }
            } else {
                JsonElement field = item.isJsonObject() ? item.getAsJsonObject().get(s.getKey()) : null;
                if (field == null || !field.isJsonPrimitive() || !field.getAsString().equals(s.getValue())) {
                    return false;
                }
            }
        }
        return true;
    }

    private static boolean holds(JsonElement value, String keyword) {
        if (value.isJsonPrimitive()) {
            return value.getAsJsonPrimitive().isString() && value.getAsString().toLowerCase().contains(keyword);
        } else if (value.isJsonArray()) {
            for (JsonElement e : value.getAsJsonArray()) {
                if (holds(e, keyword)) {
                    return true;
                }
            }
        } else if (value.isJsonObject()) {
            for (Map.Entry<String, JsonElement> f : value.getAsJsonObject().entrySet()) {
                if (!f.getKey().matches("_id|.*Id|url|.*Url") && holds(f.getValue(), keyword)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A search by a field (nickname) of a path holding one object with that field looks that object up. */
    private static boolean isLookup(JsonElement found, Map<String, String> search) {
        for (String name : search.keySet()) {
            if (found.isJsonObject() && !name.equals("keyword") && found.getAsJsonObject().has(name)) {
                return true;
            }
        }
        return false;
    }

    /** The object matching the search among those stored at the paths beside this one, or in the parent's list. */
    private JsonElement beside(String path, Map<String, String> search) {
        String parent = path.substring(0, Math.max(path.lastIndexOf('/'), 0));
        JsonElement list = store.get(parent);
        JsonArray inList = list != null && list.isJsonArray() ? filter(list.getAsJsonArray(), search) : new JsonArray();
        if (inList.size() > 0) {
            return inList.get(0);
        }
        for (Map.Entry<String, JsonElement> e : store.entrySet()) {
            if (e.getKey().startsWith(parent + "/") && e.getKey().indexOf('/', parent.length() + 1) < 0
                    && e.getValue().isJsonObject() && matches(e.getValue(), search)) {
                return e.getValue();
            }
        }
        return null;
    }

    /** A field's value that is a JSON list of objects with _ids (elements put back), or null. */
    private static JsonArray updates(Map<String, String> fields) {
        for (String value : fields.values()) {
            if (value.startsWith("[")) {
                try {
                    JsonArray list = JsonParser.parseString(value).getAsJsonArray();
                    boolean ids = list.size() > 0;
                    for (JsonElement e : list) {
                        ids &= e.isJsonObject() && e.getAsJsonObject().has("_id");
                    }
                    if (ids) {
                        return list;
                    }
                } catch (JsonParseException e) {
                    // not JSON: an ordinary field
                }
            }
        }
        return null;
    }

    /**
     * What the app reads of an uploaded file: a field {name}Url gives {name} as {"url": ...} with the
     * fields {name}X beside it as its members (fileUrl and fileDuration give file {"url", "duration"}),
     * a field {name}Urls (comma-separated) gives {name}s as a list of {"url": ...}. An upload key that
     * is no URL gives the URL where files serves it.
     */
    private static void addFiles(JsonObject obj, Map<String, String> fields, String files) {
        for (Map.Entry<String, String> f : fields.entrySet()) {
            String name = f.getKey();
            if (name.endsWith("Urls") && !f.getValue().isEmpty()) {
                JsonArray list = new JsonArray();
                for (String url : f.getValue().split(",")) {
                    list.add(file(url, files));
                }
                obj.add(name.substring(0, name.length() - 4) + "s", list);
            } else if (name.endsWith("Url") && name.length() > 3 && !f.getValue().isEmpty()) {
                String prefix = name.substring(0, name.length() - 3);
                JsonObject file = file(f.getValue(), files);
                for (Map.Entry<String, String> g : fields.entrySet()) {
                    String member = g.getKey().substring(Math.min(prefix.length(), g.getKey().length()));
                    if (g.getKey().startsWith(prefix) && member.matches("[A-Z].*") && !member.equals("Url")) {
                        file.addProperty(Character.toLowerCase(member.charAt(0)) + member.substring(1), g.getValue());
                    }
                }
                obj.add(prefix, file);
            }
        }
    }

    private static JsonObject file(String url, String files) {
        JsonObject file = new JsonObject();
        file.addProperty("url", url.contains("://") ? url : files + url);
        return file;
    }

    /** The part of the list that the offset and limit query parameters ask for. */
    private static JsonArray page(JsonArray list, Map<String, String> query) {
        int offset = query.containsKey("offset") ? Integer.parseInt(query.get("offset")) : 0;
        int limit = query.containsKey("limit") ? Integer.parseInt(query.get("limit")) : list.size();
        JsonArray page = new JsonArray();
        for (int i = Math.max(offset, 0); i < list.size() && page.size() < limit; i++) {
            page.add(list.get(i));
        }
        return page;
    }

    /** What is stored at path, or else the element of the parent path's list with that _id. */
    private JsonElement lookup(String path) {
        JsonElement value = store.get(path);
        int slash = path.lastIndexOf('/');
        if (value == null && slash > 0) {
            JsonElement parent = store.get(path.substring(0, slash));
            if (parent != null && parent.isJsonArray()) {
                value = find(parent.getAsJsonArray(), path.substring(slash + 1));
            }
        }
        return value;
    }

    private static JsonElement find(JsonArray list, String id) {
        for (JsonElement e : list) {
            if (e.isJsonObject() && e.getAsJsonObject().has("_id")
                    && id.equals(e.getAsJsonObject().get("_id").getAsString())) {
                return e;
            }
        }
        return null;
    }

    /** Qiniu's upload host: form upload to /, or resumable upload by /mkblk, /bput and /mkfile. */
    private void qiniu(HttpExchange ex, String path, byte[] body) throws Exception {
        // Qiniu's client reads "X-Reqid" by exact name; Headers.set would send "X-reqid", putAll keeps the case.
        ex.getResponseHeaders().putAll(Collections.singletonMap("X-Reqid", Arrays.asList(newId())));
        JsonObject answer = new JsonObject();
        if (path.startsWith("/mkblk/") || path.startsWith("/bput/")) {
            String ctx = path.startsWith("/mkblk/") ? newId() : path.split("/")[2];
            if (path.startsWith("/mkblk/")) {
                blocks.put(ctx, new ByteArrayOutputStream());
            }
            ByteArrayOutputStream block = blocks.get(ctx);
            block.write(body);
            CRC32 crc = new CRC32();
            crc.update(body);
            answer.addProperty("ctx", ctx);
            answer.addProperty("crc32", crc.getValue());
            answer.addProperty("offset", block.size());
        } else {
            String key = null;
            byte[] data;
            if (path.equals("/")) {
                Map<String, byte[]> parts = parseMultipart(ex.getRequestHeaders().getFirst("Content-Type"), body);
                data = parts.get("file");
                key = parts.containsKey("key") ? new String(parts.get("key"), StandardCharsets.UTF_8) : null;
            } else {
                String[] segments = path.split("/");
                for (int i = 3; i + 1 < segments.length; i += 2) {
                    if (segments[i].equals("key")) {
                        key = new String(Base64.getUrlDecoder().decode(segments[i + 1]), StandardCharsets.UTF_8);
                    }
                }
                ByteArrayOutputStream all = new ByteArrayOutputStream();
                for (String ctx : new String(body, StandardCharsets.UTF_8).split(",")) {
                    all.write(blocks.remove(ctx).toByteArray());
                }
                data = all.toByteArray();
            }
            String hash = etag(data);
            key = key == null ? hash : key;
            files.put(key, data);
            answer.addProperty("key", key);
            answer.addProperty("hash", hash);
        }
        send(ex, 200, "application/json", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    /** Qiniu's file hash: url-safe base64 of 0x16 + SHA-1 (one 4 MB block) or 0x96 + SHA-1 of the blocks' SHA-1s. */
    private static String etag(byte[] data) throws Exception {
        int blockSize = 4 << 20;
        MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
        byte prefix = 0x16;
        if (data.length <= blockSize) {
            sha1.update(data);
        } else {
            prefix = (byte) 0x96;
            for (int off = 0; off < data.length; off += blockSize) {
                sha1.update(MessageDigest.getInstance("SHA-1").digest(
                        Arrays.copyOfRange(data, off, Math.min(off + blockSize, data.length))));
            }
        }
        byte[] out = new byte[21];
        out[0] = prefix;
        System.arraycopy(sha1.digest(), 0, out, 1, 20);
        return Base64.getUrlEncoder().encodeToString(out);
    }

    /** Multipart form parts by name (file parts give their bytes). */
    private static Map<String, byte[]> parseMultipart(String contentType, byte[] body) {
        Map<String, byte[]> parts = new HashMap<String, byte[]>();
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] data = new byte[body.length + 2];
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(body, 0, data, 2, body.length);
        int start = indexOf(data, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int headersEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = indexOf(data, delimiter, headersStart);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(data, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            int name = headers.indexOf("name=\"");
            if (name >= 0) {
                parts.put(headers.substring(name + 6, headers.indexOf('"', name + 6)),
                        Arrays.copyOfRange(data, headersEnd + 4, next));
            }
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static Map<String, String> parseForm(String form) throws IOException {
        Map<String, String> fields = new LinkedHashMap<String, String>();
        if (form != null && form.length() > 0) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                fields.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return fields;
    }

    /** The path without repeated or trailing slashes. */
    private static String normalize(String path) {
        String p = path.replaceAll("/+", "/");
        return p.length() > 1 && p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 24);
    }

    private static void answer(HttpExchange ex, String path, JsonElement value) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", json(path, 0, null, value));
    }

    private static void answerError(HttpExchange ex, String path, int status, String message) throws IOException {
        send(ex, status, "application/json; charset=utf-8", json(path, status, message, null));
    }

    /** Paths under /api/ answer in the JsonResult envelope; other paths answer bare. */
    private static byte[] json(String path, int errorCode, String errorMessage, JsonElement value) {
        JsonObject out = new JsonObject();
        if (path.startsWith("/api/")) {
            out.addProperty("errorCode", errorCode);
            out.addProperty("errorMessage", errorMessage);
            out.add("result", value);
        } else if (errorMessage != null) {
            out.addProperty("error", errorMessage);
        }
        return GSON.toJson(path.startsWith("/api/") || errorMessage != null ? out : value)
                .getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // One exchange per connection. The JDK server drops a kept-alive connection after 30 s idle, but
        // the JDK client may put it back in its keep-alive cache much later (an answer left unread is
        // returned when collected) and sends a fixed-length PUT on it unchecked and without a retry.
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        OutputStream out = ex.getResponseBody();
        out.write(data);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
