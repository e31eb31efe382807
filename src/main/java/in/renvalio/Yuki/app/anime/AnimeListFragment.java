/*
 * Shows paged anime search results for a keyword, fetched through AnimeAPI into a PageListView
 * that supports pull-to-refresh. onCreateView builds the adapter and list and starts the first
 * load. Reaching the list end calls loadData with refresh false, and pull-to-refresh calls it with
 * refresh true. The refresh flag and offset are shared by these triggers and the async callback: a
 * refresh resets offset to 0 and clears the adapter, and each accepted response advances offset by
 * limit. When a response has no anime but carries a message, a tip header and related anime are
 * shown instead and paging stops.
 */
package in.renvalio.Yuki.app.anime;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.usepropeller.routable.Router;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.AnimeAPI;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.app.BaseFragment;
import in.renvalio.Yuki.data.Anime;
import in.renvalio.Yuki.data.search.AnimesTip;
import in.renvalio.Yuki.view.PageListView;
import in.renvalio.Yuki.view.SearchSectionTitleView;
import in.renvalio.Yuki.view.SearchTipView;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class AnimeListFragment extends BaseFragment {
    private PageListView listView;
    private AnimeListAdapter animeListAdapter;
    private PullToRefreshLayout pullToRefreshLayout;
    private String keyword;
    /**
     * limit is the page size sent to the API; offset is the index of the first item of the next
     * page.
     */
    int limit = 20;
    int offset = 0;
    /**
     * True when the next response should replace the list rather than append to it.
     */
    private boolean refresh;
    private String tip;
    private SearchTipView searchTipView;
    private SearchSectionTitleView searchSectionTitleView;
    private AnimeAPI animeAPI;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // newInstance always puts the keyword in the arguments bundle, so both the keyword and the
        // API client get set on that path.
        if (getArguments() != null) {
            keyword = getArguments().getString("keyword");
            animeAPI = RetrofitAdapter.getInstance().create(AnimeAPI.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        animeListAdapter = new AnimeListAdapter(getActivity());
        View view = inflater.inflate(R.layout.fragment_anime_list, null);
        pullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.ptrLayout);
        setUpPullToRefreshLayout(pullToRefreshLayout);
        listView = (PageListView) view.findViewById(R.id.listView);
        listView.setFooterDividersEnabled(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The parent's adapter is used because header views shift positions; headers were
                // added with null data, so tapping one gives null here and is ignored.
                Anime anime = (Anime) parent.getAdapter().getItem(position);
                if (anime != null) {
                    Router.sharedRouter().open("anime/" + anime.get_id());
                }
            }
        });
        listView.setLoadNextListener(new PageListView.OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                refresh = false;
                loadData();
            }
        });
        refresh = true;
        loadData();
        return view;
    }

    private void loadData() {
        // A refresh restarts from the first page, e.g. offset 40 after two pages becomes 0; paging
        // keeps the current offset.
        offset = refresh ? 0 : offset;
        animeAPI.searchAnime(keyword, offset, limit, null, null, null,0, 0,new SimpleApiListener<AnimesTip>(this) {
            @Override
            protected void onApiSuccess(AnimesTip animesTip) {
                // The response may arrive after the fragment is detached, so views are touched
                // only while it is still added.
                if (animesTip != null && isAdded()) {
                    if (refresh) {
                        animeListAdapter.setShowTipTitle(false);
                        animeListAdapter.clear();
                    }
                    pullToRefreshLayout.setRefreshComplete();
                    listView.loadingMoreFinish();
                    tip = animesTip.getMessage();
                    // There are no direct results but there is a message, so related anime are
                    // shown instead.
                    if (tip != null && (animesTip.getAnimes() == null || animesTip.getAnimes().length <= 0)) {
                        final Anime animes[] = animesTip.getRelatedAnimes();
                        if (getActivity() != null) {
                            animeListAdapter.setShowTipTitle(true);
                            // The null checks make sure each header is added only once.
                            // onDestroyView clears them so a recreated list gets them again.
                            if (tip != null && searchTipView == null) {
                                searchTipView = new SearchTipView(getActivity());
                                searchTipView.setUp(tip);
                                listView.addHeaderView(searchTipView, null, false);
                            }
                            if (animes != null && animes.length > 0 && searchSectionTitleView == null) {
                                searchSectionTitleView = new SearchSectionTitleView(getActivity());
                                searchSectionTitleView.setUp("推荐动画");
                                listView.addHeaderView(searchSectionTitleView, null, false);
                            }
                        }
                        // setAdapter runs only after any header is added, so the list wraps the
                        // adapter together with its headers.
                        if (refresh) {
                            listView.setAdapter(animeListAdapter);
                        }
                        animeListAdapter.add(animes);
                        // Related results are a single batch, so paging ends.
                        listView.loadingMoreReachEnd();
                    } else {
                        if (tip != null && searchTipView == null) {
                            searchTipView = new SearchTipView(getActivity());
                            searchTipView.setUp(tip);
                            listView.addHeaderView(searchTipView, null, false);
                        }
                        if (refresh) {
                            listView.setAdapter(animeListAdapter);
                        }
                        animeListAdapter.add(animesTip.getAnimes());
                        // A page shorter than 20 ends paging. For example, 13 items means there is
                        // no next page.
                        if (animesTip.getAnimes() == null || animesTip.getAnimes().length < 20) {
                            listView.loadingMoreReachEnd();
                        }
                    }
                    // With limit 20, offset goes 0 → 20 → 40 as pages arrive.
                    offset += limit;
                    refresh = false;
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The header views belonged to the destroyed list, so they are dropped and rebuilt for the
        // next view.
        searchTipView = null;
        searchSectionTitleView = null;
    }


    @Override
    protected void onRefreshStarted(View view) {
        refresh = true;
        loadData();
    }

    /**
     * Creates the fragment with the keyword in its arguments, which onCreate reads back.
     */
    public static AnimeListFragment newInstance(String keyword) {
        AnimeListFragment animeListFragment = new AnimeListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("keyword", keyword);
        animeListFragment.setArguments(bundle);
        return animeListFragment;
    }
}
