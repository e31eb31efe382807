/*
 * Holds a list of keyword strings and draws each one in a search_suggestion_item row. One flag
 * shows or hides the history icon for every row at once.
 */
package in.renvalio.Yuki.app;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import in.renvalio.Yuki.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Keyword rows under the search box: suggestions for the typed text, or past searches, which carry
 * a history icon.
 */
public class SearchHintAdapter extends BaseAdapter {

    private List<String> data = new ArrayList<String>();
    private boolean showSearchHistory;

    public void setData(List<String> data) {
        // A null list is replaced by an empty one, so getCount and getView never see null. The
        // list passed in is kept as the same object.
        this.data = data == null ? new ArrayList<String>() : data;
    }

    /**
     * Neither setter calls notifyDataSetChanged, so callers must notify the adapter after changing
     * the data or the mode.
     */
    public void setShowSearchHistory(boolean showSearchHistory) {
        this.showSearchHistory = showSearchHistory;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_suggestion_item, parent, false);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.textView);
        ImageView iconImageView = (ImageView) convertView.findViewById(R.id.iconImageView);
        textView.setText(data.get(position));
        // Visibility is set on every bind because a recycled row may still carry the state of the
        // other mode.
        iconImageView.setVisibility(showSearchHistory ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
