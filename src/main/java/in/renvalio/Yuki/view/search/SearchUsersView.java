/*
 * Shows a horizontal row of matching users in search results, with a footer that gives the total
 * count and opens the full user search. setUp hides the section when there are no users. Otherwise
 * it sizes each tile from the screen width and fills the row with SearchUserView tiles that route
 * to a user page. It also stores the keyword and tracking page name that showMoreUsers reads
 * later. The section starts hidden until setUp finds users.
 */
package in.renvalio.Yuki.view.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.usepropeller.routable.Router;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.SearchUserActivity;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.data.search.UsersTip;
import in.renvalio.Yuki.misc.TrackUtil;

public class SearchUsersView extends LinearLayout {
    @Bind(R.id.innerView)
    LinearLayout innerView;

    @Bind(R.id.usersLayout)
    LinearLayout usersLayout;

    @Bind(R.id.userFooterView)
    SearchSectionFooterView userFooterView;

    /**
     * Set by setUp and read by showMoreUsers. Both stay null until setUp has been called with a
     * non-empty user list.
     */
    private String keyword;
    private String pv;

    /**
     * Logs the click under the stored page name, then opens SearchUserActivity with the stored
     * keyword as the "keyword" extra.
     */
    @OnClick(R.id.userFooterView)
    void showMoreUsers() {
        TrackUtil.trackEvent(pv, "user_all.click");

        Intent intent = new Intent(getContext(), SearchUserActivity.class);
        intent.putExtra("keyword", keyword);
        getContext().startActivity(intent);
    }

    public SearchUsersView(Context context) {
        super(context);
        init();
    }

    public SearchUsersView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_search_users, this);
        ButterKnife.bind(this, this);

        // The section is hidden at creation, so it takes no space before setUp supplies users.
        innerView.setVisibility(View.GONE);
    }

    /**
     * The activity supplies the window manager used to read the screen width. The early return on
     * a null or empty user list leaves pv and keyword as they were after the previous call.
     */
    public void setUp(UsersTip usersTip, Activity activity, final String keyword, final String pv) {
        if (usersTip == null
                || usersTip.getUsers() == null
                || usersTip.getUsers().length == 0) {
            // 隐藏布局
            innerView.setVisibility(GONE);
            return;
        }
        // 显示布局
        innerView.setVisibility(View.VISIBLE);
        this.pv = pv;
        this.keyword = keyword;

        final User[] users = usersTip.getUsers();
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float logicalDensity = getResources().getDisplayMetrics().density;
        float screenWidth = outMetrics.widthPixels;
        int count, userViewWidth;
        // The width in dp picks the tile count. For example, 1080 px at density 3.0 is 360 dp and
        // gets 6 tiles, while a 320 dp screen gets 5. Each tile's width is the screen width minus
        // the arrow margin on both sides, divided by the count. With a 16 px margin: (1080 - 32) /
        // 6 = 174.67, truncated to 174.
        if (screenWidth / logicalDensity >= 360) {
            count = 6;
            userViewWidth = (int)((screenWidth - getResources().getDimensionPixelSize(R.dimen.global_arrow_margin) * 2) / count);
        } else {
            count = 5;
            userViewWidth = (int)((screenWidth - getResources().getDimensionPixelSize(R.dimen.global_arrow_margin) * 2) / count);
        }


        // Avatars are square: the tile width minus page padding on both sides, with that padding
        // as the left, top and right margin. One params object is shared by every tile, so all
        // avatars get the same size.
        final LinearLayout.LayoutParams avatarViewLayoutParams = new LinearLayout.LayoutParams(userViewWidth - getResources().getDimensionPixelSize(R.dimen.page_padding) * 2,
                userViewWidth - getResources().getDimensionPixelSize(R.dimen.page_padding) * 2);
        avatarViewLayoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen.page_padding),
                getResources().getDimensionPixelSize(R.dimen.page_padding),
                getResources().getDimensionPixelSize(R.dimen.page_padding),
                0);

        // Clearing first makes a repeated setUp replace the tiles instead of appending more.
        usersLayout.removeAllViews();
        // At most count tiles are added, even when the tip holds more users.
        for (int i = 0; i < count && i < users.length; ++i) {
            final User user = users[i];
            SearchUserView searchUserView = new SearchUserView(activity);
            searchUserView.getAvatarView().setLayoutParams(avatarViewLayoutParams);
            // The avatar's pixel width after padding is passed as the image display size.
            searchUserView.setUp(user, avatarViewLayoutParams.width);
            // Each listener captures its own user and the pv argument rather than the field. It
            // logs the click, then opens the route "user/<id>" with the user in the bundle.
            searchUserView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrackUtil.trackEvent(pv, "user_single.click");

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("user", user);
                    String url = "user/" + user.get_id();
                    Router.sharedRouter().open(url, bundle);
                }
            });
            usersLayout.addView(searchUserView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        // The footer shows the tip's total, which can be larger than the number of tiles drawn.
        userFooterView.setUp("共 " + usersTip.getTotal() + " 个相关用户");
    }
}
