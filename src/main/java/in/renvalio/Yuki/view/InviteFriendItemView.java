/*
 * One row of a friend-invite list, whose check box mirrors the checked flag held on its User.
 * setUp binds a User and picks the separator by row position. onClick flips the flag on the User
 * and updates the box, so the choice lives in the User and survives re-binding.
 */
package in.renvalio.Yuki.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.User;

public class InviteFriendItemView extends RelativeLayout implements View.OnClickListener {

    @Bind(R.id.checkBox) CheckBox checkBox;
    @Bind(R.id.userView) UserView userView;
    @Bind(R.id.seperateLine) View seperateLine;
    @Bind(R.id.seperateBottom) View seperateBottom;

    private User user;

    public InviteFriendItemView(Context context) {
        super(context);
        init();
    }

    public InviteFriendItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_invite_friend_item, this);
        ButterKnife.bind(this, this);
        setBackgroundResource(R.drawable.bg_white_gray);
        // Descendants cannot take focus, so the row itself keeps it.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    public void setUp(User user, int position, int size) {
        this.user = user;
        checkBox.setChecked(user.isChecked());
        userView.setUp(user, user.getIntro());
        // The last row shows the bottom separator instead of the line; with size 5, position 4 is
        // the last row.
        seperateLine.setVisibility(position + 1 == size ? GONE : VISIBLE);
        seperateBottom.setVisibility(position + 1 == size ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
        // setUp must run first, as user is null until then.
        user.setChecked(!user.isChecked());
        checkBox.setChecked(user.isChecked());
    }
}
