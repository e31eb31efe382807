/*
 * Shows a paged list of either the followers or the followees of the user whose id arrives in the
 * intent. The "type" extra picks both the title and which request runs. Each load asks for 20
 * users, starting at the number of rows already shown, and appends them to a UserFollowAdapter. A
 * null page, an empty page or a failed request marks the list as ended, so PageListView stops
 * calling loadData on scroll.
 */
package in.renvalio.Yuki.app;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.UserAPI;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.view.PageListView;
import in.renvalio.Yuki.view.ShareNaviBar;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UserFollowListActivity extends BaseActivity {
    /**
     * These values are passed in the "type" extra. Any value other than TYPE_FOLLOWER loads
     * followees, but the title is set only for 1 or 2.
     */
    public static final int TYPE_FOLLOWER = 1;
    public static final int TYPE_FOLLOWING = 2;

    private PageListView listView;
    private UserFollowAdapter adapter;
    private UserAPI userAPI;
    private int type;
    private String userId;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userAPI = RetrofitAdapter.getInstance(true).create(UserAPI.class);

        setContentView(R.layout.activity_user_list);

        // A missing extra falls back to the follower list.
        type = getIntent().getIntExtra("type", TYPE_FOLLOWER);
        userId = getIntent().getStringExtra("userId");

        initView();
        loadData();
    }

    private void initView() {
        ShareNaviBar naviBar = (ShareNaviBar) findViewById(R.id.navi);
        if (type == TYPE_FOLLOWER) {
            naviBar.setTitle("粉丝");
        } else if (type == TYPE_FOLLOWING){
            naviBar.setTitle("关注");
        }

        listView = (PageListView) findViewById(R.id.listView);
        listView.setSelector(R.drawable.list_selector);
        adapter = new UserFollowAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A row tap is forwarded to the row's avatar as a click. Rows with no userImage
                // view are ignored.
                if (view != null && view.findViewById(R.id.userImage) != null) {
                    view.findViewById(R.id.userImage).performClick();
                }
            }
        });
        listView.setLoadNextListener(new PageListView.OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                loadData();
            }
        });
    }

    private void loadData() {
        if (type == TYPE_FOLLOWER) {
            // The adapter's count is the offset. After two full pages it is 40, so the next call
            // asks for users 40 to 59. A short but non-empty page still allows another request,
            // and only an empty page ends the list.
            userAPI.getFollowers(userId, adapter.getCount(), 20, new Callback<User[]>() {
                @Override
                public void success(User[] users, Response response) {
                    // The loading state is cleared first, so it ends in every outcome, including a
                    // null page.
                    listView.loadingMoreFinish();
                    if (users == null) {
                        listView.loadingMoreReachEnd();
                        return;
                    }

                    adapter.add(users);
                    if (users.length == 0) {
                        listView.loadingMoreReachEnd();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // A failure also marks the end, so scrolling does not retry after a network
                    // error.
                    listView.loadingMoreFinish();
                    listView.loadingMoreReachEnd();
                }
            });
        } else {
            userAPI.getFollowees(userId, adapter.getCount(), 20, new Callback<User[]>() {
                @Override
                public void success(User[] users, Response response) {
                    listView.loadingMoreFinish();
                    if (users == null) {
                        listView.loadingMoreReachEnd();
                        return;
                    }

                    adapter.add(users);
                    listView.loadingMoreFinish();
                    if (users.length == 0) {
                        listView.loadingMoreReachEnd();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    listView.loadingMoreFinish();
                    listView.loadingMoreReachEnd();
                }
            });
        }
    }
}
