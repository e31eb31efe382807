package in.renvalio.Yuki.misc;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import in.renvalio.Yuki.YukiApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers for photos taken or picked for a post, and for snapshots of a screen to share.
 */
public class ImageUtil {

    /** Longest side of a thumbnail from decodeUriAsTinyBitmap, at least. */
    private static final int TINY_SIDE = 240;

    /**
     * A file name for a new camera photo, e.g. "IMG_20150101_200405.jpg".
     */
    public static String getPhotoFileName() {
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg";
    }

    /**
     * The picture scaled down by a power of two so its shorter side stays at least 240 px, for
     * thumbnails. Null when it can't be read.
     */
    public static Bitmap decodeUriAsTinyBitmap(Uri uri) {
        if (uri == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(uri, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        while (Math.min(options.outWidth, options.outHeight) / (sampleSize * 2) >= TINY_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return decode(uri, options);
    }

    private static Bitmap decode(Uri uri, BitmapFactory.Options options) {
        InputStream in = null;
        try {
            in = YukiApplication.getInstance().getContentResolver().openInputStream(uri);
            return in == null ? null : BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | OutOfMemoryError | SecurityException e) {
            return null;
        } finally {
            CloseableUtil.close(in);
        }
    }

    /**
     * Draws the view as it is now into a JPEG in the app's cache folder and returns the file's
     * path; null when the view has no size yet or the file can't be written.
     */
    public static String saveViewAsImage(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        File dir = YukiApplication.getInstance().getExternalCacheDir();
        if (dir == null) {
            dir = YukiApplication.getInstance().getCacheDir();
        }
        File file = new File(dir, "share_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        } finally {
            CloseableUtil.close(out);
            bitmap.recycle();
        }
    }
}
