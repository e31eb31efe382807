/*
 * Adapter over followed users for a group invite: each row is an InviteFriendItemView, built once
 * and then reused.
 */
package in.renvalio.Yuki.app.chat;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import in.renvalio.Yuki.app.SingleTypeAdapter;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.view.InviteFriendItemView;

/**
 * Followed users to invite into a chat group, one InviteFriendItemView (with its tick) per row.
 */
public class InviteFriendListAdapter extends SingleTypeAdapter<User> {

    public InviteFriendListAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reused views are bound again below with the user, its position and the list size.
        if (convertView == null) {
            convertView = new InviteFriendItemView(getActivity());
        }
        ((InviteFriendItemView) convertView).setUp(getItem(position), position, getCount());
        return convertView;
    }
}
