/*
 * Draws one row in an album's goods list. The constructors inflate the item layout and bind its
 * views, and render fills them from a Goods and its list position. Optional parts collapse when
 * they are empty: the description hides when it has no text and the cover hides when there is no
 * image. Otherwise the cover is resized to keep the image's proportions within the side margins.
 */
package in.renvalio.Yuki.app.shop;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.Goods;
import in.renvalio.Yuki.data.Image;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.misc.ScreenUtil;

public class ProductAlbunItem extends LinearLayout {

    @Bind(R.id.album_item_title)
    TextView title;

    @Bind(R.id.album_item_info)
    TextView info;

    @Bind(R.id.album_item_price)
    TextView price;

    @Bind(R.id.album_item_cover)
    ImageView cover;

    @Bind(R.id.album_item_position_text)
    TextView positionText;

    private Goods goods;

    public ProductAlbunItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ProductAlbunItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProductAlbunItem(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_product_album_item, this);
        ButterKnife.bind(this, this);
    }

    /**
     * @param position start with 0
     */
    public void render(Goods goods, int position) {
        this.goods = goods;

        title.setText(goods.getName());

        // GONE removes the space rather than leaving a gap. Each branch sets visibility explicitly
        // so that a view rendered again for other goods does not keep the old state.
        if (TextUtils.isEmpty(goods.getDes())) {
            info.setVisibility(GONE);
        } else {
            info.setVisibility(VISIBLE);
            info.setText(goods.getDes());
        }

        if (goods.getImage() != null) {
            cover.setVisibility(VISIBLE);
            resetCoverHeight(cover, goods.getImage());
            ImageDisplayHelper.displayImage(goods.getImage().getUrl(), cover);
        } else {
            cover.setVisibility(GONE);
        }

        price.setText(goods.getShowPrice());

        // The number is shown one-based: position 0 displays "1".
        positionText.setText(String.valueOf(position + 1));
    }

    // Fit the cover to screen width minus 16dp margins, keeping the image's aspect ratio
    private void resetCoverHeight(ImageView cover, Image image) {
        // The width is the screen width minus 16dp on each side. For example, with a 1080 px
        // screen, 48 px per 16dp and an 800×600 image: (1080 − 96) × 600 / 800 = 738. The image
        // width must be non-zero.
        cover.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams params = (LayoutParams) cover.getLayoutParams();
        int width = image.getWidth();
        int height = image.getHeight();
        params.height = (int)((ScreenUtil.getWidth() - ScreenUtil.dp2px(16) * 2) * height / width);
        cover.setLayoutParams(params);
    }
}
