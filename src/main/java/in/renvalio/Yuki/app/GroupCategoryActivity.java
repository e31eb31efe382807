/*
 * Lists the groups in one category, whose id and display name arrive as the "categoryId" and
 * "categoryName" intent extras. initView sets the title, prepares the API and the pull-to-refresh
 * layout, and routes item taps to "group/<id>". loadGroupList builds a fresh adapter and an
 * ApiLoader that pages 20 groups at a time. The loader asks for each page through
 * ApiCallListener.call(offset, limit), which forwards to the category API with the loader itself
 * as the callback. Pull-to-refresh reruns loadGroupList, which discards the previous adapter and
 * loader.
 */
package in.renvalio.Yuki.app;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.usepropeller.routable.Router;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.GroupCategoryAPI;
import in.renvalio.Yuki.app.listener.ApiCallListener;
import in.renvalio.Yuki.app.widget.ApiLoader;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.Group;
import in.renvalio.Yuki.view.ShareNaviBar;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class GroupCategoryActivity extends BaseActivity {
    private ListView listView;
    private String categoryId;
    private String categoryName;
    private PullToRefreshLayout pullToRefreshLayout;
    private ApiLoader<Group> groupLoader;
    private GroupListAdapter adapter;

    private GroupCategoryAPI groupCategoryAPI;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_list);
        // getStringExtra returns null when an extra is absent, so a launch without these extras
        // passes a null title and a null category id downstream.
        categoryId = getIntent().getStringExtra("categoryId");
        categoryName = getIntent().getStringExtra("categoryName");
        initView();

    }

    private void initView() {
        setUpLoadingView();
        ShareNaviBar shareNaviBar = (ShareNaviBar) findViewById(R.id.navi);
        shareNaviBar.setTitle(categoryName);
        groupCategoryAPI = RetrofitAdapter.getInstance(getApplicationContext()).create(GroupCategoryAPI.class);
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.ptrLayout);
        setUpPullToRefreshLayout(pullToRefreshLayout);
        listView = (ListView) findViewById(R.id.ptrList);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the item through the parent's adapter rather than the field, so the
                // position is resolved against whatever adapter the list actually holds.
                Group group = (Group) parent.getAdapter().getItem(position);
                Router.sharedRouter().open("group/" + group.get_id());
            }
        });
        loadGroupList();
    }

    @Override
    protected void onRefreshStarted(View view) {
        loadGroupList();
    }

    private void loadGroupList() {
        adapter = new GroupListAdapter(this);
        listView.setAdapter(adapter);
        groupLoader = new ApiLoader<Group>(adapter, listView);
        // Page size for each call(offset, limit) request below.
        groupLoader.setLimit(20);

        groupLoader.setApiCallListener(new ApiCallListener() {
            @Override
            public void call(int offset, int limit) {
                // The API takes limit before offset, the reverse of the callback's parameter
                // order.
                groupCategoryAPI.findGroupsByGroupCategoryId(categoryId, limit, offset, groupLoader);
            }
        });
        // Success and failure both clear the refresh indicator and hide the loading view, so
        // neither outcome leaves the screen in a loading state.
        groupLoader.setOnLoadListener(new ApiLoader.OnLoadListener() {
            @Override
            public void onStartLoading() {
            }

            @Override
            public void onLoadingSucceeded() {
                pullToRefreshLayout.setRefreshing(false);
                finishLoading();
            }

            @Override
            public void onLoadingFailed() {
                pullToRefreshLayout.setRefreshing(false);
                finishLoading();
            }

            @Override
            public void onLoadingFinished() {
                finishLoading();
            }
        });
        // Runs only after the call and load listeners are attached, so they are in place when
        // loading starts.
        groupLoader.init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
