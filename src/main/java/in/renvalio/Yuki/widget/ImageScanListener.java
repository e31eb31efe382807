/*
 * Callback interface that hands a listener an array of images together with one position within
 * it.
 */
package in.renvalio.Yuki.widget;

import in.renvalio.Yuki.data.Image;

public interface ImageScanListener {
    void scanImage(int position, Image[] imageList);
}
