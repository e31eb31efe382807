/*
 * A square shop-category tile whose three constructors all call init to inflate its layout, bind
 * the image view and size the tile for a four-per-row flow layout. render then shows the
 * category's image and sets a click handler that logs a tracking event and starts the category
 * screen.
 */
package in.renvalio.Yuki.app.shop;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.ProductCategory;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.misc.ScreenUtil;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.Yuki.view.RoundImageView;

import org.apmem.tools.layouts.FlowLayout;

public class ProductCategoryView extends RelativeLayout {
    @Bind(R.id.category_image)
    RoundImageView roundImageView;

    public ProductCategoryView(Context context) {
        super(context);
        init();
    }

    public ProductCategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProductCategoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_product_category, this);
        // Binding must follow the inflate, because category_image only exists among this view's
        // children after inflation.
        ButterKnife.bind(this, this);

        roundImageView.setRectAdius(ScreenUtil.dp2px(3));

        // Four 12dp left margins use 48dp of the 60dp subtracted. For example, a 1080px screen at
        // 3x density gives (1080 - 180) / 4 = 225px per side.
        int width = (int) ((ScreenUtil.getRealWidth() - ScreenUtil.dp2px(60)) / 4);  // 每行四个方格
        FlowLayout.LayoutParams fllp = new FlowLayout.LayoutParams(width, width);
        fllp.width = width;
        fllp.height = width;
        fllp.topMargin = (int) ScreenUtil.dp2px(12);
        fllp.leftMargin = (int) ScreenUtil.dp2px(12);
        this.setLayoutParams(fllp);
    }

    /**
     * The category's image must be non-null, since its URL is read directly. Calling render again
     * replaces the previous click listener.
     */
    public void render(final ProductCategory category) {
        ImageDisplayHelper.displayImage(category.getImage().getUrl(), roundImageView);
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The event label is built from the category name, so a category named Tea logs
                // "good.Tea.click".
                TrackUtil.trackEvent("shop","good." + category.getName() + ".click");

                Intent intent = ShopCategoryFragmentActivity.makeIntentToMe(getContext(), category);
                getContext().startActivity(intent);
            }
        });
    }
}
