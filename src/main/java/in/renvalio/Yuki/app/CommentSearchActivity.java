/*
 * Lists episode comments that match a search keyword. The keyword arrives URL-encoded in the
 * "keyword" extra and is decoded here. Pages are fetched through an ApiLoader, which asks
 * EpCommentAPI.search for offset and limit and feeds the results into the adapter. A footer button
 * shows loading and error text, and a header notice appears when a load returns nothing. A new
 * loader is built every time the activity starts.
 */
package in.renvalio.Yuki.app;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.api.EpCommentAPI;
import in.renvalio.Yuki.app.listener.ApiCallListener;
import in.renvalio.Yuki.app.widget.ApiLoader;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.EpComment;
import in.renvalio.Yuki.view.ShareNaviBar;
import in.renvalio.peterson.network.NetworkUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class CommentSearchActivity extends BaseActivity {

    private EpisodeCommentAdapter adapter;
    private Button loadingIndicator;
    private TextView emptyNotice;
    private ListView listView;
    private String keyword;
    private ApiLoader<EpComment> listLoader;
    private EpCommentAPI epCommentAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        epCommentAPI = RetrofitAdapter.getInstance().create(EpCommentAPI.class);

        setContentView(R.layout.activity_comment_search);

        keyword = getIntent().getStringExtra("keyword");

        if (keyword != null) {
            try {
                // For example, "a%20b" becomes "a b", and "+" also turns into a space. When
                // decoding fails, the undecoded keyword is kept.
                keyword = URLDecoder.decode(keyword, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        initView();
    }

    private void initView() {

        if (TextUtils.isEmpty(keyword)) {
            // finish only schedules closing, so the rest of initView still runs with an empty or
            // null title.
            finish();
        }

        ShareNaviBar naviBar = (ShareNaviBar) findViewById(R.id.navi);
        naviBar.setTitle(keyword);

        listView = (ListView) findViewById(R.id.listView);

        loadingIndicator = (Button) getLayoutInflater().inflate(R.layout.btn_loading_indicator, null);
        // Footer and header are added before setAdapter, as older ListView versions require.
        listView.addFooterView(loadingIndicator, null, false);

        emptyNotice = (TextView) getLayoutInflater().inflate(R.layout.element_textview, null);
        emptyNotice.setText("没有更多吐槽了 >.<");
        emptyNotice.setEnabled(false);
        emptyNotice.setVisibility(View.GONE);
        // The notice sits in a FrameLayout so toggling its visibility shows or hides it while the
        // header row itself stays in the list.
        FrameLayout emptyNoticeHolder = new FrameLayout(this);
        emptyNoticeHolder.addView(emptyNotice);
        listView.addHeaderView(emptyNoticeHolder, null, false);

        adapter = new EpisodeCommentAdapter(this);
        adapter.setShowEpModule(true);
        listView.setAdapter(adapter);
    }

    private void loadEpCommentList() {
        // Replaces any earlier loader. listLoader is also passed to search as its callback, so
        // results flow back into this loader.
        listLoader = new ApiLoader<>(adapter, listView);
        listLoader.setApiCallListener(new ApiCallListener() {
            @Override
            public void call(int offset, int limit) {
                // search takes limit before offset, the reverse of the order call receives them
                // in.
                epCommentAPI.search(limit, offset, keyword, listLoader);
            }
        });
        listLoader.setOnLoadListener(new ApiLoader.OnLoadListener() {
            @Override
            public void onStartLoading() {
                // onLoadingFinished removes the footer, so a later load puts it back before
                // showing progress text.
                if (listView.getFooterViewsCount() == 0) {
                    listView.addFooterView(loadingIndicator, null, false);
                }
                loadingIndicator.setText("载入中...");
            }

            @Override
            public void onLoadingSucceeded() {
                // An empty result shows a non-selectable notice above the list.
                emptyNotice.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onLoadingFailed() {
                // Chooses the message by whether a network is available, separating a server
                // failure from being offline.
                if (NetworkUtils.isNetworkAvailable(YukiApplication.getInstance())) {
                    loadingIndicator.setText("服务器开小差了，稍等一会吧...");
                } else {
                    loadingIndicator.setText("您的网络好像不给力哦～");
                }
            }

            @Override
            public void onLoadingFinished() {
                listView.removeFooterView(loadingIndicator);
            }
        });
        listLoader.init();
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground, so each return starts a fresh loader.
        loadEpCommentList();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
