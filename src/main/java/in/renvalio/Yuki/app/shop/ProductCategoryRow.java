/*
 * Draws a row of two goods cards in the category grid. The constructors inflate and bind both
 * cards. render picks this row's pair out of the adapter's flat goods list by row position.
 */
package in.renvalio.Yuki.app.shop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.Goods;

import java.util.List;

public class ProductCategoryRow extends LinearLayout {

    @Bind({R.id.product_row_item_1, R.id.product_row_item_2})
    ProductCategoryItem[] items;

    public ProductCategoryRow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ProductCategoryRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProductCategoryRow(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_product_item_row, this);
        ButterKnife.bind(this, this);
    }

    // Renders the two goods at indexes position * 2 and position * 2 + 1
    public void render(List<Goods> goodses, int position) {
        // For example, with 5 goods, row 2 needs index 4, which exists, so card 0 shows it. Index
        // 5 does not exist, so card 1 becomes INVISIBLE.
        if (goodses.size() > position * 2) {
            items[0].setVisibility(VISIBLE);
            items[0].render(goodses.get(position * 2));
        } else {
            // INVISIBLE rather than GONE keeps the empty slot's space in the layout.
            items[0].setVisibility(INVISIBLE);
        }

        if (goodses.size() > position * 2 + 1) {
            items[1].setVisibility(VISIBLE);
            items[1].render(goodses.get(position * 2 + 1));
        } else {
            items[1].setVisibility(INVISIBLE);
        }
    }
}
