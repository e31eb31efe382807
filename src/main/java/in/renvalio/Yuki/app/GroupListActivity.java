/*
 * Shows a pull-to-refresh list of groups chosen by the "type" extra, titled by the "title" extra.
 * Only Group.Type.JOIN loads data. loadGroupList builds a new GroupListAdapter and ApiLoader for
 * the current user's joined groups, and the loader requests pages through findJoinedGroupLists by
 * offset and limit. The loader reports progress through OnLoadListener, which changes the text of
 * a footer button used as a loading indicator. Any other type finishes the activity. Tapping a row
 * routes to "group/review/<id>" for REVIEW type, otherwise to "group/<id>".
 */
package in.renvalio.Yuki.app;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.usepropeller.routable.Router;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.api.GroupAPI;
import in.renvalio.Yuki.app.listener.ApiCallListener;
import in.renvalio.Yuki.app.widget.ApiLoader;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.Group;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.view.ShareNaviBar;
import in.renvalio.peterson.network.NetworkUtils;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class GroupListActivity extends BaseActivity {

    private ListView listView;
    private PullToRefreshLayout pullToRefreshLayout;
    private Button loadingIndicator;

    private String title;
    private Group.Type type;

    private GroupAPI groupAPI;
    private GroupListAdapter adapter;
    private ApiLoader<Group> groupLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_list);

        title = getIntent().getStringExtra("title");
        type = (Group.Type) getIntent().getSerializableExtra("type");
        groupAPI = RetrofitAdapter.getInstance().create(GroupAPI.class);

        initView();
    }

    private void initView() {
        ShareNaviBar navi = (ShareNaviBar) findViewById(R.id.navi);
        navi.setTitle(title);

        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.ptrLayout);
        setUpPullToRefreshLayout(pullToRefreshLayout);

        listView = (ListView) findViewById(R.id.ptrList);
        // The footer button is inflated once and reused across loads; passing false makes it
        // non-selectable, so a tap on it does not reach onItemClick.
        loadingIndicator = (Button) getLayoutInflater().inflate(R.layout.btn_loading_indicator, null);
        listView.addFooterView(loadingIndicator, null, false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The item is read from adapterView's adapter rather than the field, because with
                // a footer the ListView wraps the adapter and this keeps positions matched.
                Group group = (Group) adapterView.getAdapter().getItem(position);
                if (type == Group.Type.REVIEW) {
                    Router.sharedRouter().open("group/review/" + group.get_id());
                } else {
                    Router.sharedRouter().open("group/" + group.get_id());
                }
            }
        });

        loadGroupList();
    }

    /**
     * A pull gesture reruns loadGroupList, which replaces the adapter and loader instead of
     * appending to the current ones.
     */
    @Override
    protected void onRefreshStarted(View view) {
        loadGroupList();
    }

    private void loadGroupList() {
        if (type == Group.Type.JOIN) {
            User currentUser = DataReader.getInstance().getCurrentUser();
            // With no logged-in user nothing loads, and the activity stays open showing only the
            // footer.
            if (currentUser != null) {
                adapter = new GroupListAdapter(this);
                listView.setAdapter(adapter);
                groupLoader = new ApiLoader<>(adapter, listView);
                groupLoader.setApiCallListener(new ApiCallListener() {
                    @Override
                    public void call(int offset, int limit) {
                        if (type == Group.Type.JOIN) {
                            User currentUser = DataReader.getInstance().getCurrentUser();
                            // groupLoader is passed as the response callback, so each page comes
                            // back into the loader that requested it.
                            groupAPI.findJoinedGroupLists(currentUser.get_id(), offset, limit, groupLoader);
                        }
                    }
                });

                groupLoader.setOnLoadListener(new ApiLoader.OnLoadListener() {
                    @Override
                    public void onLoadingFailed() {
                        // The failure text depends on connectivity at the moment of failure: with
                        // a network it reports a server error, without one a network error.
                        if (NetworkUtils.isNetworkAvailable(YukiApplication.getInstance())) {
                            loadingIndicator.setText(getString(R.string.appServerError));
                        } else {
                            loadingIndicator.setText(getString(R.string.networkError));
                        }
                        // The refresh spinner is stopped on failure and on success;
                        // onLoadingFinished leaves it as it is.
                        pullToRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onLoadingFinished() {
                        // When the loader reports the end of the data, the footer is removed; with
                        // zero groups its text becomes the not-found message, otherwise it is
                        // hidden.
                        listView.removeFooterView(loadingIndicator);
                        if (adapter.getCount() == 0) {
                            loadingIndicator.setText(getString(R.string.groupNotFound));
                        } else {
                            loadingIndicator.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onLoadingSucceeded() {
                        pullToRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onStartLoading() {
                        // Adds the footer back if an earlier finish removed it, so a new load
                        // shows the loading text again.
                        if (listView.getFooterViewsCount() == 0) {
                            listView.addFooterView(loadingIndicator, null, false);
                        }
                        loadingIndicator.setVisibility(View.VISIBLE);
                        loadingIndicator.setText(getString(R.string.dataLoading));
                    }
                });
                // Starts the first request; the listeners above must be set before this call.
                groupLoader.init();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
