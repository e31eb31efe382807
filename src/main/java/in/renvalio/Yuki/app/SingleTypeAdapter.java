/*
 * Base list adapter that holds one list of items of type T and the activity it serves, while
 * subclasses supply the row views. Items are appended in batches with duplicates skipped, and each
 * change made through these methods notifies the list.
 */
package in.renvalio.Yuki.app;

import android.app.Activity;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class SingleTypeAdapter<T> extends BaseAdapter implements PageAdapter<T> {

    private List<T> data;
    private Activity activity;

    public SingleTypeAdapter(Activity activity) {
        data = new ArrayList<T>();
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position also serves as the id.
        return position;
    }

    @Override
    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    @Override
    public void add(T[] data) {
        if (data != null) {
            List<T> newData = Arrays.asList(data);
            for (T object : newData) {
                // Uses equals, so an item already held, or repeated within the same batch, is
                // skipped; holding [a, b] and adding [b, c, c] gives [a, b, c].
                if (!this.data.contains(object)) {
                    this.data.add(object);
                }
            }
            notifyDataSetChanged();
        }
    }

    public void remove(T t) {
        if (data != null) {
            data.remove(t);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<T> getData() {
        return data;
    }

    public Activity getActivity() {
        return activity;
    }
}
