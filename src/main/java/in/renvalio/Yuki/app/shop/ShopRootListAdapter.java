/*
 * Adapter for the shop home's recommended goods. It is driven through the PageAdapter clear and
 * add calls and renders each item into a reused or new ProductItemView.
 */
package in.renvalio.Yuki.app.shop;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import in.renvalio.Yuki.app.PageAdapter;
import in.renvalio.Yuki.data.GoodsRecommendItem;
import in.renvalio.Yuki.view.ProductItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * Recommended items of the shop home, one ProductItemView card each.
 */
public class ShopRootListAdapter extends BaseAdapter implements PageAdapter<GoodsRecommendItem> {
    /**
     * Rows are kept in arrival order; add appends whatever comes, duplicates included.
     */
    private List<GoodsRecommendItem> datas = new ArrayList<>();

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProductItemView view;
        // Any view that is not a ProductItemView, null included, is replaced, so the cast stays
        // valid.
        if (convertView instanceof ProductItemView) {
            view = (ProductItemView) convertView;
        } else {
            view = new ProductItemView(parent.getContext());
        }
        view.render(datas.get(position));
        return view;
    }

    @Override
    public void clear() {
        // Clearing redraws at once, so the list shows empty until the next add.
        datas.clear();
        notifyDataSetChanged();
    }

    /**
     * A null array changes nothing; pages are appended in order.
     */
    @Override
    public void add(GoodsRecommendItem[] data) {
        if (data != null) {
            for (GoodsRecommendItem item : data) {
                datas.add(item);
            }
            // Redraws once per page rather than once per item.
            notifyDataSetChanged();
        }
    }
}
