/*
 * Screen that lists the anime timetable in a pull-to-refresh ListView backed by
 * TimetableListAdapter. Every onStart and every pull-to-refresh calls loadTimetable. It builds a
 * fresh ApiLoader bound to the adapter and list and wires the loader's state callbacks to the
 * footer indicator and the refresh spinner. It then passes the loader to animeAPI.findTimeTables.
 */
package in.renvalio.Yuki.app;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.api.AnimeAPI;
import in.renvalio.Yuki.app.listener.ApiCallListener;
import in.renvalio.Yuki.app.widget.ApiLoader;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.Timetable;
import in.renvalio.Yuki.view.ShareNaviBar;
import in.renvalio.peterson.network.NetworkUtils;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class TimeTableActivity extends BaseActivity {
    private ApiLoader<Timetable> timetableListLoader;

    private Button loadingIndicator;
    private PullToRefreshLayout pullToRefreshLayout;
    private ShareNaviBar naviBar;
    private ListView listView;
    private TimetableListAdapter adapter;
    private AnimeAPI animeAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_table);
        initView();
        // Created after initView but before onStart, which is the first caller of loadTimetable
        // and its use of animeAPI.
        animeAPI = RetrofitAdapter.getInstance().create(AnimeAPI.class);
    }

    public void initView(){
        // Inflated without a parent because it is used only as a list footer, added and removed as
        // loads start and succeed.
        loadingIndicator = (Button) getLayoutInflater().inflate(R.layout.btn_loading_indicator, null);
        naviBar = (ShareNaviBar)findViewById(R.id.navi);
        pullToRefreshLayout = (PullToRefreshLayout)findViewById(R.id.ptrLayout);
        setUpPullToRefreshLayout(pullToRefreshLayout);
        listView = (ListView)findViewById(R.id.listView);
        // The footer is added before setAdapter, which older Android versions require for header
        // and footer views.
        listView.addFooterView(loadingIndicator);
        adapter = new TimetableListAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    protected void onRefreshStarted(View view){
        loadTimetable();
    }

    @Override
    public void onStart(){
        super.onStart();
        loadTimetable();
    }

    private void loadTimetable(){
        // Each call replaces the previous loader with a new one tied to the same adapter and list.
        timetableListLoader = new ApiLoader<>(adapter, listView);
        timetableListLoader.setApiCallListener(new ApiCallListener() {
            @Override
            public void call(int offset, int limit) {
            }
        });
        timetableListLoader.setOnLoadListener(new ApiLoader.OnLoadListener() {
            @Override
            public void onLoadingFailed() {
                pullToRefreshLayout.setRefreshing(false);
                if (NetworkUtils.isNetworkAvailable(YukiApplication.getInstance())) {
                    loadingIndicator.setText("服务器开小差了，稍等一会吧...");
                } else {
                    loadingIndicator.setText("您的网络好像不给力哦～");
                }
            }

            @Override
            public void onLoadingFinished() {
                pullToRefreshLayout.setRefreshing(false);
                loadingIndicator.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingSucceeded() {
                pullToRefreshLayout.setRefreshing(false);
                loadingIndicator.setVisibility(View.GONE);
                listView.removeFooterView(loadingIndicator);
            }

            @Override
            public void onStartLoading() {
                // The footer may have been removed by an earlier success, so it is re-added only
                // when the list has no footer; the check keeps it from being added twice.
                if (listView.getFooterViewsCount() == 0) {
                    listView.addFooterView(loadingIndicator);
                }
                loadingIndicator.setVisibility(View.VISIBLE);
                loadingIndicator.setText("载入中...");
            }
        });
        timetableListLoader.init();
        animeAPI.findTimeTables(timetableListLoader);
    }

    @Override
    public void onStop(){
        super.onStop();
    }

}
