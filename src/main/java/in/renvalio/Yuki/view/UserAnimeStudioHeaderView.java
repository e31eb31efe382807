/*
 * Header for a studio user's profile: a background image sized from the screen width, an avatar, a
 * name, counts, a follow button and an expandable role introduction. init inflates and binds the
 * layout, and keeps innerView hidden until setUp receives a non-null User. setUp also stores that
 * User for the follow handler. A follow tap either asks a signed-out visitor to log in, or calls
 * UserAPI follow or unfollow and updates the stored User and the button on success. The role intro
 * switches between a 75-character preview and the full text through a Boolean tag on its TextView.
 */
package in.renvalio.Yuki.view;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.api.UserAPI;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.misc.CountUtil;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.Yuki.rong.Rong;
import in.renvalio.peterson.misc.DensityUtil;

public class UserAnimeStudioHeaderView extends RelativeLayout {

    @Bind(R.id.innerView)
    RelativeLayout innerView;

    @Bind(R.id.bgImageView)
    ImageView bgImageView;

    @Bind(R.id.shadowView)
    View shadowView;

    @Bind(R.id.nameTextView)
    TextView nameTextView;

    @Bind(R.id.roleIntroTextView)
    TextView roleIntroTextView;

    @Bind(R.id.infoView)
    View infoView;

    @Bind(R.id.avatarView)
    CircleImageView avatarView;

    @Bind(R.id.followerCountView)
    TextView followerCountView;

    @Bind(R.id.playCountView)
    TextView playCountView;

    @Bind(R.id.followBtn)
    UserFollowButton followBtn;

    @Bind(R.id.introTextView)
    TextView introTextView;

    /**
     * Set by setUp and read by followBtnOnClick and its callbacks. The same object is edited in
     * place after a follow change.
     */
    private User user;

    @OnClick(R.id.followBtn)
    void followBtnOnClick() {
        // With no current user, the view's context is cast to Activity to show the login prompt,
        // so this header must sit in an Activity context.
        if (DataReader.getInstance().getCurrentUser() == null ){
            LoginReminderWindow.init((Activity) getContext()).show("登录后才能关注哦~");
        } else {
            UserAPI userAPI = RetrofitAdapter.getInstance().create(UserAPI.class);
            if (user.isFollowing()) {
                // Log
                TrackUtil.trackEvent("studio", "unfollow");
                // Unfollow this user
                userAPI.unfollow(user.get_id(), new SimpleApiListener<Void>() {
                    @Override
                    protected void onApiSuccess(Void aVoid) {
                        Toast.makeText(UserAnimeStudioHeaderView.this.getContext(), "已取消关注 @" + user.getNickname(), Toast.LENGTH_SHORT).show();
                        // The flag and follower count change only in the success callback, and
                        // followBtn.setUp redraws from them; for example, 10 followers become 9
                        // after an unfollow.
                        user.setIsFollowing(false);
                        user.setFollowerCount(user.getFollowerCount() - 1);
                        followBtn.setUp(user);
                    }

                    @Override
                    protected void onApiFailure(ApiErrorMessage errorMessage) {
                        // An error without a description shows nothing; one with a description is
                        // toasted through the application context.
                        if (errorMessage != null && errorMessage.getDescription() != null) {
                            Toast.makeText(UserAnimeStudioHeaderView.this.getContext().getApplicationContext(), errorMessage.getDescription(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else {
                // Log
                TrackUtil.trackEvent("studio", "follow");
                // follow this user
                userAPI.follow(user.get_id(), new SimpleApiListener<Void>() {
                    @Override
                    protected void onApiSuccess(Void aVoid) {
                        Toast.makeText(UserAnimeStudioHeaderView.this.getContext(), "已关注 @" + user.getNickname(), Toast.LENGTH_SHORT).show();
                        user.setIsFollowing(true);
                        user.setFollowerCount(user.getFollowerCount() + 1);
                        followBtn.setUp(user);
                        Rong.markAsReplied(user.get_id());
                    }
                });
            }
        }
    }

    public UserAnimeStudioHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UserAnimeStudioHeaderView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_user_anime_studio_header, this);
        ButterKnife.bind(this, this);
        // The content stays hidden until setUp is given a user, so an empty header is never shown.
        innerView.setVisibility(GONE);
    }

    public void setUp(User user) {
        // A null user changes nothing, keeping any earlier content and the stored user.
        if (user != null) {
            this.user = user;

            innerView.setVisibility(VISIBLE);

            if (user.getBackground() != null && user.getBackground().getUrl() != null) {
                ImageDisplayHelper.displayImage(user.getBackground().getUrl(), bgImageView);
            }
            // Background and shadow height is two thirds of the screen width; for example, 1080 px
            // wide gives 720 px. infoView's top padding is that height minus
            // DensityUtil.dip2px(context, 20), so the info block starts slightly above the image's
            // bottom edge.
            int height = getContext().getResources().getDisplayMetrics().widthPixels * 2 / 3;
            bgImageView.getLayoutParams().height = height;
            shadowView.getLayoutParams().height = height;
            infoView.setPadding(0, height - DensityUtil.dip2px(getContext(), 20.0F), 0, getContext().getResources().getDimensionPixelSize(R.dimen.margin_padding_y_large));

            ImageDisplayHelper.displayAvatar(user , avatarView, avatarView.getLayoutParams().height, false);
            avatarView.setBorderWidth(1);
            avatarView.setBorderColor(getResources().getColor(R.color.LightGray));
            nameTextView.setText(user.getName());
            followerCountView.setText(CountUtil.count2String(user.getFollowerCount()));
            playCountView.setText(CountUtil.count2String(user.getEpPlayCount()));
            followBtn.setUp(user);
            introTextView.setText(user.getIntro());

            // The tag is reset to false on each setUp, so a new user starts collapsed. The line
            // count is not limited; length is limited only in setUpRoleIntro.
            roleIntroTextView.setTag(R.id.expand, false);
            roleIntroTextView.setMaxLines(Integer.MAX_VALUE);
            roleIntroTextView.setVisibility(View.VISIBLE);
            String roleIntro = null;
            // Only the first role counts: its value is the key into getRoleIntro. With no roles,
            // the intro view is hidden.
            if (user.getRoles() != null && user.getRoles().length > 0) {
                int role = user.getRoles()[0];
                roleIntro = user.getRoleIntro().get(role);
                setUpRoleIntro(roleIntro);
            } else {
                setUpRoleIntro(null);
            }

            // The listener captures the intro once. Each tap flips the tag and renders again, so
            // taps alternate between the preview and the full text.
            final String finalRoleIntro = roleIntro;
            roleIntroTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Boolean expand = (Boolean) roleIntroTextView.getTag(R.id.expand);
                    roleIntroTextView.setTag(R.id.expand, !expand);
                    setUpRoleIntro(finalRoleIntro);
                }
            });

        }
    }

    /**
     * Null hides the view. While the tag is false, trimmed text over 75 characters is cut to 75
     * and given the 7-character suffix "...[详细]", whose last 4 characters, the bracketed part, get
     * the Orange color. For example, 100 trimmed characters become 82, with the span covering 78
     * to 82. Shorter text, or an expanded tag, shows the whole trimmed text.
     */
    private void setUpRoleIntro(String intro) {
        if (intro == null) {
            roleIntroTextView.setVisibility(View.GONE);
        } else if (Boolean.FALSE.equals(roleIntroTextView.getTag(R.id.expand))){
            String suffix = "...[详细]";
            int lengthLimit = 75;
            if (intro.trim().length() > lengthLimit) {
                SpannableString ss = new SpannableString(intro.trim().substring(0, lengthLimit) + suffix);
                ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.Orange)), ss.length() - 4, ss.length(), 0);
                roleIntroTextView.setText(ss);
            } else {
                roleIntroTextView.setText(intro.trim());
            }
        } else {
            roleIntroTextView.setText(intro.trim());
        }
    }

}
