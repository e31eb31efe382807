/*
 * Adapter for episode search results: each row is an EpView, created new when the offered view is
 * null or of another type.
 */
package in.renvalio.Yuki.app.search;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import in.renvalio.Yuki.app.SingleTypeAdapter;
import in.renvalio.Yuki.data.Ep;
import in.renvalio.Yuki.view.ep.EpView;

/**
 * Episode results of a search, one EpView row each.
 */
public class SearchEpAdapter extends SingleTypeAdapter<Ep> {

    public SearchEpAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The instanceof test rejects null as well as foreign views, so the cast below holds.
        if (!(convertView instanceof EpView)) {
            convertView = new EpView(getActivity());
        }
        ((EpView) convertView).setUp(getItem(position), position, getCount(), true, false);
        return convertView;
    }
}
