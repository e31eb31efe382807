/*
 * Builds the header row for an album list. Each constructor inflates a cover image and an info
 * text into this LinearLayout and binds them. render later fills them from a GoodsAlbum and sizes
 * the cover from the image's own dimensions.
 */
package in.renvalio.Yuki.app.shop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.GoodsAlbum;
import in.renvalio.Yuki.data.Image;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.misc.ScreenUtil;

public class ProductAlbumHeader extends LinearLayout {

    @Bind(R.id.product_album_header_cover)
    ImageView cover;

    @Bind(R.id.product_album_header_info)
    TextView info;

    public ProductAlbumHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ProductAlbumHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProductAlbumHeader(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_product_album_header, this);
        ButterKnife.bind(this, this);
    }

    /**
     * A null album leaves the header unchanged. A missing image keeps the previous cover and size,
     * but the info text is still set.
     */
    public void render(GoodsAlbum album) {
        if (album != null) {
            if (album.getImage() != null) {
                resetCoverHeight(cover, album.getImage());
                ImageDisplayHelper.displayImage(album.getImage().getUrl(), cover);
            }

            info.setText(album.getNoticeContent());
        }
    }

    // Stretch the cover to screen width while keeping the image's aspect ratio
    private void resetCoverHeight(ImageView cover, Image image) {
        // Height is screen width × image height / image width in integer math, e.g. 1080 × 600 /
        // 800 = 810. The image width must be non-zero. FIT_XY then fills that box without
        // cropping.
        cover.setScaleType(ImageView.ScaleType.FIT_XY);
        // The cast needs the cover's layout params to be LinearLayout ones.
        LayoutParams params = (LayoutParams) cover.getLayoutParams();
        int width = image.getWidth();
        int height = image.getHeight();
        params.height = ScreenUtil.getWidth() * height / width;
        cover.setLayoutParams(params);
    }

}
