/*
 * Lists one product as rows: a header at position 0, one description row per entry of the goods'
 * content array, and a footer last. Header and footer are single cached views, created on first
 * request and reused, while description rows go through the list's normal view recycling. setGoods
 * swaps the data, re-renders an existing header and tells the list to redraw.
 */
package in.renvalio.Yuki.app.shop;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import in.renvalio.Yuki.data.Goods;

public class ProductDetailAdapter extends BaseAdapter {

    private Goods goods;
    private ProductDetailHeader header;
    private ProductDetailFooter footer;

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_DESC  = 1;
    private static final int TYPE_FOOTER = 2;

    @Override
    public int getCount() {
        // No goods gives an empty list, and null content still yields the header and footer. For
        // example, three content entries give 5 rows, with positions 1 to 3 as descriptions.
        return goods == null ? 0 : goods.getContent() == null ? 2 : goods.getContent().length + 2;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the three TYPE_ constants so the list keeps a separate recycle pool for each
        // row kind.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : position == getCount() - 1 ? TYPE_FOOTER : TYPE_DESC;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        switch (getItemViewType(position)) {
            case TYPE_FOOTER:
                if (footer != null) return footer;
                footer = new ProductDetailFooter(parent.getContext());
                return footer;

            case TYPE_HEADER:
                // The cached header is returned without rendering again, so later data reaches it
                // only through setGoods.
                if (header != null) return header;
                header = new ProductDetailHeader(parent.getContext());
                header.render(goods);
                return header;

            case TYPE_DESC:
                ProductDescItem item;
                if (convertView != null && convertView instanceof ProductDescItem)
                    item = (ProductDescItem) convertView;
                else {
                    item = new ProductDescItem(parent.getContext());
                }
                // Position 1 maps to content index 0 because the header takes position 0.
                item.render(goods.getContent()[position - 1]);
                return item;
        }
        return null;
    }

    public Goods getGoods() {
        return goods;
    }

    public void setGoods(Goods goods) {
        this.goods = goods;
        // Needed because getView never re-renders a header it has already built.
        if (header != null && goods != null) header.render(goods);
        notifyDataSetChanged();
    }


    public ProductDetailHeader getHeader() {
        return header;
    }
}
