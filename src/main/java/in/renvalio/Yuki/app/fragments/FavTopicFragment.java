/*
 * Shows the signed-in user's favorite topics in a paged list with pull to refresh, or a tip when
 * no user is known. onCreateView registers with NetworkMgr, creates the topic API, reads the
 * current user and calls initView, which shows either the tip or the list and starts loading when
 * a user exists. Each load builds a new adapter and ApiLoader. The loader's call hook asks
 * TopicAPI for one page by skip and limit, and its load callbacks update the footer, the dividers
 * and the refresh indicator. A UserLoginEvent received while the fragment is started reruns
 * initView once a user becomes known.
 */
package in.renvalio.Yuki.app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.api.TopicAPI;
import in.renvalio.Yuki.app.BaseFragment;
import in.renvalio.Yuki.app.TopicActivity;
import in.renvalio.Yuki.app.TopicListAdapter;
import in.renvalio.Yuki.app.listener.ApiCallListener;
import in.renvalio.Yuki.app.widget.ApiLoader;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.Topic;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.event.UserLoginEvent;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.NetworkMgr;
import in.renvalio.peterson.network.NetworkUtils;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class FavTopicFragment extends BaseFragment implements View.OnClickListener,
        NetworkMgr.OnApiCallFinishedListener {
    private LayoutInflater inflater;
    private Button loadingIndicator;

    /**
     * Null means no signed-in user. It is read at view creation and again on a login event.
     */
    private User currentUser;
    private TopicAPI topicAPI;

    private ApiLoader<Topic> topicListLoader;

    private View tip;
    private ListView listView;
    private TopicListAdapter adapter;

    private int currentPagerPosition;

    private PullToRefreshLayout pullToRefreshLayout;
    /**
     * Kept so the login handler can rerun initView on the same root view.
     */
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Paired with the removal in onDestroyView.
        NetworkMgr.getInstance().addOnApiCallFinishedListener(this);
        this.inflater = inflater;
        topicAPI = RetrofitAdapter.getInstance().create(TopicAPI.class);
        currentUser = DataReader.getInstance().getCurrentUser();
        view = inflater.inflate(R.layout.fragment_fav_topic, null);
        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // registerSticky delivers the last posted UserLoginEvent right away, so a login that
        // happened while the fragment was stopped is still handled.
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(UserLoginEvent userLoginEvent) {
        // This only acts while no user is known, so a further login event does not rebuild the
        // list. If the fresh read is still null, the tip stays shown.
        if (currentUser == null) {
            currentUser = DataReader.getInstance().getCurrentUser();
            initView(view);
        }
    }

    private void initView(View view) {
        tip = view.findViewById(R.id.tip);
        pullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.ptrLayout);
        // Pull to refresh is set up in both branches, even when its layout is then hidden.
        setUpPullToRefreshLayout(pullToRefreshLayout);
        if (currentUser == null) {
            tip.setVisibility(View.VISIBLE);
            pullToRefreshLayout.setVisibility(View.GONE);
        } else {
            pullToRefreshLayout.setVisibility(View.VISIBLE);
            tip.setVisibility(View.GONE);

            listView = (ListView) view.findViewById(R.id.ptrList);
            listView.setFooterDividersEnabled(false);
            listView.setOverscrollHeader(null);
            listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            listView.setCacheColorHint(getResources().getColor(R.color.Transparent));

            // initLoadMoreFooter runs first so footer is ready before its view is added below.
            initLoadMoreFooter();
            listView.addFooterView(footer.getView());

            // list item click listener
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // The footer row was added without a data object, so tapping it yields a null
                    // item and the check below skips it.
                    Topic topic = (Topic) adapterView.getAdapter().getItem(position);
                    if (topic != null) {
                        Intent intent = new Intent(getActivity(), TopicActivity.class);
                        intent.putExtra("topicId", topic.get_id());
                        intent.putExtra("TAG", "group");
                        startActivity(intent);
                    }
                }
            });

            startHttpRequest();
        }
    }

    @Override
    protected void onRefreshStarted(View view) {
        // A pull reruns the full load, starting from the first page with a new adapter.
        startHttpRequest();
    }

    private void startHttpRequest() {
        loadTopicList();
    }

    private void loadTopicList() {
        // Callbacks and refreshes can come after the fragment is detached; getActivity and
        // getString below need it attached.
        if (!isAdded()) {
            return;
        }
        // A new adapter each time drops the rows already shown, so every load starts over instead
        // of appending.
        adapter = new TopicListAdapter(getActivity(), false);
        adapter.setTAG("group");
        listView.setAdapter(adapter);
        // The loader is passed as the callback to findUserFavTopics below, so API results go back
        // through it to the adapter and these listeners.
        topicListLoader = new ApiLoader<Topic>(adapter, listView);
        topicListLoader.setApiCallListener(new ApiCallListener() {
            @Override
            public void call(int skip, int limit) {
                // The topicListLoader field is read when the call runs, so it refers to the newest
                // loader.
                topicAPI.findUserFavTopics(skip, limit, topicListLoader);
            }
        });
        topicListLoader.setOnLoadListener(new ApiLoader.OnLoadListener() {
            @Override
            public void onLoadingFailed() {
                if (isAdded()) {
                    // The footer message says which failure happened: a server error when the
                    // network is up, a network error otherwise.
                    if (NetworkUtils.isNetworkAvailable(YukiApplication.getInstance())) {
                        footer.showText(getString(R.string.appServerError));
                    } else {
                        footer.showText(getString(R.string.networkError));
                    }
                    pullToRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onLoadingFinished() {
                if (isAdded()) {
                    // An empty result hides the dividers and shows a prompt in the footer instead
                    // of a finished state.
                    if (adapter.getCount() == 0) {
                        listView.setDividerHeight(0);
                        footer.showText(getString(R.string.startFirstTopic));
                    } else {
                        listView.setDividerHeight(1);
                        footer.loadFinished();
                    }
                }
            }

            @Override
            public void onLoadingSucceeded() {
                if (isAdded()) {
                    listView.setDividerHeight(1);
                    pullToRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onStartLoading() {
                if (isAdded()) {
                    // Dividers stay hidden while a load runs and are restored by success or
                    // finish.
                    listView.setDividerHeight(0);
                    footer.loading();
                }
            }
        });
        // init is called only after both listeners are set, so the first load already reports
        // through them.
        topicListLoader.init();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onApiCallFinished(ApiCallResponse<?> response) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Matches the registration in onCreateView, so the listener lives only as long as the
        // view.
        NetworkMgr.getInstance().removeOnApiCallFinishedListener(this);
        super.onDestroyView();
    }

    public static FavTopicFragment newInstance() {
        return new FavTopicFragment();
    }
}
