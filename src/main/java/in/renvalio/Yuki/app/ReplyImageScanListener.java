package in.renvalio.Yuki.app;

import android.widget.LinearLayout;

import in.renvalio.Yuki.data.Image;

/**
 * Receives a topic's id and images, the position of the image opened, and the container showing
 * them.
 */
public interface ReplyImageScanListener {
    public void scanImage(LinearLayout contentContainer, String topicId, int position, Image[] images);
}
