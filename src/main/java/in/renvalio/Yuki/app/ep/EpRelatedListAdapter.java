package in.renvalio.Yuki.app.ep;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import in.renvalio.Yuki.app.SingleTypeAdapter;
import in.renvalio.Yuki.data.Ep;
import in.renvalio.Yuki.view.ep.EpView;

/**
 * Related episodes under an episode page: plain EpView rows without a top line, since the list's
 * tab bar sits right above them.
 */
public class EpRelatedListAdapter extends SingleTypeAdapter<Ep> {

    public EpRelatedListAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (!(convertView instanceof EpView)) {
            convertView = new EpView(getActivity());
        }
        ((EpView) convertView).setUp(getItem(position), false, position, getCount());
        return convertView;
    }
}
