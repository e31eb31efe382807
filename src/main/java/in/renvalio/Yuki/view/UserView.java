/*
 * Shows a user row with an avatar, a nickname, a subtitle or job label, and an optional follow
 * button. The three setUp overloads store the user and fill the row in different modes: a
 * formatted time, a free subtitle, or a job label. showFollowButton wires the follow button to the
 * same user. onClick serves both the nickname, which opens UserActivity, and the follow button.
 * The follow button toggles following through a Retrofit-built UserAPI and, on success, updates
 * the stored user's flag and follower count locally.
 */
package in.renvalio.Yuki.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.api.UserAPI;
import in.renvalio.Yuki.app.UserActivity;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.misc.TimeUtils;
import in.renvalio.Yuki.rong.Rong;
import in.renvalio.peterson.misc.DensityUtil;

public class UserView extends RelativeLayout implements View.OnClickListener {

    @Bind(R.id.jobView) TextView jobView;
    @Bind(R.id.avatarView) CircleImageView avatarView;
    @Bind(R.id.nicknameView) TextView nicknameView;
    @Bind(R.id.subtitleView) TextView subtitleView;
    @Bind(R.id.followBtn) UserFollowButton followBtn;

    /**
     * Shared by the setUp overloads, showFollowButton and onClick. While it is null, onClick does
     * nothing.
     */
    private User user;
    
    public UserView(Context context) {
        super(context);
        init(context, null);
    }

    public UserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public UserView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.item_user_view, this);
        ButterKnife.bind(this, this);
    }

    /**
     * Passes the stored user to the button, so it must follow a setUp call. It returns this for
     * chaining, as in setUp(user, time).showFollowButton().
     */
    public UserView showFollowButton() {
        followBtn.setVisibility(VISIBLE);
        followBtn.setOnClickListener(this);
        followBtn.setUp(user);
        return this;
    }

    /**
     * Only this overload makes the nickname clickable. The time goes through TimeUtils.format into
     * the subtitle.
     */
    public UserView setUp(User user, long time) {
        this.user = user;
        if (user != null) {
            // A 40 dp avatar in pixels; for example, at density 3.0 that is 120 px.
            ImageDisplayHelper.displayAvatar(user, avatarView, DensityUtil.dip2px(getContext(), 40.0F));
            nicknameView.setText(user.getNickname());
            nicknameView.setOnClickListener(this);
            subtitleView.setText(TimeUtils.format(time));
        }
        return this;
    }

    public void setUp(User user, String subtitle) {
        this.user = user;
        if (user != null) {
            ImageDisplayHelper.displayAvatar(user, avatarView, DensityUtil.dip2px(getContext(), 40.0F));
            nicknameView.setText(user.getNickname());
            // A null or empty subtitle hides the subtitle view; otherwise it is shown with the
            // text.
            if (TextUtils.isEmpty(subtitle)) {
                subtitleView.setVisibility(GONE);
            } else {
                subtitleView.setVisibility(VISIBLE);
                subtitleView.setText(subtitle);
            }
        }
    }
    
    /**
     * Shows the job label and hides the subtitle. No method here ever hides jobView again, so it
     * stays visible if the row is later reused with another overload.
     */
    public void setUp(String job, User user) {
        this.user = user;
        if (user != null) {
            ImageDisplayHelper.displayAvatar(user, avatarView, DensityUtil.dip2px(getContext(), 40.0F));
            nicknameView.setText(user.getNickname());
            jobView.setText(job);
            jobView.setVisibility(VISIBLE);
            subtitleView.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (user == null) {
            return;
        }

        // Any view other than the nickname is treated as the follow button.
        if (v == nicknameView) {
            Intent intent = new Intent(getContext(), UserActivity.class);
            intent.putExtra("user", user);
            getContext().startActivity(intent);
        } else {
            // A logged-out viewer gets a login prompt ("log in to follow") instead. The cast
            // requires this view's context to be an Activity.
            if (DataReader.getInstance().getCurrentUser() == null) {
                LoginReminderWindow.init((Activity) getContext())
                        .show("登录后才能关注哦~");
                return;
            }
            UserAPI api = RetrofitAdapter.getInstance().create(UserAPI.class);
            // The current isFollowing flag decides between unfollow and follow.
            if (user.isFollowing()) {
                api.unfollow(user.get_id(), new SimpleApiListener<Void>() {
                    @Override
                    protected void onApiSuccess(Void data) {
                        // The callback reads the user field when it runs. If setUp was called
                        // again in the meantime, it updates the newer user. The count drops by one
                        // and the button is redrawn.
                        Toast.makeText(UserView.this.getContext(), "已取消关注 @" + UserView.this.user.getNickname(), Toast.LENGTH_SHORT).show();
                        UserView.this.user.setIsFollowing(false);
                        UserView.this.user.setFollowerCount(UserView.this.user.getFollowerCount() - 1);
                        followBtn.setUp(UserView.this.user);
                    }

                    @Override
                    protected void onApiFailure(ApiErrorMessage errorInfo) {
                        // A failure is shown only when it has a description, using the application
                        // context.
                        if (errorInfo != null && errorInfo.getDescription() != null) {
                            Toast.makeText(UserView.this.getContext().getApplicationContext(), errorInfo.getDescription(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else {
                api.follow(user.get_id(), new SimpleApiListener<Void>() {
                    @Override
                    protected void onApiSuccess(Void data) {
                        // On success the flag is set, the follower count goes up by one, the
                        // button is redrawn, and the user's id is passed to Rong.markAsReplied.
                        Toast.makeText(UserView.this.getContext(), "已关注 @" + UserView.this.user.getNickname(), Toast.LENGTH_SHORT).show();
                        UserView.this.user.setIsFollowing(true);
                        UserView.this.user.setFollowerCount(UserView.this.user.getFollowerCount() + 1);
                        followBtn.setUp(UserView.this.user);
                        Rong.markAsReplied(UserView.this.user.get_id());
                    }
                });
            }
        }
    }
}
