/*
 * List adapter for User items in which each row is a UserStudioAnimesView, created when needed and
 * reused when the list passes back a recycled view.
 */
package in.renvalio.Yuki.app;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.view.UserStudioAnimesView;

public class UserStudioListAdapter extends SingleTypeAdapter<User> {

    private String pv;

    public void setPv(String pv) {
        this.pv = pv;
    }

    public UserStudioListAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row view is built only when no recycled one is given. pv is set before setUp on
        // every call, so reused rows also get the adapter's current value.
        if (convertView == null) {
            convertView = new UserStudioAnimesView(getActivity());
        }
        ((UserStudioAnimesView) convertView).setPv(pv);
        ((UserStudioAnimesView) convertView).setUp(getItem(position));
        return convertView;
    }
}
