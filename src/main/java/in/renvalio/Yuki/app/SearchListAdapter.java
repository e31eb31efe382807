package in.renvalio.Yuki.app;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import in.renvalio.Yuki.view.SearchHotItemView;

/**
 * Keywords in the hot and history grids of the search screen, one SearchHotItemView each.
 */
public class SearchListAdapter extends SingleTypeAdapter<String> {

    public SearchListAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (!(convertView instanceof SearchHotItemView)) {
            convertView = new SearchHotItemView(getActivity());
        }
        ((SearchHotItemView) convertView).setUp(getItem(position));
        return convertView;
    }
}
