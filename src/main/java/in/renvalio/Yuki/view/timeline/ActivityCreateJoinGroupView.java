/*
 * Renders one timeline entry in which a user joined or created a group. It shows the user header
 * with the posting time, a card for the group, a line of text naming the group, and recommend and
 * stick badges. setUp decides whether the entry is shown at all, then fills each child from the
 * Activity. Construction inflates and binds the layout, so setUp works only after that.
 */
package in.renvalio.Yuki.view.timeline;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.Activity;
import in.renvalio.Yuki.data.Group;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.view.UserView;

public class ActivityCreateJoinGroupView extends RelativeLayout {
    @Bind(R.id.userView)
    UserView userView;

    @Bind(R.id.contentView)
    TextView contentView;

    @Bind(R.id.relatedGroupView)
    RelatedGroupView relatedGroupView;

    @Bind(R.id.recommendIcon)
    View recommendIcon;

    @Bind(R.id.stickIcon)
    View stickIcon;

    public ActivityCreateJoinGroupView(Context context) {
        super(context);
        init(context, null);
    }

    public ActivityCreateJoinGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ActivityCreateJoinGroupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.item_activity_create_join_group, this);
        ButterKnife.bind(this, this);
    }

    /**
     * The whole view is hidden for a null activity, for a missing owner or related object, and for
     * any type other than join group or create group. Callers can therefore pass any activity.
     */
    public void setUp(Activity activity, boolean showFollowButton) {
        if (activity == null || activity.getOwnerObject() == null || activity.getRelatedObject() == null) {
            setVisibility(View.GONE);
            return;
        }

        if (activity.getType() != Activity.TYPE_USER_JOIN_GROUP
                && activity.getType() != Activity.TYPE_USER_CREATE_GROUP) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);

        // These casts rely on the owner being a User and the related object a Group for the two
        // accepted types.
        User user = (User) activity.getOwnerObject();
        Group group = (Group) activity.getRelatedObject();

        userView.setUp(user, activity.getPostedTime());
        relatedGroupView.setUp(group);
        recommendIcon.setVisibility(activity.isRecommended() ? VISIBLE : GONE);
        stickIcon.setVisibility(activity.isSticked() ? VISIBLE : GONE);

        // Only the verb differs between join and create, and both forms are followed by the group
        // name in brackets.
        if (activity.getType() == Activity.TYPE_USER_JOIN_GROUP) {
            contentView.setText("加入小组 [" + group.getName() + "]");
        } else {
            contentView.setText("创建小组 [" + group.getName() + "]");
        }

        // The follow button is turned on only when requested. This method never calls anything to
        // hide it.
        if (showFollowButton) {
            userView.showFollowButton();
        }
    }
}
