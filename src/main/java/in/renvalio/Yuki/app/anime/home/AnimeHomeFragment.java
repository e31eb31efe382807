/*
 * Builds the anime home screen as one list view. Its fixed headers hold a banner, a tab view and
 * three anime channel rows; below them come recommended albums that page in from the network, then
 * a loading footer. Each section is filled by its own asynchronous request, and loadAll fires them
 * all at creation and on every pull-to-refresh. The footer state is the shared gate for paging:
 * requests set it to Loading, album responses set it to Idle or TheEnd, and the scroll listener
 * asks for more albums only while it is neither. Album responses append to the adapter, or replace
 * its contents when reloading.
 */
package in.renvalio.Yuki.app.anime.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.AlbumAPI;
import in.renvalio.Yuki.api.AnimeAPI;
import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.api.ConfigAPI;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.app.BaseFragment;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.Anime;
import in.renvalio.Yuki.data.AnimeAlbum;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.FeatureBanner;
import in.renvalio.Yuki.data.OnairAnime;
import in.renvalio.Yuki.data.RecommendAnime;
import in.renvalio.Yuki.data.search.AnimesTip;
import in.renvalio.Yuki.event.SlideMenuVisibleEvent;
import in.renvalio.Yuki.view.BannerScrollView;
import in.renvalio.Yuki.view.LoadingFooter;
import in.renvalio.Yuki.view.home.AnimeChannelHeaderView;
import in.renvalio.Yuki.view.home.AnimeTabView;

import java.util.ArrayList;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class AnimeHomeFragment extends BaseFragment {

    @Bind(R.id.listView)
    ListView listview;

    @Bind(R.id.ptrLayout)
    PullToRefreshLayout ptrLayout;

    private BannerScrollView bannerScrollView;
    private AnimeTabView animeTabView;

    private AnimeAlbumListAdapter adapter;
    private LoadingFooter loadingFooter;

    private AnimeChannelHeaderView onairAnimeHeaderView;
    private AnimeChannelHeaderView studioAnimeHeaderView;
    private AnimeChannelHeaderView recommandAnimeHeaderView;

    /**
     * Tracking key handed to the album adapter, the banner and the tab view through setPv.
     */
    private String pv = "home.bangumi";

    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching to the container, because the fragment framework adds the
        // returned view itself.
        view = inflater.inflate(R.layout.fragment_anime_home, container, false);

        // Fills listview and ptrLayout. They stay null until this runs, so every step below
        // depends on it.
        ButterKnife.bind(this, view);

        // new 对象
        adapter = new AnimeAlbumListAdapter(getActivity());
        adapter.setPv(pv);

        bannerScrollView = new BannerScrollView(getActivity());
        bannerScrollView.setPv(pv);

        animeTabView = new AnimeTabView(getActivity());
        animeTabView.setPv(pv);

        // Three instances of the same channel row, told apart only by setType and by the title and
        // icon set below.
        onairAnimeHeaderView = new AnimeChannelHeaderView(getActivity());
        studioAnimeHeaderView = new AnimeChannelHeaderView(getActivity());
        recommandAnimeHeaderView = new AnimeChannelHeaderView(getActivity());

        recommandAnimeHeaderView.setType(AnimeChannelHeaderView.Type.RECOMMAND);
        studioAnimeHeaderView.setType(AnimeChannelHeaderView.Type.STUDIO);
        onairAnimeHeaderView.setType(AnimeChannelHeaderView.Type.ONAIR);

        onairAnimeHeaderView.setBasicSource("本季新番", R.drawable.icon_ep_recommended);
        studioAnimeHeaderView.setBasicSource("国产精品", R.drawable.anime_icon_domestic);
        recommandAnimeHeaderView.setBasicSource("完结推荐", R.drawable.icon_ep_category_recommended);

        // Headers appear in the order they are added and are marked not selectable. On older
        // Android versions headers and footers must be added before setAdapter, which is why
        // setAdapter comes after them.
        listview.addHeaderView(bannerScrollView, null, false);
        listview.addHeaderView(animeTabView, null, false);
        listview.addHeaderView(onairAnimeHeaderView, null, false);
        listview.addHeaderView(studioAnimeHeaderView, null, false);
        listview.addHeaderView(recommandAnimeHeaderView, null, false);

        loadingFooter = new LoadingFooter(getActivity());
        // The footer's view belongs to loadingFooter, whose state drives both what the footer
        // shows and the paging gate in the scroll listener.
        listview.addFooterView(loadingFooter.getView(), null, false);

        // 设置 listView
        listview.setAdapter(adapter);
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {}
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // onScroll fires many times during a fling, so no second page request starts while
                // one is in flight (Loading) or after the last page (TheEnd).
                if (loadingFooter.getState() == LoadingFooter.State.Loading ||
                        loadingFooter.getState() == LoadingFooter.State.TheEnd) {
                    return;
                }
                // Loads the next page only when the last row is visible, the list is not empty,
                // and it holds more than the five headers plus one footer, meaning at least one
                // album row. Example: first 3, visible 5, total 8 gives 8 >= 8 and 8 != 6, so it
                // loads; a total of 6 never does, which leaves the first page to loadAll.
                if (firstVisibleItem + visibleItemCount >= totalItemCount
                        && totalItemCount != 0
                        && totalItemCount != listview.getHeaderViewsCount() + listview.getFooterViewsCount()) {
                    // 加载专辑
                    loadingFooter.setState(LoadingFooter.State.Loading);
                    // Setting Loading first closes the gate before the next onScroll call. The
                    // offset is the adapter's current count, so the next page starts after the
                    // albums already shown.
                    loadAlbums(adapter.getCount(), false);
                }
            }
        });

        setUpPullToRefreshLayout(ptrLayout);

        // Load
        loadAll();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop keeps the subscription paired with
        // the started lifecycle, so onEventMainThread runs only while the fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onRefreshStarted(View view) {
        // A pull reloads every section, including the album list from offset 0.
        loadAll();
    }

    public void showBanner(FeatureBanner featureBanner) {
        // A null response leaves the banner's previous content untouched.
        if (featureBanner != null) {
            bannerScrollView.setUp(featureBanner.getFeatured_banner(), 3);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Follows EventBus's naming convention, so it is delivered on the main thread. A slide menu
     * visibility event stops any running refresh indicator.
     */
    public void onEventMainThread(SlideMenuVisibleEvent event) {
        ptrLayout.setRefreshComplete();
    }

    public static AnimeHomeFragment newInstance() {
        AnimeHomeFragment fragment = new AnimeHomeFragment();
        return fragment;
    }

    public void smoothScrollToTop() {
        listview.smoothScrollToPosition(0);
    }

    /**
     * The three steps are independent asynchronous requests whose callbacks can arrive in any
     * order. Each callback updates only its own section.
     */
    public void loadAll() {
        // banner
        loadBanner();
        // recommend, studio, onair
        loadAnimes();
        // recommended albums
        loadAlbums(0, true);
    }

    private void loadOnairAnimes() {
        // loading() puts the footer in Loading, which also pauses scroll paging until an album
        // response resets it.
        loading();
        RetrofitAdapter.getInstance().create(AnimeAPI.class)
                .findOnairAnimes(0, 4, new SimpleApiListener<OnairAnime[]>() {
                    @Override
                    protected void onApiSuccess(OnairAnime[] onairAnimes) {
                        if (onairAnimes != null) {
                            // Anime already present in the album adapter's data are left out of
                            // this row.
                            onairAnimeHeaderView.setUp(getAnimes(onairAnimes));
                        }
                        // The inner view is shown even when the response was null, so the row
                        // appears with whatever it last held.
                        onairAnimeHeaderView.showInnerView();
                        // Each section's callbacks end the refresh indicator, so the first of them
                        // to return stops it.
                        ptrLayout.setRefreshComplete();
                    }
                    @Override
                    protected void onApiFailure(ApiErrorMessage apiErrorMessage) {
                        ptrLayout.setRefreshComplete();
                    }
                });
    }

    private void loadStudioAnimes() {
        loading();
        AnimeAPI animeAPI = in.renvalio.Yuki.apiv2.RetrofitAdapter.getInstance().create(AnimeAPI.class);
        animeAPI.loadAnimeStudioRelated(0, 8, new BaseApiListener<AnimesTip>() {
            @Override
            protected void onApiSuccess(AnimesTip animesTip) {
                if (animesTip != null && animesTip.getAnimes() != null) {
                    // Unlike the on-air row, these animes are passed on directly, with no
                    // filtering against the adapter's data.
                    studioAnimeHeaderView.setUp(animesTip.getAnimes());
                }
                studioAnimeHeaderView.showInnerView();
                ptrLayout.setRefreshComplete();
            }
            @Override
            protected void onApiFailure(ApiErrorMessage apiErrorMessage) {
                ptrLayout.setRefreshComplete();
            }
        });
    }

    private void loadRecommendedAnimes() {
        loading();
        RetrofitAdapter.getInstance().create(AnimeAPI.class)
                .loadAnimesRecommend(0, 4, new SimpleApiListener<Anime[]>() {
                    @Override
                    protected void onApiSuccess(Anime[] recommendAnimes) {
                        if (recommendAnimes != null) {
                            recommandAnimeHeaderView.setUp(recommendAnimes);
                        }
                        recommandAnimeHeaderView.showInnerView();
                        ptrLayout.setRefreshComplete();
                    }
                    @Override
                    protected void onApiFailure(ApiErrorMessage apiErrorMessage) {
                        ptrLayout.setRefreshComplete();
                    }
                });
    }

    private Anime[] getAnimes(RecommendAnime[] recommendAnimes){
        if (recommendAnimes == null)
            return null;
        ArrayList<Anime> animes = new ArrayList<Anime>();
        for (RecommendAnime ra: recommendAnimes){
            if (ra.getAnime() != null && !adapter.getData().contains(ra.getAnime())) {
                animes.add(ra.getAnime());
            }
        }
        return animes.toArray(new Anime[animes.size()]);
    }

    /**
     * Unwraps each on-air entry to its anime and returns a fresh array, skipping entries without
     * an anime and any anime the adapter's data already contains; a null input yields null.
     * Example: of three entries, one without an anime and one already listed, the result holds one
     * anime.
     */
    private Anime[] getAnimes(OnairAnime[] onairAnimes){
        if (onairAnimes == null)
            return null;
        ArrayList<Anime> animes = new ArrayList<Anime>();
        for (OnairAnime oa: onairAnimes){
            if (oa.getAnime() != null && !adapter.getData().contains(oa.getAnime())) {
                animes.add(oa.getAnime());
            }
        }
        return animes.toArray(new Anime[animes.size()]);
    }

    private void loadBanner() {
        RetrofitAdapter.getInstance().create(ConfigAPI.class)
                .loadTopFeature("featured_banner", new SimpleApiListener<FeatureBanner>() {
                    @Override
                    protected void onApiSuccess(FeatureBanner featureBanner) {
                        showBanner(featureBanner);
                        // The tab view is revealed on success and on failure alike, so a failed
                        // banner request does not keep it hidden.
                        animeTabView.showInnerView();
                    }
                    @Override
                    protected void onApiFailure(ApiErrorMessage apiErrorMessage) {
                        animeTabView.showInnerView();
                    }
                });
    }

    public void loadingMoreFinish() {
        // Idle reopens the scroll paging gate.
        setState(LoadingFooter.State.Idle);
    }

    public void loadingMoreReachEnd(){
        // TheEnd closes the paging gate until a later state change, such as the Loading set by the
        // section requests in loadAll.
        setState(LoadingFooter.State.TheEnd);
    }

    private void setState(LoadingFooter.State status) {
        loadingFooter.setState(status);
    }

    public void loading() {
        setState(LoadingFooter.State.Loading);
    }

    private void loadAnimes() {
        // recommend
        loadRecommendedAnimes();
        // studio
        loadStudioAnimes();
        // onair
        loadOnairAnimes();
    }

    /**
     * offset is the number of albums already in the adapter, 0 on reload. reload decides whether
     * the response replaces the list or extends it.
     */
    public void loadAlbums(int offset, final boolean reload) {
        RetrofitAdapter.getInstance().create(AlbumAPI.class)
                .findRecommended(10, offset, new SimpleApiListener<AnimeAlbum[]>() {
                    @Override
                    protected void onApiSuccess(AnimeAlbum[] albums) {
                        // A null response is treated as an empty page.
                        if (albums == null) {
                            albums = new AnimeAlbum[0];
                        }
                        // Clearing waits for the response, so the old albums stay visible during a
                        // refresh and after a failed one.
                        if (reload) {
                            adapter.clear();
                            adapter.next();
                        }
                        // 没有更多数据, 已是底部
                        if (albums == null || albums.length == 0) {
                            // An empty page marks the end and stops further scroll loads. On a
                            // reload it also leaves the list empty.
                            setState(LoadingFooter.State.TheEnd);
                        }
                        else {
                            // Set back to Idle before adding, so the next scroll past the end can
                            // request the following page.
                            loadingMoreFinish();
                            adapter.add(albums);
                            ptrLayout.setRefreshComplete();
                        }
                    }
                    @Override
                    protected void onApiFailure(ApiErrorMessage apiErrorMessage) {
                        // A failed page resets the footer to Idle, so scrolling to the bottom
                        // again retries the same offset.
                        loadingMoreFinish();
                        ptrLayout.setRefreshComplete();
                    }
                });
    }

}
