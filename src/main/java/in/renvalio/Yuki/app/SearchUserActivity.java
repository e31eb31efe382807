/*
 * Runs a user search screen in two modes that share one list: with no keyword it pages through
 * recommended expert users, and with a keyword it pages through user search results. The keyword
 * field decides the mode for pull-to-refresh and load-next, and doSearch changes it. Each mode
 * fetches 20 items at an offset equal to the number already shown and swaps in its own list
 * header; only the search mode shows the empty-result tip.
 */
package in.renvalio.Yuki.app;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.ExpertUserAPI;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.api.UserAPI;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.ExpertUser;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.view.PageListView;
import in.renvalio.Yuki.view.SearchInputView;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class SearchUserActivity extends BaseActivity implements PageListView.OnLoadNextListener,
        SearchInputView.DoSearchListener {

    @Bind(R.id.ptrLayout)
    PullToRefreshLayout pullToRefreshLayout;
    @Bind(R.id.listView)
    PageListView listView;

    @Bind(R.id.searchInputView)
    SearchInputView searchBox;

    @Bind(R.id.emptyResultTip)
    View emptyResultTip;

    /**
     * Only one of the two headers is in the list at a time, because removeHeaderView drops both
     * before either is added.
     */
    private View headerSearchRecommend;

    private View headerSearchResult;

    private UserPlainListAdapter adapter;

    private ExpertUserAPI expertUserAPI;

    private String keyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_user);
        ButterKnife.bind(this);
        headerSearchResult = getLayoutInflater().inflate(R.layout.header_user_search_result, null);
        headerSearchRecommend = getLayoutInflater().inflate(R.layout.header_user_search_recommend, null);
        adapter = new UserPlainListAdapter(this);
        // Added before setAdapter, which older ListView versions require for header views.
        listView.addHeaderView(headerSearchRecommend, null, false);
        listView.setAdapter(adapter);
        setUpPullToRefreshLayout(pullToRefreshLayout);
        expertUserAPI = RetrofitAdapter.getInstance().create(ExpertUserAPI.class);
        listView.setLoadNextListener(this);
        searchBox.setDoSearchListener(this, true);
        // A keyword passed in the intent is also put into the box and searched at once.
        keyword = getIntent().getStringExtra("keyword");
        if (keyword == null) {
            loadData(true);
        } else {
            searchBox.getSearchInput().setText(keyword);
            doSearch(keyword);
        }
    }

    @Override
    protected void onRefreshStarted(View view) {
        listView.loading();
        if (TextUtils.isEmpty(keyword)) {
            loadData(true);
        } else {
            search(keyword, true);
        }
    }

    /**
     * With clear set, the list is emptied, the recommend header restored and the empty tip hidden,
     * so the request starts at offset 0. Without it the offset is the current count; after two
     * full pages of 20, a load-next asks for offset 40.
     */
    private void loadData(boolean clear) {
        if (clear) {
            adapter.clear();
            removeHeaderView();
            listView.addHeaderView(headerSearchRecommend, null, false);
            emptyResultTip.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
        expertUserAPI.get(adapter.getCount(), 20, new SimpleApiListener<ExpertUser[]>() {
            @Override
            protected void onApiSuccess(ExpertUser[] expertUsers) {
                pullToRefreshLayout.setRefreshComplete();
                if (expertUsers != null && expertUsers.length > 0) {
                    adapter.add(expertUsers);
                    listView.loadingMoreFinish();
                } else {
                    // A null or empty page marks the list as having reached its end.
                    listView.loadingMoreReachEnd();
                }
            }
        });
    }

    @Override
    public void onLoadNext() {
        if (TextUtils.isEmpty(keyword)) {
            loadData(false);
        } else {
            search(keyword, false);
        }
    }

    @Override
    public void doSearch(String keyword) {
        this.keyword = keyword;
        if (TextUtils.isEmpty(keyword)) {
            loadData(true);
        } else {
            search(keyword, true);
        }
    }

    private void search(String keyword, boolean clear) {
        // The offset is read before the clear branch, so that branch resets it to 0 for a new
        // search.
        int start = adapter.getCount();
        if (clear) {
            adapter.clear();
            start = 0;
            listView.loading();
            removeHeaderView();
            listView.addHeaderView(headerSearchResult, null, false);
        }
        RetrofitAdapter.getInstance().create(UserAPI.class).search(keyword, start, 20, new SimpleApiListener<User[]>() {
            @Override
            protected void onApiSuccess(User[] users) {
                pullToRefreshLayout.setRefreshComplete();
                if (users != null && users.length > 0) {
                    adapter.add(users);
                    listView.loadingMoreFinish();
                } else {
                    listView.loadingMoreReachEnd();
                }
                // Checked after each search page; when no users are held at all, the list is
                // hidden and the tip is shown.
                showEmptyViewIfNeed();
            }
        });
    }

    private void showEmptyViewIfNeed() {
        if (adapter.getCount() == 0) {
            emptyResultTip.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyResultTip.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    private void removeHeaderView() {
        listView.removeHeaderView(headerSearchRecommend);
        listView.removeHeaderView(headerSearchResult);
    }
}
