/*
 * A row that shows one user's avatar, nickname, intro and follow control, filled from an
 * ExpertUser or a plain User. A tap on the follow button prompts for login when no one is signed
 * in. Otherwise it sends a follow or unfollow request and flips the local flag and the button
 * state right away; a failure response restores both. An optional hook can take the place of the
 * toast shown after following. The view == this branch of onClick opens the user's profile screen,
 * but setUp registers this view only as the follow button's listener.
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
import in.renvalio.Yuki.data.ExpertUser;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.rong.Rong;
import in.renvalio.peterson.misc.DensityUtil;

public class UserPlainView extends RelativeLayout implements View.OnClickListener {

    @Bind(R.id.avatarView)
    CircleImageView avatarView;

    @Bind(R.id.nicknameView)
    TextView nicknameView;

    @Bind(R.id.introView)
    TextView introView;

    @Bind(R.id.followButton)
    View followButton;

    /**
     * The user currently displayed. The failure callbacks compare it by identity to see whether
     * the row has been filled with another user since the request was sent.
     */
    private User user;

    /**
     * When set, it is called after a follow and takes the place of the follow toast. It is not
     * called on unfollow.
     */
    private OnFollowHook onFollowHook;

    public UserPlainView(Context context) {
        super(context);
        init(context, null);
    }

    public UserPlainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public UserPlainView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_recommend_user, this);
        ButterKnife.bind(this, this);
    }

    /**
     * A null ExpertUser or inner user returns early and leaves whatever was shown before.
     */
    public void setUp(final ExpertUser user) {
        if (user == null || user.getUser() == null)
            return;

        this.user = user.getUser();
        // The avatar is loaded at 40 dp, converted to pixels for this screen.
        ImageDisplayHelper.displayAvatar(user.getUser(), avatarView, DensityUtil.dip2px(getContext(), 40.f));
        nicknameView.setText(user.getUser().getNickname());
        final String intro;
        // The expert intro is preferred and the user's own intro is the fallback. When both are
        // empty, the intro view is hidden.
        if (TextUtils.isEmpty(user.getIntro())) {
            intro = user.getUser().getIntro();
        } else {
            intro = user.getIntro();
        }
        introView.setText(intro);
        introView.setVisibility(
                TextUtils.isEmpty(intro) ? GONE : VISIBLE);

        followButton.setOnClickListener(this);
        followButton.setSelected(user.getUser().isFollowing());
    }

    /**
     * Wraps a plain user in an ExpertUser so both entry points share one display path.
     */
    public void setUp(User user) {
        ExpertUser fakeUser = new ExpertUser();
        fakeUser.setUser(user);
        setUp(fakeUser);
    }

    public void setFollowButtonVisible(boolean isVisible) {
        followButton.setVisibility(
                isVisible ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View view) {
        // Clicks before any successful setUp are ignored.
        if (user == null)
            return;
        if (view == followButton) {
            if (null == DataReader.getInstance().getCurrentUser()) {
                // The context is cast to Activity, so this row must sit in an Activity context
                // when the click runs.
                LoginReminderWindow.init((Activity)getContext())
                                .show("登录后才能关注哦~");
            } else {
                // Both branches send the request and update the UI at once, without waiting for
                // the response. A failure flips the state back.
                final User target = user;
                if (user.isFollowing()) {
                    RetrofitAdapter.getInstance().create(UserAPI.class).unfollow(user.get_id(), new SimpleApiListener<Void>() {
                        @Override
                        protected void onApiFailure(ApiErrorMessage apiError) {
                            target.setIsFollowing(true);
                            // The button is reset only if the row still shows the same user;
                            // otherwise only the user object is reverted.
                            if (user == target) followButton.setSelected(true);
                        }
                    });
                    Toast.makeText(getContext(), "已取消关注 @" + user.getNickname(), Toast.LENGTH_SHORT).show();
                } else {
                    RetrofitAdapter.getInstance().create(UserAPI.class).follow(user.get_id(), new SimpleApiListener<Void>() {
                        @Override
                        protected void onApiFailure(ApiErrorMessage apiError) {
                            target.setIsFollowing(false);
                            if (user == target) followButton.setSelected(false);
                            if (apiError != null && apiError.getDescription() != null)
                                Toast.makeText(UserPlainView.this.getContext().getApplicationContext(), apiError.getDescription(), Toast.LENGTH_SHORT).show();
                        }
                    });
                    // Done only on the follow path, before the local flag is flipped.
                    Rong.markAsReplied(user.get_id());
                    if (onFollowHook == null)
                        Toast.makeText(getContext(), "已关注 @" + user.getNickname(), Toast.LENGTH_SHORT).show();
                    else onFollowHook.afterFollow(user);
                }
                // The branch above read the old flag; the flip happens after the request was
                // started. For example, isFollowing false sends follow and then sets it to true.
                user.setIsFollowing(!user.isFollowing());
                // Toggles the button's own current state rather than reading the user flag. The
                // two match as long as setUp synced them.
                followButton.setSelected(
                        followButton.isSelected() ? false : true);
            }
        } else if (view == this) {
            Intent intent = new Intent(getContext(), UserActivity.class);
            // The profile screen receives the displayed user under the extra key "user".
            intent.putExtra("user", user);
            getContext().startActivity(intent);
        }
    }

    public void setOnFollowHook(OnFollowHook onFollowHook) {
        this.onFollowHook = onFollowHook;
    }

    public interface OnFollowHook {
        public void afterFollow(User user);
    }

}
