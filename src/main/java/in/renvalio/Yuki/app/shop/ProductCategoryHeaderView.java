/*
 * Builds a header holding a flow of category views. The constructors inflate the layout and bind
 * its FlowLayout. render replaces the flow's children with one ProductCategoryView per category,
 * up to four.
 */
package in.renvalio.Yuki.app.shop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.ProductCategory;

import org.apmem.tools.layouts.FlowLayout;

public class ProductCategoryHeaderView extends LinearLayout {

    @Bind(R.id.flowLayout)
    FlowLayout flowLayout;

    public ProductCategoryHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ProductCategoryHeaderView(Context context) {
        super(context);
        init();
    }

    public ProductCategoryHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_product_category_header, this);
        ButterKnife.bind(this, this);
    }

    // Shows at most the first four categories
    private void initCategory(ProductCategory[] productCategories) {
        // A null or empty array keeps whatever categories were shown before, because
        // removeAllViews runs only when there is something to add.
        if (productCategories != null && productCategories.length != 0) {
            flowLayout.removeAllViews();
            // Math.min caps the loop: 7 categories show indexes 0 to 3, while 2 categories show
            // both.
            for (int i = 0; i < Math.min(productCategories.length, 4); i++) {
                ProductCategory category = productCategories[i];
                ProductCategoryView categoryView = new ProductCategoryView(getContext());
                categoryView.render(category);
                flowLayout.addView(categoryView);
            }
        }
    }

    public void render(ProductCategory[] productCategories) {
        initCategory(productCategories);
    }
}
