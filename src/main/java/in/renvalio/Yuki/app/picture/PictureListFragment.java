/*
 * Shows pictures in a scrolling grid and pages them in from the picture API. onCreateView builds
 * the grid, the optional board header and the loading footer, then calls loadPicture.
 * onRefreshStarted sets reload, and onScroll sets isLoadingMore, before each calls loadPicture
 * again. loadPicture uses an anime query when animeId is set and a general filtered query
 * otherwise, appends results to the shared pictures list and gives the adapter a copy. Results
 * from the detail screen come back through onActivityResult under request code 1301 and edit the
 * adapter's data.
 */
package in.renvalio.Yuki.app.picture;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.api.PictrueAPI;
import in.renvalio.Yuki.api.StatAPI;
import in.renvalio.Yuki.app.BaseFragment;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.Picture;
import in.renvalio.Yuki.data.Stat;
import in.renvalio.Yuki.view.ScrollDirectionDetectableGridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class PictureListFragment extends BaseFragment
        implements AbsListView.OnScrollListener  {

    private PullToRefreshLayout pullToRefreshLayout;

    private ScrollDirectionDetectableGridView waterfall;

    /**
     * Set by onScroll before a next-page request and cleared only when a reply brings at least one
     * picture, so after an empty or failed page it stays true and onScroll starts no further
     * requests.
     */
    boolean isLoadingMore = false;

    private PictureListAdapter pictureListAdapter;

    /**
     * Every page fetched so far, in arrival order; its size is the offset of the next request, and
     * the adapter receives copies of it through setUpPicture.
     */
    private List<Picture> pictures = new ArrayList<Picture>();

    private PictrueAPI pictureAPI;

    private View loadingMoreView;

    /**
     * True while a pull-to-refresh request is pending: that request starts at offset 0, and the
     * list is cleared only when a success arrives, so a failed refresh keeps the old pictures on
     * screen.
     */
    private boolean reload;

    /**
     * keyword, userId, animeId and sort are the query filters; onCreate replaces them from the
     * arguments whenever arguments exist, and loadPicture reads them at each call, so a setter
     * affects the next request.
     */
    private String keyword;

    private String userId;

    private String animeId;

    private String sort;

    private View sectionHeaderView;
    /**
     * Read from the showSection argument; when true onCreateView adds the board header above the
     * grid.
     */
    private boolean isShowSection = false;
    private StatAPI statAPI;
    private TextView boardCount;
    /**
     * Only stored here and handed to the grid in onCreateView, so setOnDirectionChangeListener has
     * an effect only if called before the view is created.
     */
    private ScrollDirectionDetectableGridView.OnDirectionChangeListener onDirectionChangeListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are optional; newInstance() creates a fragment without them, leaving every
        // filter null and the header off.
        if (getArguments() != null) {
            keyword = getArguments().getString("keyword");
            userId = getArguments().getString("userId");
            animeId = getArguments().getString("animeId");
            sort = getArguments().getString("sort");

            isShowSection = getArguments().getBoolean("showSection");

        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Used by the non-anime branch of loadPicture; the animeId branch creates its own
        // PictrueAPI on each call.
        pictureAPI = RetrofitAdapter.getInstance().create(PictrueAPI.class);

        View view = inflater.inflate(R.layout.fragment_picture_waterfall, null);


        // initLoadMoreFooter has to run before footer.getView, whose view is added below the grid
        // further down.
        initLoadMoreFooter();
        loadingMoreView = footer
                .getView();

        pullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.ptrLayout);
        setUpPullToRefreshLayout(pullToRefreshLayout);

        waterfall = (ScrollDirectionDetectableGridView) view.findViewById(R.id.ptrWaterfall);
        waterfall.setOverScrollMode(View.OVER_SCROLL_NEVER);
        if (isShowSection) {
            sectionHeaderView = inflater.inflate(R.layout.layout_picturelist_section_header, null);
            setupSectionHeader();
            waterfall.addHeaderView(sectionHeaderView);
        }

        waterfall.addFooterView(loadingMoreView);

        waterfall.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the grid's own adapter; cells that yield no Picture are
                // ignored.
                Picture picture = (Picture) parent.getAdapter().getItem(position);
                if (picture != null) {
                    Intent intent = new Intent(getActivity(), PictureActivity.class);
                    intent.putExtra("pictureId", picture.get_id());
                    // Request code 1301 is matched in onActivityResult to apply a removal or
                    // updated counts coming back from the detail screen.
                    startActivityForResult(intent, 1301);
                }
            }
        });
        waterfall.setOnScrollListener(this);

        pictureListAdapter = new PictureListAdapter(getActivity());
        waterfall.setAdapter(pictureListAdapter);
        waterfall.setOnDirectionChangeListener(onDirectionChangeListener);
        // The fragment instance can outlive its view, so clearing here makes the first request of
        // a recreated view start at offset 0.
        pictures.clear();
        loadPicture();
        return view;
    }

    @Override
    protected void onRefreshStarted(View view) {
        // reload makes loadPicture request from offset 0 and clear the list when the reply
        // arrives.
        reload = true;
        loadPicture();
    }

    /**
     * Shows the footer's loading state, then requests the next page. Anime branch: offset
     * pictures.size(), or 0 on reload, page size 20, ordered by last comment then insert time.
     * Other branch: page size 40, and the offset and the last picture's lastCommentedTime are sent
     * only when the list is non-empty and not reloading, otherwise 0 and an empty string. Example:
     * 40 pictures loaded, no reload, gives offset 40 plus the 40th picture's lastCommentedTime.
     */
    private void loadPicture() {
        footer.loading();
        if (animeId != null) {
            PictrueAPI pictrueAPI = RetrofitAdapter.getInstance().create(PictrueAPI.class);
            pictrueAPI.findPicturesByAnimeId(animeId, "lastCommentedTime DESC, insertedTime DESC", reload ? 0 : pictures.size(), 20, new BaseApiListener<Picture[]>(PictureListFragment.this) {
                @Override
                protected void onApiSuccess(Picture[] datas) {
                    // isAdded guards against touching views or calling getString after the
                    // fragment was detached while the request was pending.
                    if (isAdded()) {
                        if (reload) {
                            pictures.clear();
                            reload = false;
                        }

                        // Only a non-empty page updates the adapter; an empty one just ends the
                        // footer's loading state.
                        if (datas.length > 0) {
                            isLoadingMore = false;
                            pictures.addAll(Arrays.asList(datas));
                            setUpPicture();
                            footer.loadFinished();
                        } else {
                            footer.loadFinished();
                        }


                    }
                }

                @Override
                protected void onApiFailure(ApiErrorMessage errorMessage) {
                    if (isAdded()) {
                        // A failure replaces the footer's loading state with the empty-result
                        // text.
                        footer.showText(getString(R.string.pictrueSearchEmptyResult));
                    }

                }
            });
        } else {
            pictureAPI.findPictures(
                    sort,
                    null,
                    userId,
                    animeId,
                    keyword,
                    pictures.size() > 0 && !reload ? pictures.size() : 0
                    , 40
                    ,pictures.size() > 0 && !reload ?  String.valueOf(pictures.get(pictures.size()-1).getLastCommentedTime()) : "",
                    new BaseApiListener<Picture[]>() {

                        @Override
                        protected void onApiSuccess(Picture[] datas) {
                            // Stops the pull-to-refresh spinner first, on success as well as on
                            // failure.
                            pullToRefreshLayout.setRefreshing(false);
                            if (reload) {
                                pictures.clear();
                                reload = false;
                            }
                            if (datas.length > 0) {
                                isLoadingMore = false;
                                pictures.addAll(Arrays.asList(datas));
                                setUpPicture();
                                footer.loadFinished();
                            } else {
                                footer.loadFinished();
                            }
                        }



                        @Override
                        protected void onApiFailure(ApiErrorMessage errorMessage) {
                            pullToRefreshLayout.setRefreshing(false);
                            if (isAdded()) {
                                footer.showText(getString(R.string.pictrueSearchEmptyResult));
                            }
                        }
                    });
        }
    }


    private void setUpPicture() {
        // Passes a new copy of pictures, so the adapter never holds the fragment's own list.
        pictureListAdapter.setListData(new ArrayList<Picture>(pictures));
    }


    /**
     * Fills the board entry of the header: tapping it opens CyberSpaceBoardListActivity, and the
     * subtitle shows a loading text until findStat returns today's board count; on failure that
     * loading text stays.
     */
    private void setupSectionHeader() {
        View specialSection = sectionHeaderView.findViewById(R.id.pictureSpecialView);
        specialSection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CyberSpaceBoardListActivity.class);
                startActivity(intent);
            }
        });
        TextView specialText = (TextView) specialSection.findViewById(R.id.text);
        boardCount = (TextView) specialSection.findViewById(R.id.subText);
        ImageView specialIcon = ((ImageView) specialSection.findViewById(R.id.image));
        specialText.setText(getString(R.string.board));

        specialIcon.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.picture_special_icon));
        boardCount.setText("加载中...");

        statAPI = RetrofitAdapter.getInstance().create(StatAPI.class);
        statAPI.findStat(new BaseApiListener<Stat>(this) {
            @Override
            protected void onApiSuccess(Stat stat) {
                if (isAdded()) {
                    boardCount.setText(stat.getBoard().getTodayBoarded() + " 个新专辑");
                }

            }

            @Override
            protected void onApiFailure(ApiErrorMessage errorMessage) {

            }
        });


    }

    public void setAnimeId(String animeId) {
        this.animeId = animeId;
    }

    public String getAnimeId() {
        return animeId;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getSort() {
        return sort;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void scrollToTop() {
        // waterfall is assigned in onCreateView, so this must not be called before the view
        // exists.
        waterfall.smoothScrollToPosition(0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK replies to request 1301 are handled. A removedPictureId takes priority
        // and is removed from the adapter; otherwise a returned Picture goes to
        // updateVoteReplyCount, and the grid redraws only if that reports a change.
        if(resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1301:
                    String removedPictureId = data.getStringExtra("removedPictureId");
                    if(removedPictureId != null) {
                        pictureListAdapter.removeById(removedPictureId);
                        pictureListAdapter.notifyDataSetChanged();
                    } else {
                        Picture picture = (Picture)data.getSerializableExtra("picture");
                        if(picture!=null) {
                            boolean valueChanged = pictureListAdapter.updateVoteReplyCount(picture);
                            if(valueChanged) {
                                pictureListAdapter.notifyDataSetChanged();
                            }
                        }
                    }
            }
        }
    }

    public void setOnDirectionChangeListener(ScrollDirectionDetectableGridView.OnDirectionChangeListener onDirectionChangeListener) {
        this.onDirectionChangeListener = onDirectionChangeListener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 判断滚动到底部
        boolean isBottom = false;
        // Fires once the last visible position passes the index of the last loaded picture, not
        // while position 0 is the first visible one and not while a request is pending. Example:
        // with 40 pictures, a last visible position of 40 or more triggers a load.
        if (view.getLastVisiblePosition() > pictures.size()-1 && !isLoadingMore
                && firstVisibleItem != 0) {
            isBottom = true;
        }
        if (isBottom) {
            isLoadingMore = true;
            loadPicture();
        }
    }

    public static PictureListFragment newInstance() {
        return new PictureListFragment();
    }

    public static PictureListFragment newInstanceWithKeyword(String keyword) {
        Bundle args  = new Bundle();
        args.putString("keyword", keyword);
        PictureListFragment fragment = new PictureListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Packs every filter into the arguments that onCreate reads back; a null value leaves that
     * filter null.
     */
    public static PictureListFragment newInstance(String animeId, String userId, String keyword, String sort, boolean showBanner, boolean showSection) {
        Bundle args  = new Bundle();
        args.putString("animeId", animeId);
        args.putString("userId", userId);
        args.putString("keyword", keyword);
        args.putString("sort", sort);

        args.putBoolean("showBanner", showBanner);
        args.putBoolean("showSection", showSection);
        PictureListFragment fragment = new PictureListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static PictureListFragment newInstance(String animeId, String userId, String keyword, String sort, boolean showBanner) {
        // Delegates with showSection false, so no board header is shown.
        return newInstance(animeId,userId,keyword,sort,showBanner,false);
    }

    /**
     * Appends straight to the adapter's list, not to pictures, and does nothing before
     * onCreateView has created the adapter.
     */
    public void addPic(Picture pic) {
        if(pictureListAdapter!=null && pictureListAdapter.getListData()!=null) {
            pictureListAdapter.getListData().add(pic);
            pictureListAdapter.notifyDataSetChanged();
        }
    }

}
