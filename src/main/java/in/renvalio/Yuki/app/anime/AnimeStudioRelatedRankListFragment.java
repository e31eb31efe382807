/*
 * Shows a paged, pull-to-refresh ranking of anime from the studio-related endpoint, twenty per
 * request. The factory stores a page-view key in the arguments; onCreateView reads it back and
 * uses it to tag click events. loadAnimes fetches either the first page (reload) or the page after
 * the rows already held, and the reply replaces or extends the adapter. RankAdapter draws every
 * row with AnimeStudioRelatedView and passes it the position and the total.
 */
package in.renvalio.Yuki.app.anime;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.usepropeller.routable.Router;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.AnimeAPI;
import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.app.BaseFragment;
import in.renvalio.Yuki.app.SingleTypeAdapter;
import in.renvalio.Yuki.data.Anime;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.search.AnimesTip;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.Yuki.view.PageListView;
import in.renvalio.Yuki.view.anime.AnimeStudioRelatedView;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

/**
 * One tab of the studio-related anime ranking, last week or last month, in pages of 20. The first
 * three rows carry rank badges.
 */
public class AnimeStudioRelatedRankListFragment extends BaseFragment {

    /**
     * Limit of every request. The next-page offset is the adapter's count, so after one full page
     * the second request starts at 20.
     */
    private static final int LIMIT = 20;

    private PullToRefreshLayout ptrLayout;
    private PageListView listView;
    private RankAdapter adapter;
    /**
     * Page-view key taken from the arguments; it is also the category of the click events.
     */
    private String pv;

    public static AnimeStudioRelatedRankListFragment newInstanceWithLastWeek() {
        return newInstance("anime.studio_related.rank.seven");
    }

    public static AnimeStudioRelatedRankListFragment newInstanceWithLastMonth() {
        return newInstance("anime.studio_related.rank.thirty");
    }

    /**
     * Both public factories come here with their key. Keeping the key in the arguments Bundle lets
     * it survive fragment recreation.
     */
    private static AnimeStudioRelatedRankListFragment newInstance(String pv) {
        Bundle args = new Bundle();
        args.putString("pv", pv);
        AnimeStudioRelatedRankListFragment fragment = new AnimeStudioRelatedRankListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_anime_studio_related_rank_list, container, false);
        ptrLayout = (PullToRefreshLayout) view.findViewById(R.id.ptrLayout);
        listView = (PageListView) view.findViewById(R.id.listView);
        setUpPullToRefreshLayout(ptrLayout);
        // Stays null when no arguments were set.
        pv = getArguments() != null ? getArguments().getString("pv") : null;

        adapter = new RankAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getAdapter().getItem(position);
                if (item instanceof Anime) {
                    // The event label uses the 1-based rank: the top row, position 0, sends
                    // "anime_single.1.click".
                    TrackUtil.trackEvent(pv, "anime_single." + (position + 1) + ".click");
                    Router.sharedRouter().open("anime/" + ((Anime) item).get_id());
                }
            }
        });
        listView.setLoadNextListener(new PageListView.OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                loadAnimes(false);
            }
        });
        loadAnimes(true);
        return view;
    }

    @Override
    protected void onRefreshStarted(View view) {
        loadAnimes(true);
    }

    private void loadAnimes(final boolean reload) {
        int offset = reload ? 0 : adapter.getCount();
        // This endpoint takes the offset before the limit.
        RetrofitAdapter.getInstance().create(AnimeAPI.class).loadAnimeStudioRelated(offset, LIMIT, new BaseApiListener<AnimesTip>(this) {
            @Override
            protected void onApiSuccess(AnimesTip animesTip) {
                // Cleared only when the reply arrives, so the old ranking stays visible during a
                // refresh; an empty reload leaves the list empty.
                if (reload) {
                    adapter.clear();
                }
                ptrLayout.setRefreshComplete();
                listView.loadingMoreFinish();
                // A null reply, a null array and an empty array all mark the end of paging.
                if (animesTip == null || animesTip.getAnimes() == null || animesTip.getAnimes().length == 0) {
                    listView.loadingMoreReachEnd();
                } else {
                    adapter.add(animesTip.getAnimes());
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage error) {
                // On failure both indicators stop and the list is marked at its end; rows already
                // shown remain.
                ptrLayout.setRefreshComplete();
                listView.loadingMoreFinish();
                listView.loadingMoreReachEnd();
            }
        });
    }

    private static class RankAdapter extends SingleTypeAdapter<Anime> {

        RankAdapter(Activity activity) {
            super(activity);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A null convertView, or one of another type, is replaced with a new view. The row is
            // then filled with its anime, its position and the total count, so the view can tell
            // where it stands in the ranking.
            if (!(convertView instanceof AnimeStudioRelatedView)) {
                convertView = new AnimeStudioRelatedView(getActivity());
            }
            ((AnimeStudioRelatedView) convertView).setUp(getItem(position), position, getCount());
            return convertView;
        }
    }
}
