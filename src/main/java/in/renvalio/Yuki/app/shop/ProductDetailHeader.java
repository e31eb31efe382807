/*
 * Top row of the product detail list, showing the product's cover image, name and price text, plus
 * a share button. render fills the views and keeps the goods so the share handler can use it
 * later. The cover is resized so that its height follows the first image's aspect ratio at full
 * screen width. Clicking share opens a SharePopWindow for the stored goods, and its wave button
 * opens LatestWaveActivity with the share text.
 */
package in.renvalio.Yuki.app.shop;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.chat.LatestWaveActivity;
import in.renvalio.Yuki.app.share.SharePopWindow;
import in.renvalio.Yuki.data.Goods;
import in.renvalio.Yuki.data.Image;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.misc.ScreenUtil;

import java.text.DecimalFormat;

public class ProductDetailHeader extends LinearLayout {

    /**
     * Package-visible rather than private so the ButterKnife binder in this package can assign it.
     */
    @Bind(R.id.product_cover)
    ImageView cover;

    @Bind(R.id.product_title)
    TextView title;

    @Bind(R.id.product_price)
    TextView price;

    private static DecimalFormat df = new DecimalFormat("0.00");

    private Goods goods;


    public ProductDetailHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ProductDetailHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProductDetailHeader(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_product_detail_header, this);
        // Binding right after inflation fills cover, title and price before render can be called.
        ButterKnife.bind(this, this);
    }

    public void render(Goods goods) {
        this.goods = goods;
        title.setText(goods.getName());

        // Without images the cover keeps its layout height and gets no picture.
        if ((goods.getImages() != null) && (goods.getImages().length >= 1)) {
            resetCoverHeight(this.cover, goods.getImages()[0]);
            ImageDisplayHelper.displayImage(goods.getImages()[0].getUrl(), this.cover);
        }
        price.setText(goods.getPriceAreaString());
    }

    @OnClick(R.id.product_share)
    void onShareClicked(View v) {
        showShareWindow();
    }

    private void resetCoverHeight(ImageView imageView, Image image) {
        cover.setScaleType(ImageView.ScaleType.FIT_XY);
        LinearLayout.LayoutParams params =
                (LayoutParams) cover.getLayoutParams();
        int width = image.getWidth();
        int height = image.getHeight();
        // Multiplying before dividing keeps integer precision. A 1080 px wide screen and an
        // 800x600 image give 1080*600/800 = 810 px. The image width must be nonzero.
        params.height = ScreenUtil.getWidth() * height / width;
        imageView.setLayoutParams(params);
    }

    private void showShareWindow() {
        // Does nothing until render has stored a goods.
        if (this.goods != null) {
            SharePopWindow window = new SharePopWindow(getContext(), this.goods);
            window.enableWaveBtn(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), LatestWaveActivity.class);
                    // The share content and URL are joined with no separator between them.
                    intent.putExtra("message", goods.createShare().getContent() + goods.createShare().getUrl());
                    getContext().startActivity(intent);

                }
            });
            window.enableQZoneBtn(new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            window.enableQQBtn(new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            window.enableWeiboBtn(new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            window.enableCopyBtn(new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            window.enableWechatBtn(new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            window.enableMomentBtn(new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            window.enableCancelBtn(null);
            window.show();
        }
    }

    public ImageView getCover() {
        return cover;
    }
}
