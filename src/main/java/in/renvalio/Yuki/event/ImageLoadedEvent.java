package in.renvalio.Yuki.event;

import android.graphics.Bitmap;

/**
 * An image that finished loading, with the URL it was loaded from.
 */
public class ImageLoadedEvent {
    private String url;
    private Bitmap bitmap;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
