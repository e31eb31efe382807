/*
 * Shows recommended users in the timeline, one row per user, with a tip text when the list is
 * empty and a way to open the full recommendation list. setUp rebuilds the rows from scratch each
 * time. renderContainer inflates each row, links it to the user's profile and keeps its
 * UserPlainView, so a follow hook set before or after setUp reaches every row. Both the see-all
 * button and a tap on this view open the full list.
 */
package in.renvalio.Yuki.view.timeline;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.RecommendUserListActivity;
import in.renvalio.Yuki.app.UserActivity;
import in.renvalio.Yuki.data.ExpertUser;
import in.renvalio.Yuki.view.UserPlainView;

import java.util.ArrayList;
import java.util.List;

public class ActivityRecommendUserView extends RelativeLayout {
    @Bind(R.id.tipView) TextView tipView;
    @Bind(R.id.userContainer) LinearLayout userContainer;

    /**
     * Remembered so that rows created by later setUp calls receive the same hook.
     */
    private UserPlainView.OnFollowHook onFollowHook;
    /**
     * Holds the rows of the latest setUp only; it is cleared together with the container.
     */
    private List<UserPlainView> userPlainViews = new ArrayList<>();

    public ActivityRecommendUserView(Context context) {
        super(context);
        init(context, null);
    }

    public ActivityRecommendUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ActivityRecommendUserView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_activity_recommend_user, this);
        ButterKnife.bind(this, this);
    }

    public void setUp(ExpertUser[] expertUsers) {
        // Clearing first means calling setUp twice with three users still shows three rows, not
        // six.
        userContainer.removeAllViews();
        userPlainViews.clear();
        if (expertUsers == null || expertUsers.length == 0) {
            tipView.setVisibility(VISIBLE);
            tipView.setText("没有加载到数据哦 ( ⊙ o ⊙ )！");
        } else {
            tipView.setVisibility(GONE);
            renderContainer(expertUsers);
        }
        // A tap on this view that no child handles also opens the full list, even when only the
        // tip is shown.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                seeAll();
            }
        });
    }

    /**
     * Appends one row per user to userContainer. setUp removes earlier rows before calling this.
     */
    private void renderContainer(final ExpertUser[] expertUsers) {
        for (int i = 0; i < expertUsers.length; ++i) {
            final ExpertUser expertUser = expertUsers[i];
            // Inflating with attachToRoot false gives the row layout params from userContainer
            // without adding it, and addView below attaches it once.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.element_view_user_recommend_underline, userContainer, false);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getContext(), UserActivity.class);
                    // The final local expertUser lets each row's listener open the profile of its
                    // own user.
                    intent.putExtra("user", expertUser.getUser());
                    getContext().startActivity(intent);
                }
            });
            userContainer.addView(view);

            UserPlainView userView = (UserPlainView)view.findViewById(R.id.userView);
            // The row gets the hook stored at this moment, which is null if setOnFollowHook has
            // not been called yet.
            userView.setOnFollowHook(onFollowHook);
            userView.setUp(expertUsers[i]);
            userPlainViews.add(userView);

            // the last item has no separator line
            if (i == expertUsers.length - 1) {
                View seperateLine = view.findViewById(R.id.seperateLine);
                seperateLine.setVisibility(GONE);
            }
        }
    }

    public void setOnFollowHook(UserPlainView.OnFollowHook onFollowHook) {
        this.onFollowHook = onFollowHook;
        for (UserPlainView userPlainView : userPlainViews) {
            userPlainView.setOnFollowHook(onFollowHook);
        }
    }

    @OnClick(R.id.seeAllButton)
    void seeAll() {
        Intent intent = new Intent(getContext(), RecommendUserListActivity.class);
        getContext().startActivity(intent);
    }
}
