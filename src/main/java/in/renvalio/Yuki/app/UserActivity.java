/*
 * Takes the user id from the intent, builds the list header and the homepage adapter, shows any
 * passed user at once and then always fetches the user from the server. showUser is the one place
 * that fills the header and the adapter. It runs again after a fetch, after a follow toggle and
 * after returning from the profile editor. The header buttons share one click handler, which does
 * nothing until a user object is held; follow and chat also need a login. On the viewer's own
 * page, chat and follow are hidden and the navigation bar offers an edit action.
 */
package in.renvalio.Yuki.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.api.UserAPI;
import in.renvalio.Yuki.app.chat.PrivateChatActivity;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.Activity;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.rong.Rong;
import in.renvalio.Yuki.view.CircleImageView;
import in.renvalio.Yuki.view.ShareNaviBar;
import in.renvalio.Yuki.view.UserFollowButton;
import in.renvalio.peterson.misc.DensityUtil;

/**
 * A user's page: a header with avatar, name, follow counts and actions, above the homepage row
 * (intro and content counts, UserHomepageAdapter). Started with the "user" extra or, from the
 * "user/:userId" route, with "userId"; the user is fetched fresh either way.
 */
public class UserActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for the profile editor. Any result for it triggers a reload, whatever the
     * result code.
     */
    private static final int REQUEST_EDIT_PROFILE = 200;

    private ShareNaviBar naviBar;
    private CircleImageView avatarView;
    private TextView nicknameView;
    private TextView genderView;
    private TextView followeeCountView;
    private TextView followerCountView;
    private UserFollowButton followButton;
    private View chatButton;

    private UserHomepageAdapter adapter;
    private UserAPI userAPI;
    /**
     * userId is fixed in onCreate. user stays null until one is passed in or fetched, and the
     * click handling depends on it.
     */
    private String userId;
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        userAPI = RetrofitAdapter.getInstance().create(UserAPI.class);

        user = (User) getIntent().getSerializableExtra("user");
        // A passed user takes priority over the userId extra. With neither, the screen closes
        // before any view is set up.
        userId = user != null ? user.get_id() : getIntent().getStringExtra("userId");
        if (userId == null) {
            finish();
            // The early return keeps the code below from running with no id and with views that
            // were never bound.
            return;
        }

        naviBar = (ShareNaviBar) findViewById(R.id.navi);
        ListView listView = (ListView) findViewById(R.id.listView);
        // Inflated against the list but not attached to it, because addHeaderView attaches it.
        View header = getLayoutInflater().inflate(R.layout.element_user_header, listView, false);
        avatarView = (CircleImageView) header.findViewById(R.id.avatarView);
        nicknameView = (TextView) header.findViewById(R.id.nicknameView);
        genderView = (TextView) header.findViewById(R.id.genderView);
        followeeCountView = (TextView) header.findViewById(R.id.followeeCountView);
        followerCountView = (TextView) header.findViewById(R.id.followerCountTitleView);
        followButton = (UserFollowButton) header.findViewById(R.id.followButton);
        chatButton = header.findViewById(R.id.chatButton);
        followeeCountView.setOnClickListener(this);
        followerCountView.setOnClickListener(this);
        followButton.setOnClickListener(this);
        chatButton.setOnClickListener(this);
        header.findViewById(R.id.timelineButton).setOnClickListener(this);
        header.findViewById(R.id.statisticButton).setOnClickListener(this);

        adapter = new UserHomepageAdapter(this);
        // The header is not selectable, so taps on it do not count as item clicks. It is added
        // before setAdapter, which older Android versions require.
        listView.addHeaderView(header, null, false);
        listView.setAdapter(adapter);

        // A passed user is shown at once; otherwise a loading view stays up until loadUser
        // returns.
        if (user != null) {
            showUser(user);
        } else {
            setUpLoadingView();
        }
        // Runs in both cases, so a user passed in is replaced by fresh server data.
        loadUser();
    }

    private void loadUser() {
        userAPI.getUserInfo(userId, new BaseApiListener<User>() {
            @Override
            protected void onApiSuccess(User loaded) {
                // Called on both outcomes, whether or not setUpLoadingView ran.
                finishLoading();
                // A null body leaves the header as it was.
                if (loaded != null) {
                    showUser(loaded);
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage message) {
                finishLoading();
                // The screen closes only if no user has ever been shown. With a passed or
                // previously loaded user, the old data stays and the failure is silent.
                if (user == null) {
                    showToast("用户不存在", true);
                    finish();
                }
            }
        });
    }

    private void showUser(User user) {
        // Stores the user on display, so that onClick and toggleFollow act on the latest object.
        this.user = user;
        naviBar.setTitle(user.getNickname());
        ImageDisplayHelper.displayAvatar(user, avatarView, DensityUtil.dip2px(this, 72));
        nicknameView.setText(user.getNickname());
        // Age is added only when it is positive. For example, age 20 gives the gender text, a
        // space, then 20 with the age suffix; age 0 gives the gender alone.
        genderView.setText(user.getAge() > 0 ? User.displayGender(user.getGender()) + " " + user.getAge() + "岁"
                : User.displayGender(user.getGender()));
        followeeCountView.setText("关注 " + user.getFollowingCount());
        followerCountView.setText("粉丝 " + user.getFollowerCount());

        // Whether this is the viewer's own page depends on User's equals against User.current().
        boolean isMe = user.equals(User.current());
        chatButton.setVisibility(isMe ? View.GONE : View.VISIBLE);
        // The own page hides the button. For another user whose follow state is null, the button
        // is made visible but not set up. Only a known state reaches setUp.
        if (isMe || user.isFollowing() == null) {
            followButton.setVisibility(isMe ? View.GONE : View.VISIBLE);
        } else {
            followButton.setUp(user);
        }
        // The edit text and its listener are set only on the own page; for other users the right
        // text is hidden.
        naviBar.setRightTextVisible(isMe);
        if (isMe) {
            naviBar.setRightText("编辑");
            naviBar.setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivityForResult(new Intent(UserActivity.this, UserProfileActivity.class), REQUEST_EDIT_PROFILE);
                }
            });
        }

        // The adapter receives the same user object and is redrawn on every showUser.
        adapter.setUser(user);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_EDIT_PROFILE) {
            // Refetches after the editor closes, so the header shows any edited fields.
            loadUser();
        }
    }

    @Override
    public void onClick(View v) {
        // Header clicks are ignored until a user is held, for example while the first fetch for a
        // routed userId is still pending.
        if (user == null) {
            return;
        }
        Intent intent;
        switch (v.getId()) {
            case R.id.followeeCountView:
            case R.id.followerCountTitleView:
                intent = new Intent(this, UserFollowListActivity.class);
                intent.putExtra("userId", userId);
                // Both count views open the same list activity, told apart by the type extra.
                intent.putExtra("type", v.getId() == R.id.followeeCountView
                        ? UserFollowListActivity.TYPE_FOLLOWING : UserFollowListActivity.TYPE_FOLLOWER);
                startActivity(intent);
                break;
            case R.id.followButton:
                // Follow and chat go ahead only when checkLogin returns true; each passes its own
                // login prompt.
                if (checkLogin("登录后才能关注哦~")) {
                    toggleFollow();
                }
                break;
            case R.id.chatButton:
                if (checkLogin("登录后才能聊天哦~")) {
                    intent = new Intent(this, PrivateChatActivity.class);
                    intent.putExtra("user", user);
                    startActivity(intent);
                }
                break;
            case R.id.timelineButton:
                intent = new Intent(this, ActivityListActivity.class);
                intent.putExtra("userId", userId);
                // The timeline is asked for these five activity types for this user, under the
                // given title.
                intent.putExtra("types", new int[]{Activity.TYPE_TIMELINE_POST, Activity.TYPE_USER_EP_COMMENT, Activity.TYPE_USER_TOPIC, Activity.TYPE_USER_PICTURE, Activity.TYPE_USER_EPISODE});
                intent.putExtra("naviTitle", "动态");
                startActivity(intent);
                break;
            case R.id.statisticButton:
                intent = new Intent(this, UserStatisticActivity.class);
                intent.putExtra("userId", userId);
                startActivity(intent);
                break;
        }
    }

    /**
     * The follow state and follower count change only once the server confirms.
     */
    private void toggleFollow() {
        // A null follow state counts as not following, so the first tap sends a follow.
        final boolean following = Boolean.TRUE.equals(user.isFollowing());
        SimpleApiListener<Void> listener = new SimpleApiListener<Void>() {
            @Override
            protected void onApiSuccess(Void data) {
                user.setIsFollowing(!following);
                // For example, with 10 followers a follow makes 11, and an unfollow makes 9.
                user.setFollowerCount(user.getFollowerCount() + (following ? -1 : 1));
                Toast.makeText(getApplicationContext(), (following ? "已取消关注 @" : "已关注 @") + user.getNickname(), Toast.LENGTH_SHORT).show();
                if (!following) {
                    // Rong.markAsReplied is called with the user's id only after a new follow, not
                    // after an unfollow.
                    Rong.markAsReplied(user.get_id());
                }
                // Redraws the header and the adapter with the new count and button state.
                showUser(user);
            }

            @Override
            protected void onApiFailure(ApiErrorMessage errorMessage) {
                showToast(ApiErrorMessage.toString("操作失败 ~", errorMessage));
            }
        };
        // One listener serves both calls; the captured following value picks the request and how
        // the success is applied.
        if (following) {
            userAPI.unfollow(user.get_id(), listener);
        } else {
            userAPI.follow(user.get_id(), listener);
        }
    }
}
