/*
 * Footer row view for the product detail list. Every constructor inflates its layout into itself
 * and binds it with ButterKnife, so it has content whether it is built in code or from XML.
 */
package in.renvalio.Yuki.app.shop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class ProductDetailFooter extends LinearLayout {
    public ProductDetailFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ProductDetailFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProductDetailFooter(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // Inflating with this as root attaches the layout's views as children of this
        // LinearLayout.
        LayoutInflater.from(context).inflate(R.layout.view_product_detail_footer, this);
        ButterKnife.bind(this, this);
    }
}
