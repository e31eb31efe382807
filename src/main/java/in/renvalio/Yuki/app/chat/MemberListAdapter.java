/*
 * Renders chat group member rows, each a ChatGroupMemberItemView, from the UserChatGroup items
 * held by SingleTypeAdapter. The caller sets where the owner, admin and member sections begin.
 * getView compares each row position with those starts to choose section headings, the last-row
 * flag and whether a separator line is drawn.
 */
package in.renvalio.Yuki.app.chat;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import in.renvalio.Yuki.app.SingleTypeAdapter;
import in.renvalio.Yuki.data.chat.UserChatGroup;
import in.renvalio.Yuki.view.ChatGroupMemberItemView;

public class MemberListAdapter extends SingleTypeAdapter<UserChatGroup> {

    /**
     * Row indexes where each section begins. All are 0 until their setters run, so by default row
     * 0 counts as the start of every section.
     */
    private int firstOwnerPosition, firstAdminPosition, firstMemberPosition;

    public void setFirstOwnerPosition(int firstOwnerPosition) {
        this.firstOwnerPosition = firstOwnerPosition;
    }

    public void setFirstAdminPosition(int firstAdminPosition) {
        this.firstAdminPosition = firstAdminPosition;
    }

    public void setFirstMemberPosition(int firstMemberPosition) {
        this.firstMemberPosition = firstMemberPosition;
    }

    public MemberListAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = new ChatGroupMemberItemView(getActivity());
        }

        ChatGroupMemberItemView itemView = (ChatGroupMemberItemView) convertView;
        // The separator is hidden on the row just before a new section and on the last row. For
        // example, with admins from 2 and members from 5, rows 1 and 4 and the final row get no
        // line.
        boolean shouldDisplaySepLine = true;
        if (position + 1 == firstAdminPosition || position + 1 == firstMemberPosition || position == getCount() - 1) {
            shouldDisplaySepLine = false;
        }
        itemView.setUp(
                getItem(position),
                shouldDisplaySepLine,
                firstOwnerPosition == position,
                firstAdminPosition == position,
                firstMemberPosition == position,
                position == getCount() - 1 ? true : false
        );

        return convertView;
    }
}
