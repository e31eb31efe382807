/*
 * Row view for one part of a goods description, inflated from view_product_desc_item_text into
 * itself, that shows either the text or the picture.
 */
package in.renvalio.Yuki.app.shop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.GoodsDescItem;
import in.renvalio.Yuki.misc.ImageDisplayHelper;

/**
 * One row of a goods description: its text, or its picture when it has one.
 */
public class ProductDescItem extends LinearLayout {
    private TextView text;
    private ImageView image;

    public ProductDescItem(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_product_desc_item_text, this);
        text = (TextView) findViewById(R.id.text);
        image = (ImageView) findViewById(R.id.image);
    }

    public void render(GoodsDescItem item) {
        // A picture counts only when both the image and its URL are non-null; otherwise the text
        // shows.
        boolean hasImage = item.getImage() != null && item.getImage().getUrl() != null;
        // Both visibilities are set on every render, so a view rendered before switches to the
        // current kind.
        text.setVisibility(hasImage ? View.GONE : View.VISIBLE);
        image.setVisibility(hasImage ? View.VISIBLE : View.GONE);
        if (hasImage) {
            ImageDisplayHelper.displayImage(item.getImage().getUrl(), image);
        } else {
            text.setText(item.getText());
        }
    }
}
