package in.renvalio.Yuki.group;

import android.content.ContentProvider;
import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.provider.MediaStore;

import in.renvalio.Yuki.DeviceMediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/**
 * Pictures for the group and picture tests: PNG files on the device with their MediaStore rows
 * (what the image pickers query), and PNG files uploaded to the stand-in server, which serves them
 * at /files/KEY.
 */
public final class TestImages {

    private TestImages() {
    }

    /** A width x height PNG. */
    public static byte[] png(int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, new Color(x * 255 / width, y * 255 / height, 128).getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /**
     * Writes a PNG photo into the app's files and adds its row to the MediaStore images table, in
     * the album (bucket) named bucket. Returns the file's path.
     */
    public static String addPhoto(String name, String bucket, int width, int height) throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(new File(context.getFilesDir(), "DCIM"), name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), png(width, height));
        // rows go straight into the test's media store
        ContentProviderClient client = context.getContentResolver().acquireContentProviderClient(MediaStore.AUTHORITY);
        ContentProvider provider = client == null ? null : client.getLocalContentProvider();
        if (client != null) {
            client.close();
        }
        DeviceMediaStore images = provider instanceof DeviceMediaStore ? (DeviceMediaStore) provider
                : Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, bucket);
        images.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file.getAbsolutePath();
    }

    /**
     * Uploads a PNG to the stand-in server the way Qiniu's form upload does (multipart POST to /)
     * and answers the address it is served at.
     */
    public static String upload(String key, byte[] data) throws IOException {
        String server = System.getProperty("yuki.server");
        String boundary = "----yuki" + System.nanoTime();
        HttpURLConnection c = (HttpURLConnection) new URL(server + "/").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"key\"\r\n\r\n" + key + "\r\n"
                    + "--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + key
                    + "\"\r\nContent-Type: image/png\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(data);
            out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        }
        if (c.getResponseCode() != 200) {
            throw new IOException("upload answered " + c.getResponseCode());
        }
        c.getInputStream().close();
        return server + "/files/" + key;
    }

    /** Merges a JSON object into what the stand-in server keeps at path (PUT with a JSON body). */
    public static void put(String path, String json) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("yuki.server") + path).openConnection();
        c.setRequestMethod("PUT");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        if (c.getResponseCode() != 200) {
            throw new IOException("PUT " + path + " answered " + c.getResponseCode());
        }
        c.getInputStream().close();
    }

    /** The bytes served at url. */
    public static byte[] download(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
