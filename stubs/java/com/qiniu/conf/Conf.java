// Stand-in for the old Qiniu SDK's Conf as the app uses it: bucket, upload token and domain.
package com.qiniu.conf;

import com.qiniu.android.utils.UrlSafeBase64;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URI;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Holds the bucket uploads go to. getToken() makes an upload token for it (put policy: the bucket
 * as scope, valid for an hour), signed with the keys in the system properties
 * "yuki.qiniu.accessKey" and "yuki.qiniu.secretKey"; without them the token carries no signature,
 * which Qiniu refuses and the stand-in server accepts. getDomain() is where uploaded files are
 * read: with "yuki.server" set, its host and port and the stand-in server's /files path (files are
 * read at "http://" + getDomain() + "/" + key), else "BUCKET.example".
 */
public class Conf {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private static volatile String bucketName;

    public static void setBUCKET_NAME(String bucket) {
        bucketName = bucket;
    }

    /**
     * The token for the current bucket, or null when no bucket is set.
     */
    public static String getToken() {
        String bucket = bucketName;
        if (bucket == null) {
            return null;
        }
        try {
            JSONObject policy = new JSONObject();
            policy.put("scope", bucket);
            policy.put("deadline", System.currentTimeMillis() / 1000 + 3600);
            String encodedPolicy = UrlSafeBase64.encodeToString(policy.toString().getBytes(UTF_8));
            String accessKey = System.getProperty("yuki.qiniu.accessKey", "");
            String secretKey = System.getProperty("yuki.qiniu.secretKey", "");
            String sign = "";
            if (!secretKey.isEmpty()) {
                Mac mac = Mac.getInstance("HmacSHA1");
                mac.init(new SecretKeySpec(secretKey.getBytes(UTF_8), "HmacSHA1"));
                sign = UrlSafeBase64.encodeToString(mac.doFinal(encodedPolicy.getBytes(UTF_8)));
            }
            return accessKey + ":" + sign + ":" + encodedPolicy;
        } catch (JSONException | GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getDomain() {
        String server = System.getProperty("yuki.server");
        if (server != null && !server.isEmpty()) {
            URI uri = URI.create(server);
            return (uri.getPort() == -1 ? uri.getHost() : uri.getHost() + ":" + uri.getPort()) + "/files";
        }
        return bucketName + ".example";
    }
}
