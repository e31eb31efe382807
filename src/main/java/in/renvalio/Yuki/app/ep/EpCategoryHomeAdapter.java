/*
 * Renders each EpCategory as an EpCategoryView, reusing recycled views and applying the tracking
 * name and the category again on every call.
 */
package in.renvalio.Yuki.app.ep;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import in.renvalio.Yuki.app.SingleTypeAdapter;
import in.renvalio.Yuki.data.ep.EpCategory;
import in.renvalio.Yuki.view.ep.EpCategoryView;

public class EpCategoryHomeAdapter extends SingleTypeAdapter<EpCategory> {
    private String pv;

    public void setPv(String pv) {
        this.pv = pv;
    }

    public EpCategoryHomeAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = new EpCategoryView(getActivity());
        }

        // Recycled views keep their previous pv and category, so both are set again on each bind.
        // The cast relies on this adapter creating only EpCategoryView rows.
        EpCategoryView epCategoryView = (EpCategoryView) convertView;
        epCategoryView.setPv(pv);

        EpCategory epCategory = getItem(position);
        epCategoryView.setUp(epCategory);

        return convertView;
    }
}
