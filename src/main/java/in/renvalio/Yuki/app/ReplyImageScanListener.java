package in.renvalio.Yuki.app;

import android.widget.LinearLayout;

import in.renvalio.Yuki.data.Image;

/**
 * Receives a reply's content, price and images, together with the container showing them.
 */
public interface ReplyImageScanListener {
    public void scanImage(LinearLayout contentContainer, String content, int price, Image[] images);
}
