/*
 * Feeds a list with rows of two goods each. The adapter keeps a flat list of goods and reports
 * half its size, rounded up, as the row count. Each ProductCategoryRow picks its pair from the
 * shared list by row position. add appends pages of goods and skips any already present.
 */
package in.renvalio.Yuki.app.shop;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import in.renvalio.Yuki.app.PageAdapter;
import in.renvalio.Yuki.data.Goods;

import java.util.ArrayList;
import java.util.List;

public class ProductCategoryAdapter extends BaseAdapter implements PageAdapter<Goods> {
    List<Goods> datas = new ArrayList<>();

    // Two goods per row
    @Override
    public int getCount() {
        // For example, 5 goods gives ceil(2.5) = 3 rows, and the last row holds one goods.
        return datas == null ? 0 : (int) Math.ceil(datas.size() / 2f);
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProductCategoryRow view;
        // A recycled view is cast and reused as it is, which expects this list to hand back only
        // ProductCategoryRow views.
        if (convertView != null) {
            view = (ProductCategoryRow) convertView;
        } else {
            view = new ProductCategoryRow(parent.getContext());
        }
        view.render(datas, position);
        return view;
    }

    @Override
    public void clear() {
        datas.clear();
        notifyDataSetChanged();
    }

    @Override
    public void add(Goods[] data) {
        if (data != null) {
            for (Goods item : data) {
                // contains compares with Goods.equals by scanning the list, so duplicates are
                // dropped at the cost of a linear scan per item.
                if (!datas.contains(item)) {
                    datas.add(item);
                }
            }
            notifyDataSetChanged();
        }
    }

    public List<Goods> getDatas() {
        return datas;
    }
}
