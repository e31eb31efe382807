// Stand-in for the old Qiniu SDK's IO: uploads through the Qiniu 7 UploadManager.
package com.qiniu.io;

import android.content.Context;
import android.net.Uri;

import com.qiniu.android.common.ServiceAddress;
import com.qiniu.android.common.Zone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.auth.JSONObjectRet;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * Puts a file under a key with an upload token and reports to a JSONObjectRet. The upload goes to
 * the Qiniu library's own upload host, or, when the system property "yuki.server" is set (e.g.
 * "http://127.0.0.1:8765"), to that scheme, host and port with the library's path.
 */
public class IO {
    public static final String SERVER_PROPERTY = "yuki.server";

    private static UploadManager uploadManager;
    private static String uploadManagerServer;

    /**
     * Uploads the content a file:// or content:// URI names.
     */
    public static void putFile(Context context, String token, String key, Uri uri, PutExtra extra,
                               JSONObjectRet ret) {
        if (uri == null) {
            ret.onFailure(new IllegalArgumentException("no file to upload"));
            return;
        }
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            putFile(token, key, new File(uri.getPath()), extra, ret);
            return;
        }
        byte[] data;
        try {
            data = read(context.getContentResolver().openInputStream(uri));
        } catch (IOException | RuntimeException e) {
            ret.onFailure(e);
            return;
        }
        manager().put(data, key, token, completion(ret), options(extra, ret, data.length));
    }

    public static void putFile(String token, String key, File file, PutExtra extra, JSONObjectRet ret) {
        manager().put(file, key, token, completion(ret), options(extra, ret, file.length()));
    }

    /**
     * Success is an OK answer with a JSON body. From the "yuki.server" host a 200 answer with a
     * JSON body is enough: the library also asks for Qiniu's X-Reqid header, which a server built
     * on com.sun.net.httpserver cannot send in that spelling.
     */
    private static UpCompletionHandler completion(final JSONObjectRet ret) {
        final boolean standIn = System.getProperty(SERVER_PROPERTY) != null;
        return new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                boolean ok = info.isOK() || standIn && info.statusCode == 200;
                if (ok && response != null) {
                    ret.onSuccess(response);
                } else {
                    ret.onFailure(new IOException("upload failed: " + info));
                }
            }
        };
    }

    private static UploadOptions options(PutExtra extra, final JSONObjectRet ret, final long total) {
        UpProgressHandler progress = new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                ret.onProcess((long) (percent * total), total);
            }
        };
        if (extra == null) {
            return new UploadOptions(null, null, false, progress, null);
        }
        return new UploadOptions(extra.params, null, extra.checkCrc != 0, progress, null);
    }

    /**
     * One manager per upload host; a changed "yuki.server" gets a new one.
     */
    private static synchronized UploadManager manager() {
        String server = System.getProperty(SERVER_PROPERTY);
        if (uploadManager == null || !equal(server, uploadManagerServer)) {
            Configuration.Builder builder = new Configuration.Builder();
            if (server != null && !server.isEmpty()) {
                URI base = URI.create(server);
                builder.zone(new Zone(new ServiceAddress(moveTo(Zone.zone0.up.address, base)),
                        new ServiceAddress(moveTo(Zone.zone0.upBackup.address, base))));
            }
            uploadManager = new UploadManager(builder.build());
            uploadManagerServer = server;
        }
        return uploadManager;
    }

    private static String moveTo(URI address, URI server) {
        try {
            return new URI(server.getScheme(), address.getUserInfo(), server.getHost(), server.getPort(),
                    address.getPath(), address.getQuery(), address.getFragment()).toString();
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException("bad " + SERVER_PROPERTY + ": " + server, e);
        }
    }

    private static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    private static byte[] read(InputStream in) throws IOException {
        if (in == null) {
            throw new IOException("cannot open the file to upload");
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
