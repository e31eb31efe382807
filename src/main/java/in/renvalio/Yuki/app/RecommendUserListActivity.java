/*
 * Shows a paged list of recommended expert users under a fixed header, fetching 20 per request
 * from ExpertUserAPI. A full reload runs on create and on pull-to-refresh, and the list view asks
 * for each further page through onLoadNext. The adapter's current item count serves as the offset,
 * so every page continues where the list ends; a reload clears the adapter first so the offset
 * returns to zero.
 */
package in.renvalio.Yuki.app;

import android.os.Bundle;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.ExpertUserAPI;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.ExpertUser;
import in.renvalio.Yuki.view.PageListView;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class RecommendUserListActivity extends BaseActivity implements PageListView.OnLoadNextListener {

    @Bind(R.id.listView) PageListView listView;
    @Bind(R.id.ptrLayout) PullToRefreshLayout pullToRefreshLayout;

    private UserPlainListAdapter adapter;
    private ExpertUserAPI expertUserAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_user_list);

        ButterKnife.bind(this);

        adapter = new UserPlainListAdapter(this);
        // The header goes in before setAdapter; the final false makes it not selectable.
        listView.addHeaderView(getLayoutInflater().inflate(R.layout.header_user_search_recommend, null), null, false);
        listView.setAdapter(adapter);
        setUpPullToRefreshLayout(pullToRefreshLayout);

        expertUserAPI = RetrofitAdapter.getInstance().create(ExpertUserAPI.class);
        listView.setLoadNextListener(this);
        loadData(true);
    }

    @Override
    protected void onRefreshStarted(View view) {
        listView.loading();
        loadData(true);
    }

    private void loadData(final boolean reload) {
        if (reload) {
            adapter.clear();
        }
        // The offset is adapter.getCount(): 0 right after a reload, and 27 after pages of 20 and
        // 7.
        expertUserAPI.get(adapter.getCount(), 20, new SimpleApiListener<ExpertUser[]>() {
            @Override
            protected void onApiSuccess(ExpertUser[] data) {
                // Called on every success, including next-page loads that had no refresh running.
                pullToRefreshLayout.setRefreshComplete();
                // Only a null or empty page (or a failure, below) marks the end. A short page,
                // e.g. 7 of 20, still allows another load.
                if (data != null && data.length > 0) {
                    adapter.add(data);
                    listView.loadingMoreFinish();
                } else {
                    listView.loadingMoreReachEnd();
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage error) {
                // The list stops asking for more instead of retrying; a pull-to-refresh starts
                // it again.
                pullToRefreshLayout.setRefreshComplete();
                listView.loadingMoreReachEnd();
            }
        });
    }

    @Override
    public void onLoadNext() {
        loadData(false);
    }
}
