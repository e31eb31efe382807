/*
 * Adapter over the goods of an album, grown only through add. Each row is a ProductAlbunItem
 * rendered with its item and its zero-based position.
 */
package in.renvalio.Yuki.app.shop;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import in.renvalio.Yuki.data.Goods;

import java.util.ArrayList;
import java.util.List;

/**
 * The goods of one album, numbered from 1, one ProductAlbunItem each.
 */
public class ProductAlbumAdapter extends BaseAdapter {
    private List<Goods> datas = new ArrayList<>();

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
        ProductAlbunItem view;
        if (convertView instanceof ProductAlbunItem) {
            view = (ProductAlbunItem) convertView;
        } else {
            // New rows are built from the parent's context, so the adapter needs no activity.
            view = new ProductAlbunItem(parent.getContext());
        }
        view.render(datas.get(position), position);
        return view;
    }

    /**
     * A null array changes nothing; goods already listed are skipped.
     */
    public void add(Goods[] data) {
        if (data != null) {
            for (Goods item : data) {
                // Duplicates are found with contains, i.e. Goods.equals, and each check scans the
                // whole list.
                if (!datas.contains(item)) {
                    datas.add(item);
                }
            }
            // The list is redrawn for any non-null array, even when every item was a duplicate.
            notifyDataSetChanged();
        }
    }
}
