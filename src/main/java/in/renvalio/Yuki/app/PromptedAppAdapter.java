/*
 * Shows a PromptedAppItem array, set once in the constructor, as rows that each display one item's
 * name. A null array gives an empty list.
 */
package in.renvalio.Yuki.app;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.PromptedAppItem;

/**
 * Rows of promoted apps, one name per row. A null array gives an empty list.
 */
public class PromptedAppAdapter extends BaseAdapter {
    private Activity activity;
    private PromptedAppItem[] items;

    public PromptedAppAdapter(Activity activity, PromptedAppItem[] items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        // Because of the null guard the count is 0, so the list asks for no rows and getItem never
        // indexes a null array.
        return items == null ? 0 : items.length;
    }

    @Override
    public PromptedAppItem getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled: a convertView that is handed in is reused, and only its name text is
        // replaced.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.prompted_app_item, parent, false);
        }
        TextView nameView = (TextView) convertView.findViewById(R.id.appName);
        nameView.setText(getItem(position).getName());
        return convertView;
    }
}
