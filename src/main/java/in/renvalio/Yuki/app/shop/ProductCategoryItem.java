/*
 * Draws one goods card in a two-column grid. The constructors inflate and bind its views. render
 * fills the title, price and sold count, sizes the cover from the screen width, and installs a
 * click listener. A tap first reports a view of the goods through the product API, then records a
 * tracking event and opens the product detail screen with the goods id.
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

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.api.ProductAPI;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.Goods;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.misc.ScreenUtil;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.Yuki.view.RoundImageView;

public class ProductCategoryItem extends LinearLayout {

    @Bind(R.id.album_item_title)
    TextView title;

    @Bind(R.id.album_item_price)
    TextView price;

    @Bind(R.id.purchase_count)
    TextView purchaseCount;

    @Bind(R.id.album_item_cover)
    RoundImageView cover;

    /**
     * Set by render and read by the click listener, so a click acts on the goods that was rendered
     * last.
     */
    private Goods goods;

    public ProductCategoryItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ProductCategoryItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProductCategoryItem(Context context) {
        super(context);
        init(context);
    }


    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_product_category_product_item, this);
        ButterKnife.bind(this, this);
    }

    public void render(Goods goods) {
        this.goods = goods;
        title.setText(goods.getName());
        cover.setCornerRadius(ScreenUtil.dp2px(3), ScreenUtil.dp2px(3), 0f, 0f);
        if (goods.getImage() != null) {
            cover.setVisibility(VISIBLE);
            resetCoverHeight(cover);
            ImageDisplayHelper.displayImage(goods.getImages()[0].getUrl(), cover);
        } else {
            cover.setVisibility(GONE);
        }

        // The price gets a ¥ prefix and the sold count is wrapped in 已售…件, e.g. price 39 and count
        // 120 read ¥39 and 已售120件.
        price.setText("¥" + goods.getPrice());
        purchaseCount.setText("已售" + goods.getPurchasedCount() + "件");

        // The listener is set here rather than in init, so a card becomes clickable only once it
        // has goods.
        setOnClickListener(onClickListener);
    }

    // Half the screen width minus margins, at an 18:11 aspect ratio
    private void resetCoverHeight(ImageView cover) {
        // For example, a 1080 px screen with 108 px for 36dp gives (1080 − 108) / 2 = 486, then /
        // 18 × 11 = 297 px tall. The math is done in float and truncated by the cast.
        cover.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams params = (LayoutParams) cover.getLayoutParams();
        params.height = (int)((ScreenUtil.getWidth() - ScreenUtil.dp2px(36)) / 2f / 18 * 11);
        cover.setLayoutParams(params);
    }

    private void updateView(String id) {
        ProductAPI productAPI = RetrofitAdapter.getInstance().create(ProductAPI.class);
        // Both callbacks are empty, so the result of the report changes nothing on screen and the
        // navigation in the click handler goes ahead either way.
        productAPI.viewRecommand(id, new BaseApiListener<Void>() {
            @Override
            protected void onApiSuccess(Void obj) {

            }

            @Override
            protected void onApiFailure(ApiErrorMessage message) {

            }
        });
    }

    private OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            updateView(goods.get_id());
            TrackUtil.trackEvent("shop", "good.click");
            Intent intent = new Intent(getContext(), ProductDetailActivity.class);
            intent.putExtra("productId", goods.get_id());
            getContext().startActivity(intent);
        }
    };
}
