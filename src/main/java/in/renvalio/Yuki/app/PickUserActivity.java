/*
 * Lets the user pick someone from their followed list or from a keyword search over it, returning
 * the choice as a User in the result intent's user extra. Both lists page 20 at a time through
 * UserAPI.getFollowed, with an offset equal to the items already held. They share one item click
 * listener and one load-next listener, and the keyword field decides which list onLoadNext feeds.
 * Typing a keyword swaps the pull-to-refresh followed list for the search result view, and tapping
 * the @keyword row returns a new User that has only its nickname set.
 */
package in.renvalio.Yuki.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.api.UserAPI;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.view.PageListView;
import in.renvalio.Yuki.view.SearchInputView;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class PickUserActivity extends BaseActivity implements PageListView.OnLoadNextListener,
        SearchInputView.DoSearchListener, AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * The views below are filled by ButterKnife.bind in onCreate, after setContentView.
     */
    @Bind(R.id.ptrLayout)
    PullToRefreshLayout pullToRefreshLayout;

    @Bind(R.id.listView)
    PageListView followedListView;

    @Bind(R.id.searchInputView)
    SearchInputView searchBox;

    @Bind(R.id.emptyResultTip)
    View emptyResultTip;

    @Bind(R.id.inputUserView)
    TextView inputUserView;

    @Bind(R.id.searchResultView)
    View searchResultView;

    @Bind(R.id.searchResultListView)
    PageListView searchResultListView;

    private UserAPI userAPI;

    /**
     * Last text passed to doSearch; empty or null means the followed list is active.
     */
    private String keyword;

    private User currentUser;

    private PickUserListAdapter followedAdapter;
    private PickUserListAdapter searchAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pick_user);
        ButterKnife.bind(this);

        // Leaves before any list is set up when nobody is logged in; the return keeps the rest of
        // onCreate from running.
        currentUser = DataReader.getInstance().getCurrentUser();
        if (currentUser == null) {
            finish();
            return;
        }
        followedAdapter = new PickUserListAdapter(this);
        // The header is added before setAdapter and marked not selectable. Positions given to
        // onItemClick count the header, which getItem on the parent's wrapping adapter accounts
        // for.
        followedListView.addHeaderView(getLayoutInflater().inflate(R.layout.header_user_friends, null), null, false);
        followedListView.setAdapter(followedAdapter);
        followedListView.setOnItemClickListener(this);
        followedListView.setLoadNextListener(this);
        setUpPullToRefreshLayout(pullToRefreshLayout);
        // Created before loadFollowing, which needs it.
        userAPI = RetrofitAdapter.getInstance(true).create(UserAPI.class);

        searchAdapter = new PickUserListAdapter(this);
        searchResultListView.addHeaderView(getLayoutInflater().inflate(R.layout.header_user_search_followed, null), null, false);
        searchResultListView.setAdapter(searchAdapter);
        searchResultListView.setOnItemClickListener(this);
        searchResultListView.setLoadNextListener(this);
        searchBox.setDoSearchListener(this, true);
        inputUserView.setOnClickListener(this);

        loadFollowing(true);
    }

    @Override
    protected void onRefreshStarted(View view) {
        followedListView.loading();
        loadFollowing(true);
    }

    /**
     * A reload clears the adapter first, so the offset read from its count becomes 0; otherwise,
     * with 40 users held, the next page starts at 40. Only success is handled here.
     */
    private void loadFollowing(boolean reload) {
        if (reload) {
            followedAdapter.clear();
        }
        userAPI.getFollowed(null, followedAdapter.getCount(), 20,
                new SimpleApiListener<User[]>() {
                    @Override
                    protected void onApiSuccess(User[] data) {
                        // Ends any pull-to-refresh spinner; an empty or null page marks the list
                        // as fully loaded.
                        pullToRefreshLayout.setRefreshComplete();
                        if (data != null && data.length > 0) {
                            followedAdapter.add(data);
                            followedListView.loadingMoreFinish();
                        } else {
                            followedListView.loadingMoreReachEnd();
                        }
                        showFollowedEmptyViewIfNeed();
                    }
                });
    }

    @Override
    public void onLoadNext() {
        // Both lists call this, so the current keyword picks which one pages.
        if (TextUtils.isEmpty(keyword)) {
            loadFollowing(false);
        } else {
            search(keyword, false);
        }
    }

    @Override
    public void doSearch(String keyword) {
        // Stored before anything else so later onLoadNext calls follow the new mode.
        this.keyword = keyword;
        if (TextUtils.isEmpty(keyword)) {
            pullToRefreshLayout.setVisibility(View.VISIBLE);
            searchResultView.setVisibility(View.GONE);
        } else {
            pullToRefreshLayout.setVisibility(View.GONE);
            searchResultView.setVisibility(View.VISIBLE);
            searchResultListView.setVisibility(View.VISIBLE);
            // The tappable row echoes the typed text so it can be returned as a user.
            inputUserView.setText("@" + keyword);
            searchResultListView.loading();
            search(keyword, true);
        }
    }

    private void search(String keyword, final boolean reload) {
        if (TextUtils.isEmpty(keyword)) {
            searchResultListView.loadingMoreFinish();
        } else {
            // The offset is read before clear, then forced to 0 on a reload.
            int offset = searchAdapter.getCount();
            if (reload) {
                offset = 0;
                searchAdapter.clear();
            }
            userAPI.getFollowed(keyword, offset, 20,
                    new SimpleApiListener<User[]>() {
                        @Override
                        protected void onApiSuccess(User[] data) {
                            if (data != null && data.length > 0) {
                                searchAdapter.add(data);
                                searchResultListView.loadingMoreFinish();
                            } else {
                                searchResultListView.loadingMoreReachEnd();
                            }
                            // Hides the result list only when a fresh search found nobody, so an
                            // empty later page keeps earlier results visible.
                            if (searchAdapter.isEmpty() && reload) {
                                searchResultListView.setVisibility(View.GONE);
                            } else {
                                searchResultListView.setVisibility(View.VISIBLE);
                            }
                        }
                    });
        }
    }

    private void showFollowedEmptyViewIfNeed() {
        // Swaps the followed list for the empty tip when no user is held.
        if (followedAdapter.getCount() == 0) {
            emptyResultTip.setVisibility(View.VISIBLE);
            followedListView.setVisibility(View.GONE);
        } else {
            emptyResultTip.setVisibility(View.GONE);
            followedListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The same handler serves both lists; the row's User goes back to the caller as the user
        // extra.
        User user = (User) parent.getAdapter().getItem(position);
        Intent intent = new Intent();
        intent.putExtra("user", user);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v == inputUserView) {
            Intent intent = new Intent();
            // Holds nothing but the typed keyword as its nickname; the nickname is null if
            // doSearch was never called.
            User fakeUser = new User();
            fakeUser.setNickname(keyword);
            intent.putExtra("user", fakeUser);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
