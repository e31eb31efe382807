/*
 * Shows a publisher's card with an avatar, nickname, intro, a publisher badge and a follow button,
 * inflated from a layout and wired to its fields by ButterKnife in init. setUp fills the card from
 * a User, or hides its inner view when the user is null. For studio users the whole card opens the
 * studio page, and the intro can come from a role text. The follow button calls the follow or
 * unfollow endpoint. On success it flips the same User object's following flag and count and
 * redraws the button.
 */
package in.renvalio.Yuki.view.ep;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.api.UserAPI;
import in.renvalio.Yuki.app.UserStudioActivity;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.Yuki.rong.Rong;
import in.renvalio.Yuki.view.LoginReminderWindow;
import in.renvalio.Yuki.view.UserFollowButton;

public class EpUserView extends RelativeLayout {

    @Bind(R.id.innerView) View innerView;
    @Bind(R.id.avatarView) ImageView avatarView;
    @Bind(R.id.nicknameView) TextView nicknameView;
    @Bind(R.id.followBtn) UserFollowButton followBtn;
    @Bind(R.id.infoTextView) TextView introTextView;
    @Bind(R.id.publisherBadge) TextView publisherBadge;

    public EpUserView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public EpUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public EpUserView(Context context) {
        super(context);
        init(context, null);
    }

    /**
     * Every constructor ends here. Inflating into this and binding must happen before any field is
     * read. innerView starts hidden, so an empty card shows nothing until setUp gets a user.
     */
    private void init(Context context, AttributeSet attributeSet){
        LayoutInflater.from(context).inflate(R.layout.view_ep_user, this);
        ButterKnife.bind(this, this);
        innerView.setVisibility(GONE);
    }

    public void setUp(final User user) {
        if (user == null) {
            innerView.setVisibility(GONE);
        } else {
            innerView.setVisibility(VISIBLE);

            // Studio status decides the badge, the last avatar argument, what a click on the card
            // does and where the intro text comes from.
            boolean isAnimeStudio = user.isAnimeStudio();
            publisherBadge.setVisibility(isAnimeStudio ? VISIBLE : GONE);
            ImageDisplayHelper.displayAvatar(
                    user,
                    avatarView,
                    100,
                    !isAnimeStudio
            );

            if(isAnimeStudio) {
                // The listener captures this user. A later setUp replaces it, and the non-studio
                // branch removes it.
                this.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TrackUtil.trackEvent("anime", "studio.click");
                        Intent i = new Intent(getContext(), UserStudioActivity.class);
                        i.putExtra("user", user);
                        i.putExtra("userId", user.get_id());
                        getContext().startActivity(i);
                    }
                });
                // Only the first role is used, and its text comes from the user's role intro map
                // keyed by that role. With no roles and no own intro, the intro view keeps
                // whatever text it held before.
                if(user.getRoles() != null && user.getRoles().length > 0) {
                    int role = user.getRoles()[0];
                    introTextView.setText(
                            user.getRoleIntro().get(
                                    role
                            )
                    );
                }
                // the user's own intro takes precedence over the role intro
                if(user.getIntro() != null && user.getIntro().length() > 0){
                    introTextView.setText(user.getIntro());
                }
            }else{
                // For other users the intro is set even when it is null or empty, which clears
                // text left from a previous user, and the card opens no studio page.
                this.setOnClickListener(null);
                introTextView.setText(user.getIntro());
            }

            nicknameView.setText(user.getNickname());
            followBtn.setUp(user, true);

            // The listener is replaced on every setUp, so taps act on the latest user passed in.
            followBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a logged-in user, a login reminder is shown instead of calling the
                    // API. The cast requires this view's context to be an Activity.
                    if (DataReader.getInstance().getCurrentUser() == null) {
                        LoginReminderWindow.init((Activity) getContext())
                                .show("登录后才能关注哦~");
                    } else {
                        // Disabled while the request is in flight so repeated taps cannot send it
                        // twice. It is re-enabled when the request answers.
                        followBtn.setEnabled(false);
                        UserAPI userAPI = RetrofitAdapter.getInstance().create(UserAPI.class);
                        // The current flag picks the call: false follows and true unfollows. Each
                        // success handler flips the flag, so the next tap does the opposite.
                        if(!user.isFollowing()) {
                            userAPI.follow(user.get_id(), new SimpleApiListener<Void>() {
                                @Override
                                protected void onApiSuccess(Void s) {
                                    Toast.makeText(getContext().getApplicationContext(), "已关注 @" + user.getNickname(), Toast.LENGTH_SHORT).show();
                                    // Changes the shared User in place. For example, isFollowing
                                    // false with 120 followers becomes true with 121, and the
                                    // button is redrawn from it before being enabled again.
                                    user.setIsFollowing(!user.isFollowing());
                                    user.setFollowerCount(user.getFollowerCount() + 1);
                                    followBtn.setUp(user, true);
                                    followBtn.setEnabled(true);
                                    // Runs only after a successful follow, never after an
                                    // unfollow.
                                    Rong.markAsReplied(user.get_id());
                                }

                                @Override
                                protected void onApiFailure(ApiErrorMessage errorMessage) {
                                    // On failure the user is left unchanged, so the button still
                                    // shows the old state. A message appears only when the server
                                    // sent a description.
                                    followBtn.setEnabled(true);
                                    if (errorMessage != null && errorMessage.getDescription() != null) {
                                        Toast.makeText(getContext().getApplicationContext(), errorMessage.getDescription(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }else{
                            userAPI.unfollow(user.get_id(), new SimpleApiListener<Void>() {
                                @Override
                                protected void onApiSuccess(Void s) {
                                    Toast.makeText(getContext().getApplicationContext(), "已取消关注 @" + user.getNickname(), Toast.LENGTH_SHORT).show();
                                    user.setIsFollowing(!user.isFollowing());
                                    // Mirrors the follow case: true with 121 followers becomes
                                    // false with 120.
                                    user.setFollowerCount(user.getFollowerCount() - 1);
                                    followBtn.setUp(user, true);
                                    followBtn.setEnabled(true);
                                }

                                @Override
                                protected void onApiFailure(ApiErrorMessage errorMessage) {
                                    followBtn.setEnabled(true);
                                    if (errorMessage != null && errorMessage.getDescription() != null) {
                                        Toast.makeText(getContext().getApplicationContext(), errorMessage.getDescription(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }
                    }
                }
            });
        }
    }
}
