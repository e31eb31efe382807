/*
 * Shows boards in a scrolling grid with a load-more footer, fetching them 20 at a time through
 * BoardAPI. The arguments bundle picks the query in loadBoards, checked in this order: keyword,
 * followedUserId, userId, then type "popular", with anything else falling back to findBoard.
 * onCreateView loads the first page. onScrollStateChanged asks for the next page once the grid is
 * scrolled past the last board. onRefreshStarted sets reload so the next response replaces the
 * list. Every response goes to boardlistListener, which appends to the shared boards list, hands
 * it to the adapter and clears the reload and isLoadingMore flags.
 */
package in.renvalio.Yuki.app.picture;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.usepropeller.routable.Router;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.api.BoardAPI;
import in.renvalio.Yuki.app.BaseFragment;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.Board;
import in.renvalio.Yuki.view.ScrollDirectionDetectableGridView;
import in.renvalio.peterson.api.AbsListApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.NetworkMgr;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class BoardListFragment extends BaseFragment
        implements NetworkMgr.OnApiCallFinishedListener, AbsListView.OnScrollListener {

    private BoardAPI boardAPI;
    private PullToRefreshLayout pullToRefreshLayout;
    private ScrollDirectionDetectableGridView waterfall;
    private BoardListAdapter boardListAdapter;
    /**
     * Set only by onScrollStateChanged and cleared by either listener callback, so scrolling does
     * not start a second page request while one is pending.
     */
    boolean isLoadingMore = false;
    private View loadingMoreView;
    /**
     * Boards fetched so far, in the order received; its size is the offset of the next page
     * request.
     */
    private List<Board> boards = new ArrayList<Board>();
    /**
     * True while a pull-to-refresh request is pending: it makes loadBoards ask from offset 0 and
     * makes onApiSuccess clear the list before adding.
     */
    private boolean reload;
    private AbsListApi<Board> boardListApi;
    /**
     * Set when a page comes back empty; it stops onScrollStateChanged from requesting more until a
     * refresh or a new view clears it.
     */
    private boolean loadMoreReachEnd = false;
    private String userId;
    private ScrollDirectionDetectableGridView.OnDirectionChangeListener onDirectionChangeListener;
    private String trackEventBoardClick;


    public void setTrackEventBoardClick(String trackEventBoardClick) {
        this.trackEventBoardClick = trackEventBoardClick;
    }

    /**
     * Shared by all five queries in loadBoards; both callbacks return early once the fragment is
     * no longer added, so late responses are dropped.
     */
    private BaseApiListener<Board[]> boardlistListener =
            new BaseApiListener<Board[]>(this) {

                protected void onApiSuccess(Board[] data) {
                    // the fragment may already be detached when the response arrives
                    if (!isAdded()) {
                        return;
                    }
                    // A non-empty page is appended, or replaces the list when reload is set. An
                    // empty or null page marks the end; on a refresh this keeps the old boards and
                    // only sets the end flag.
                    if (data != null && data.length > 0) {
                        if (reload) {
                            boards.clear();
                        }
                        boards.addAll(Arrays.asList(data));
                        setUpBoards();
                    } else {
                        loadMoreReachEnd = true;
                        footer.loadFinished();
                    }
                    // Flags are reset on both paths so the next scroll or pull can start a new
                    // request.
                    reload = false;
                    isLoadingMore = false;
                    pullToRefreshLayout.setRefreshing(false);

                    // show a hint when there are no boards at all
                    if (boards.isEmpty()){
                        footer.showText(getActivity().getString(R.string.boardNotFount));
                    }
                }

                @Override
                protected void onApiFailure(ApiErrorMessage message) {
                    if (!isAdded()) {
                        return;
                    }
                    // Failure resets the same flags as success but leaves loadMoreReachEnd alone,
                    // so scrolling again retries the same offset.
                    reload = false;
                    isLoadingMore = false;
                    pullToRefreshLayout.setRefreshing(false);
                    footer.showText(ApiErrorMessage.toString("加载失败 ~", message));
                }
            };

    /**
     * The API proxy is created here, before onCreateView calls loadBoards, which only shows the
     * footer's loading state while boardAPI is null.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boardAPI = RetrofitAdapter.getInstance().create(BoardAPI.class);
        if (getArguments() != null){
            // An argument value replaces whatever setTrackEventBoardClick stored, and loadBoards
            // reads it again on every load.
            trackEventBoardClick = getArguments().getString("trackEventBoardClick");
        }
    }


    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        // Registered here and removed in onDestroyView, so each view lifetime adds and removes the
        // listener once.
        NetworkMgr.getInstance().addOnApiCallFinishedListener(this);
        View view = inflater.inflate(R.layout.fragment_board_waterfall, null);
        // The footer is set up before its view is taken and added to the grid below.
        initLoadMoreFooter();
        loadingMoreView = footer.getView();
        pullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.ptrLayout);
        setUpPullToRefreshLayout(pullToRefreshLayout);
        waterfall = (ScrollDirectionDetectableGridView) view.findViewById(R.id.ptrWaterfall);
        waterfall.setOverScrollMode(View.OVER_SCROLL_NEVER);
        waterfall.addFooterView(loadingMoreView);
        waterfall.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View itemView, int p, long id) {
                // The item comes from the adapter the grid wraps, so a position without a board
                // gives null and the click is ignored; a board opens the route board/<id>/picture.
                final Board b = (Board) adapterView.getAdapter().getItem(p);
                if (b != null) {
                    Router.sharedRouter().open("board/" + b.get_id() + "/picture");
                }
            }
        });
        waterfall.setOnScrollListener(this);
        boardListAdapter = new BoardListAdapter(getActivity());
        waterfall.setAdapter(boardListAdapter);
        // Passes the field as it is now, so setOnDirectionChangeListener only reaches the grid
        // when called before this view is created.
        waterfall.setOnDirectionChangeListener(onDirectionChangeListener);
        // The fragment can outlive its view, so old boards and the end flag are cleared before the
        // first page is requested again; reload is left as it was.
        boards.clear();
        loadMoreReachEnd = false;
        loadBoards();
        return view;
    }

    @Override
    protected void onRefreshStarted(View view) {
        // reload makes the request start at offset 0 and makes the response replace the list; the
        // end flag is cleared so paging works again after the refresh.
        reload = true;
        loadMoreReachEnd = false;
        loadBoards();
    }


    /**
     * Edits the adapter's own list and redraws; nothing happens before onCreateView has created
     * the adapter.
     */
    public void inserBoardTop(Board board) {
        if (boardListAdapter != null && boardListAdapter.getBoards() != null) {
            boardListAdapter.getBoards().add(0, board);
            boardListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Each offset expression groups as (reload || boards == null) ? 0 : boards.size(). With 40
     * boards loaded and reload false, the next request asks for 20 starting at 40. Without
     * arguments no request is made, and the footer stays in its loading state.
     */
    private void loadBoards() {
        footer.loading();
        if (boardAPI != null && getArguments() != null) {
            if (getArguments().getString("keyword") != null) {

                boardAPI.findBoardsByKeyword(
                        getArguments().getString("keyword"), 20, reload || (boards == null) ? 0 : boards.size(), boardlistListener);
            } else if (getArguments().getString("followedUserId") != null) {

                boardAPI.findFollowedUserBoards(
                        getArguments().getString("followedUserId"), 20, reload || (boards == null) ? 0 : boards.size(), boardlistListener);
            } else if (getArguments().getString("userId") != null) {


                boardAPI.findBoardsByUser(
                        getArguments().getString("userId"), 20, reload || (boards == null) ? 0 : boards.size(), boardlistListener);
            } else {
                    if ("popular".equals(getArguments().getString("type"))) {
                        boardAPI.findPopularBoard(
                                20, reload || (boards == null) ? 0 : boards.size(), boardlistListener);
                    }else {
                        boardAPI.findBoard(
                                20, reload || (boards == null) ? 0 : boards.size(), boardlistListener);
                    }

            }
            trackEventBoardClick = getArguments().getString("trackEventBoardClick");

        }

    }

    /**
     * Hands the whole boards list to the adapter after each non-empty page.
     */
    private void setUpBoards() {
        boardListAdapter.setBoards(boards);
        boardListAdapter.notifyDataSetChanged();
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return this.userId;
    }

    @Override
    public void onApiCallFinished(ApiCallResponse<?> apiCallResponse) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        NetworkMgr.getInstance().removeOnApiCallFinishedListener(this);
    }

    public void scrollToTop() {
        // Needs the view to exist, since waterfall is assigned in onCreateView.
        waterfall.smoothScrollToPosition(0);
    }

    public void setOnDirectionChangeListener(ScrollDirectionDetectableGridView.OnDirectionChangeListener onDirectionChangeListener) {
        this.onDirectionChangeListener = onDirectionChangeListener;
    }

    public interface WaterfallScrollListener {

        public void onScrollDirectionChanged(boolean scrollUp);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // With 20 boards, a last visible position above 19 means something past the boards, such
        // as the footer, is on screen. The first-visible check keeps a grid still showing its
        // first row from paging on a scroll-state change.
        if (!loadMoreReachEnd && (view.getLastVisiblePosition() > boards.size() - 1)) {
            if (!isLoadingMore && (view.getFirstVisiblePosition() != 0)){
                isLoadingMore = true;
                loadingMoreView.setVisibility(View.VISIBLE);
                loadBoards();
            }

        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }


    /**
     * Fragments made by the factories below always carry an arguments bundle, so loadBoards can
     * pick its query.
     */
    private static BoardListFragment fragmentWithBundle(Bundle bundle) {
        BoardListFragment fragment = new BoardListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static BoardListFragment newInstanceWithKeyword(String keyword) {
        Bundle bundle = new Bundle();
        bundle.putString("keyword", keyword);
        return fragmentWithBundle(bundle);
    }

    public static BoardListFragment newInstanceWithFollowedUserId(String followedUserId) {
        Bundle bundle = new Bundle();
        bundle.putString("followedUserId", followedUserId);
        return fragmentWithBundle(bundle);
    }

    public static BoardListFragment newInstanceWithUserId(String userId) {
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        return fragmentWithBundle(bundle);
    }

    public static BoardListFragment newInstanceWithPopular(String trackEventBoardClick) {
        Bundle bundle = new Bundle();
        bundle.putString("trackEventBoardClick", trackEventBoardClick);
        bundle.putString("type", "popular");
        return fragmentWithBundle(bundle);
    }

    /**
     * The type "all" is not checked in loadBoards; it reaches findBoard only because it is not
     * "popular".
     */
    public static BoardListFragment newInstanceWithAll(String trackEventBoardClick) {
        Bundle bundle = new Bundle();
        bundle.putString("trackEventBoardClick", trackEventBoardClick);
        bundle.putString("type", "all");
        return fragmentWithBundle(bundle);
    }

}
