package in.renvalio.Yuki.misc;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;

/**
 * Composes bitmaps with masks, e.g. a chat picture cut to the shape of its bubble.
 */
public class BitmapComposer {

    /**
     * Draws the mask drawable (usually a nine-patch bubble) stretched to the picture's size and
     * keeps the picture only where the mask is opaque. The source bitmap is left untouched.
     */
    public static Bitmap forChat(Bitmap source, Resources resources, int maskResource) {
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);

        Drawable mask = resources.getDrawable(maskResource);
        mask.setBounds(0, 0, width, height);
        mask.draw(canvas);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, 0, 0, paint);
        return result;
    }
}
