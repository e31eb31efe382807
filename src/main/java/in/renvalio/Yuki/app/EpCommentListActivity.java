/*
 * Shows the comment list for one episode, with one tab for the hot order and one for the time
 * order. onCreate reads the epId extra, builds the views and calls startSync, which fetches the
 * episode and then loads the hot order. loadComment records the chosen order in MENU_CURRENT.
 * reloadCurrentComment then builds a fresh adapter and ApiLoader, and the loader calls the hot or
 * time endpoint for each page. The shared footer reports loading, errors, an empty list or the end
 * of the list. After a new comment is posted, onActivityResult forces a reload in time order.
 */
package in.renvalio.Yuki.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.api.EpAPI;
import in.renvalio.Yuki.app.listener.ApiCallListener;
import in.renvalio.Yuki.app.widget.ApiLoader;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.Ep;
import in.renvalio.Yuki.data.EpComment;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.view.CircleImageView;
import in.renvalio.Yuki.view.LoginReminderWindow;
import in.renvalio.Yuki.view.ShareNaviTabs;
import in.renvalio.peterson.misc.DensityUtil;
import in.renvalio.peterson.network.NetworkUtils;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class EpCommentListActivity extends BaseActivity implements View.OnClickListener, ShareNaviTabs.OnTabActiveListener {

    private EpisodeCommentAdapter adapter;
    private ListView listView;
    private CircleImageView userImage;
    private TextView commentBtn;

    private EpAPI epAPI;

    private static final int MENU_HOT = 1;
    private static final int MENU_NEW = 2;
    /**
     * Starts at -1, so the first loadComment(MENU_HOT) counts as a change. reloadCurrentComment
     * does nothing while it holds any value other than MENU_HOT or MENU_NEW.
     */
    private int MENU_CURRENT = -1;

    private Bundle intentExtras = null;
    /**
     * Stays null until the episode request succeeds. onRefreshStarted treats null as "episode not
     * loaded yet", and startComment passes this value as the episodeId extra.
     */
    private String selectedEpId;
    private String epId;
    private User currentUser;

    private PullToRefreshLayout pullToRefreshLayout;
    private ApiLoader<EpComment> listLoader;
    private ShareNaviTabs shareNaviTabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        epAPI = RetrofitAdapter.getInstance().create(EpAPI.class);
        setContentView(R.layout.activity_episode_comment_list);

        intentExtras = this.getIntent().getExtras();
        epId = intentExtras.getString("epId");

        initView();

        startSync();

    }
    private void initView() {
        shareNaviTabs = (ShareNaviTabs) findViewById(R.id.navi);
        shareNaviTabs.setOnTabActiveListener(this);
        userImage = (CircleImageView) findViewById(R.id.userImage);
        commentBtn = (TextView) findViewById(R.id.commentBtn);
        commentBtn.setOnClickListener(this);

        //Init PullToRefreshLayout
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.ptrLayout);
        setUpPullToRefreshLayout(pullToRefreshLayout);
        listView = (ListView) findViewById(R.id.ptrList);
        initLoadMoreFooter();
        // On older Android releases ListView requires footers to be added before setAdapter.
        // Passing false makes the footer not selectable, so tapping it does nothing.
        listView.addFooterView(footer.getView(), null, false);

        adapter = new EpisodeCommentAdapter(this);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // With a footer attached, ListView wraps the adapter, and the footer row returns
                // the null data passed to addFooterView. The null check below therefore skips taps
                // on the footer.
                EpComment epComment = (EpComment) adapterView.getAdapter().getItem(position);
                if (epComment != null) {
                    Intent intent = new Intent(EpCommentListActivity.this, EpCommentActivity.class);
                    intent.putExtra("commentId", epComment.get_id());
                    intent.putExtra("episodePage", false);
                    EpCommentListActivity.this.startActivity(intent);
                }
            }
        });
        loadUserView();
    }

    @Override
    protected void onRefreshStarted(View view) {
        // Pull-to-refresh reloads in the current order without changing it, or retries the
        // episode request if it has not loaded yet.
        if (selectedEpId == null) {
            startSync();
        } else {
            reloadCurrentComment();
        }
    }

    private void loadUserView() {
        currentUser = DataReader.getInstance().getCurrentUser();
        if (currentUser != null) {
            // The avatar is sized at 36dp, converted to pixels for the current screen density.
            int pxSize = DensityUtil.dip2px(this, 36);
            ImageDisplayHelper.displayAvatar(currentUser, userImage, pxSize);
        }
    }

    private void startSync() {
        // Only a successful episode fetch sets selectedEpId and starts the first comment load. On
        // failure, pull-to-refresh calls this again.
        epAPI.show(epId, new BaseApiListener<Ep>() {
            @Override
            protected void onApiSuccess(Ep ep) {
                selectedEpId = ep.getId();
                loadComment(MENU_HOT);
            }
            @Override
            protected void onApiFailure(ApiErrorMessage message) {
                // The message depends on connectivity: a server error if the network is up, a
                // network error otherwise. Either way the refresh spinner is stopped.
                if (NetworkUtils.isNetworkAvailable(YukiApplication.getInstance())) {
                    footer.showText(getString(R.string.appServerError));
                } else {
                    footer.showText(getString(R.string.networkError));
                }
                pullToRefreshLayout.setRefreshing(false);
            }
        });
    }

    public void loadComment(int flag) {
        // Asking again for the order already shown is a no-op, so reselecting the active tab does
        // not refetch. onActivityResult resets MENU_CURRENT to -1 to get past this check.
        if (MENU_CURRENT != flag) {
            MENU_CURRENT = flag;
            if (MENU_CURRENT == MENU_NEW || MENU_CURRENT != MENU_HOT) {
            }
            reloadCurrentComment();
        }
    }

    private void reloadCurrentComment() {
        if (MENU_CURRENT == MENU_HOT || MENU_CURRENT == MENU_NEW) {
            // A new adapter is created on every reload, so pages from the other order are dropped.
            // The loader callbacks below read the adapter field, which means they always see this
            // adapter.
            adapter = new EpisodeCommentAdapter(this);
            listView.setAdapter(adapter);

            listLoader = new ApiLoader<EpComment>(adapter, listView);
            listLoader.setApiCallListener(new ApiCallListener() {
                @Override
                public void call(int offset, int limit) {
                    // MENU_CURRENT is read each time a page is requested, and ApiLoader supplies
                    // the offset and limit.
                    if (MENU_CURRENT == MENU_HOT) {
                        epAPI.findCommentsOrderByHot(epId, offset, limit, listLoader);
                    } else if (MENU_CURRENT == MENU_NEW) {
                        epAPI.findCommentsOrderTime(epId, offset, limit, listLoader);
                    }
                }
            });
            listLoader.setOnLoadListener(new ApiLoader.OnLoadListener() {

                @Override
                public void onLoadingFailed() {
                    if (NetworkUtils.isNetworkAvailable(YukiApplication.getInstance())) {
                        footer.showText(getString(R.string.appServerError));
                    } else {
                        footer.showText(getString(R.string.networkError));
                    }
                    pullToRefreshLayout.setRefreshing(false);
                }

                @Override
                public void onLoadingFinished() {
                    // When loading finishes with no rows, the footer asks the user to post the
                    // first comment. Otherwise it shows the finished state.
                    if (adapter.getCount() == 0) {
                        footer.showText(getString(R.string.startFirstComment));
                    } else {
                        footer.loadFinished();
                    }
                }

                @Override
                public void onLoadingSucceeded() {
                    // Each successful page stops the refresh spinner and resets the footer to its
                    // loading state for the next page.
                    pullToRefreshLayout.setRefreshing(false);
                    footer.loading();
                }

                @Override
                public void onStartLoading() {

                }
            });
            // Both listeners are attached before init, so they are in place for the first request.
            listLoader.init();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.commentBtn:
                startComment();
                break;
            default:

                break;
        }
    }

    private void startComment() {
        // currentUser is the snapshot taken in loadUserView. It is only refreshed in onCreate and
        // when a result arrives with code 300.
        if (currentUser == null) {
            LoginReminderWindow.init(this).show("登录后才能吐槽哦~");
        } else {
            Intent intent = new Intent(this, PostEpCommentActivity.class);
            intent.putExtra("episodeId", selectedEpId);
            // Request code 600 is matched in onActivityResult to reload the list after posting.
            startActivityForResult(intent, 600);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 600) {
            // Resetting to -1 makes loadComment reload even if the time order is already showing.
            // This runs for any result code on request 600, including a cancelled post.
            MENU_CURRENT = -1;
            loadComment(MENU_NEW);
        }
        if (resultCode == 300) {
            loadUserView();
        }
    }

    @Override
    public void onTabActive(int which) {
        // Tab index 0 selects the hot order; any other index selects the time order.
        if (which == 0) {
            loadComment(MENU_HOT);
        } else {
            loadComment(MENU_NEW);
        }
    }
}
