/*
 * Adapts the mixed role and level entries for MemberLevelInfoActivity and draws each one as a
 * MemberLevelItemView. The two start positions mark where each section begins; the activity sets
 * them before adding data, and getView uses them to flag the first and last row of each section.
 * Edit mode is one flag for all rows, and setting it redraws the list.
 */
package in.renvalio.Yuki.app.chat;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import in.renvalio.Yuki.app.SingleTypeAdapter;
import in.renvalio.Yuki.data.chat.MemberBaseLevel;
import in.renvalio.Yuki.view.MemberLevelItemView;

public class MemberLevelInfoAdapter extends SingleTypeAdapter<MemberBaseLevel> {

    public int getRoleStartPosition() {
        return roleStartPosition;
    }

    public void setRoleStartPosition(int roleStartPosition) {
        this.roleStartPosition = roleStartPosition;
    }

    public int getMemberStartPosition() {
        return memberStartPosition;
    }

    public void setMemberStartPosition(int memberStartPosition) {
        this.memberStartPosition = memberStartPosition;
    }

    private int roleStartPosition;
    private int memberStartPosition;

    public MemberLevelInfoAdapter(Activity activity) {
        super(activity);
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    private boolean editMode;
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null)
            convertView = new MemberLevelItemView(getActivity());
        MemberLevelItemView itemView = (MemberLevelItemView) convertView;
        // The third argument is true at a section's first row and the fourth at its last: with 3
        // roles, rows 0 and 3 start sections, while row 2 and row getCount()-1 end them.
        itemView.setUp(this.getItem(position), editMode,
                position == roleStartPosition
                        || position == memberStartPosition,
                position == memberStartPosition -1
                        || position == getCount() -1);
        return convertView;
    }
}
