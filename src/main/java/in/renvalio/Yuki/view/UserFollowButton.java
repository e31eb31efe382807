/*
 * A compound follow button. It inflates its own layout, binds two text views, and keeps a user and
 * a show-count flag set through setUp. The selected state mirrors whether the user is followed.
 * Each setSelected call repaints the title: one label in white when unselected, and another label
 * in light gray when selected. The follower count is shown only when requested and at least one.
 */
package in.renvalio.Yuki.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.misc.CountUtil;

public class UserFollowButton extends RelativeLayout {

    @Bind(R.id.titleTextView)
    TextView titleTextView;

    @Bind(R.id.followerCountView)
    TextView followerCountView;

    /**
     * Null until setUp receives a non-null user. setSelected tests it to choose the unbound style.
     */
    private User user;
    private boolean showCount;

    public UserFollowButton(Context context) {
        super(context);
        init(context, null);
    }

    public UserFollowButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public UserFollowButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context)
                .inflate(R.layout.button_user_follow, this);
        ButterKnife.bind(this, this);
    }

    public void setUp(User user) {
        // Same as setUp with showCount false, so the follower count stays hidden.
        setUp(user, false);
    }

    public void setUp(User user, boolean showCount) {
        if (null == user) {
            // A null user only hides the button. The previously set user and showCount stay in
            // place.
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            this.user = user;
            this.showCount = showCount;
            // Setting the selected state also repaints the label and count through the override
            // below.
            setSelected(user.isFollowing());
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);

        // Before a user is bound, the unselected style is shown whatever the selected argument is,
        // and the count is hidden.
        if (null == user) {
            followerCountView.setVisibility(GONE);
            titleTextView.setTextColor(getResources().getColor(R.color.White));
            titleTextView.setText("关注");
        } else {
            followerCountView.setVisibility(VISIBLE);

            // For example, a count of 0 stays hidden even with showCount true. A count of 1200
            // with showCount true is shown as the text CountUtil.count2String produces.
            if (user.getFollowerCount() >= 1 && showCount) {
                followerCountView.setText(CountUtil.count2String(user.getFollowerCount()));
            } else {
                followerCountView.setVisibility(GONE);
            }

            if (selected) {
                titleTextView.setTextColor(getResources().getColor(R.color.LightGray));
                titleTextView.setText("已关注");
            } else {
                titleTextView.setTextColor(getResources().getColor(R.color.White));
                titleTextView.setText("关注");
            }
        }
    }
}
