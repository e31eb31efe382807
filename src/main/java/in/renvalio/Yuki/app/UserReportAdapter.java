/*
 * Binds each UserReport to a UserReportItemView and passes the row's position and the total count
 * along with the item.
 */
package in.renvalio.Yuki.app;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import in.renvalio.Yuki.data.UserReport;
import in.renvalio.Yuki.view.UserReportItemView;

/**
 * Report reasons, one UserReportItemView per row; the row shows the reason's tick.
 */
public class UserReportAdapter extends SingleTypeAdapter<UserReport> {

    public UserReportAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is created only when none is offered; a recycled view is cast and bound
        // again.
        if (convertView == null) {
            convertView = new UserReportItemView(getActivity());
        }
        ((UserReportItemView) convertView).setUp(getItem(position), position, getCount());
        return convertView;
    }
}
