/*
 * Loads episodes in pages of LIMIT for whichever query its arguments select, and shows them in a
 * PageListView with pull-to-refresh. onCreateView reads the arguments into fields, sets the
 * adapter's owner and rank modes, and calls loadEps(true). The list's load-next callback calls
 * loadEps(false), and a pull calls loadEps(true). Each reply ends in showEps or showError, and
 * both stop the refresh and paging spinners. The user query returns an Ep array, while the anime
 * and category queries return an EpsTip wrapper that is unwrapped first.
 */
package in.renvalio.Yuki.app.ep;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.api.AnimeAPI;
import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.api.EpAPI;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.app.BaseFragment;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.Ep;
import in.renvalio.Yuki.data.ep.EpsTip;
import in.renvalio.Yuki.view.PageListView;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

/**
 * Paged episode list, 20 a page. The arguments pick the query, first match wins: "userId" (that
 * user's videos, with review state when "isOwner"), "animeId" (videos related to the anime), then
 * "cIds" (the categories' videos; with "rankDays" the most played of the last days, ranked).
 */
public class EpListFragment extends BaseFragment {

    private static final int LIMIT = 20;

    private PullToRefreshLayout ptrLayout;
    private PageListView listView;
    private EpListAdapter adapter;

    private String userId;
    private String animeId;
    private String cIds;
    private int rankDays;

    public static EpListFragment newInstanceWithLastWeek(String cIds) {
        // Week rank: 7 days of play counts in the given categories.
        return newRankInstance(cIds, 7);
    }

    public static EpListFragment newInstanceWithLastMonth(String cIds) {
        return newRankInstance(cIds, 30);
    }

    /**
     * Rank fragments carry only cIds and rankDays, so loadEps takes the ranked category branch.
     */
    private static EpListFragment newRankInstance(String cIds, int days) {
        Bundle args = new Bundle();
        args.putString("cIds", cIds);
        args.putInt("rankDays", days);
        return newInstance(args);
    }

    /**
     * Takes the keys listed on the class; EpListActivity passes its extras straight in.
     */
    public static EpListFragment newInstance(Bundle args) {
        EpListFragment fragment = new EpListFragment();
        // A null bundle becomes an empty one, so getArguments() in onCreateView is not null.
        fragment.setArguments(args == null ? new Bundle() : args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ep_list, container, false);
        ptrLayout = (PullToRefreshLayout) view.findViewById(R.id.ptrLayout);
        listView = (PageListView) view.findViewById(R.id.listView);
        setUpPullToRefreshLayout(ptrLayout);

        Bundle args = getArguments();
        userId = args.getString("userId");
        animeId = args.getString("animeId");
        cIds = args.getString("cIds");
        // A missing rankDays reads as 0, which selects the plain category list.
        rankDays = args.getInt("rankDays", 0);

        adapter = new EpListAdapter(getActivity());
        // Owner mode needs a userId; isOwner without one is ignored.
        adapter.setIsOwner(userId != null && args.getBoolean("isOwner", false));
        // Rank mode follows the same branch order as loadEps, so it is set only when the ranked
        // category branch will run.
        adapter.setIsRank(userId == null && animeId == null && rankDays > 0);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Footer positions give null.
                Ep ep = (Ep) parent.getAdapter().getItem(position);
                if (ep != null) {
                    YukiApplication.getInstance().openOriginalEp(ep);
                }
            }
        });
        listView.setLoadNextListener(new PageListView.OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                loadEps(false);
            }
        });
        loadEps(true);
        return view;
    }

    @Override
    protected void onRefreshStarted(View view) {
        loadEps(true);
    }

    private void loadEps(final boolean reload) {
        // A reload starts at offset 0; a next page starts at the rows shown, e.g. 40 after two
        // full pages.
        int offset = reload ? 0 : adapter.getCount();
        if (userId != null) {
            RetrofitAdapter.getInstance().create(EpAPI.class).load(userId, LIMIT, offset, new BaseApiListener<Ep[]>(this) {
                @Override
                protected void onApiSuccess(Ep[] eps) {
                    showEps(eps, reload);
                }

                @Override
                protected void onApiFailure(ApiErrorMessage error) {
                    showError();
                }
            });
            return;
        }

        BaseApiListener<EpsTip> listener = new BaseApiListener<EpsTip>(this) {
            @Override
            protected void onApiSuccess(EpsTip epsTip) {
                showEps(epsTip == null ? null : epsTip.getEps(), reload);
            }

            @Override
            protected void onApiFailure(ApiErrorMessage error) {
                showError();
            }
        };
        if (animeId != null) {
            // Here offset comes before LIMIT, the reverse of the user query's argument order.
            RetrofitAdapter.getInstance().create(AnimeAPI.class).loadAnimeRelatedEps(animeId, offset, LIMIT, listener);
        } else if (rankDays > 0) {
            // Most played within the last rankDays days, in Unix seconds, like the category rank.
            long now = System.currentTimeMillis() / 1000;
            // With rankDays 7 the window starts 7 × 24 × 3600 = 604800 seconds before now; the L
            // keeps the product a long.
            RetrofitAdapter.getInstance().create(EpAPI.class).loadEps(offset, LIMIT, null, "playCount DESC", null, cIds,
                    now - rankDays * 24 * 3600L, now, "1", listener);
        } else {
            RetrofitAdapter.getInstance().create(EpAPI.class).loadEps(offset, LIMIT, null, null, null, cIds,
                    0, 0, "1", listener);
        }
    }

    /**
     * A reload clears the old rows only now, so they stay until the reply. An empty page ends
     * paging.
     */
    private void showEps(Ep[] eps, boolean reload) {
        if (reload) {
            adapter.clear();
        }
        // Both the refresh and paging spinners stop, whichever kind of load this reply answers.
        ptrLayout.setRefreshComplete();
        listView.loadingMoreFinish();
        if (eps == null || eps.length == 0) {
            // An empty first page leaves the list empty and paging ended.
            listView.loadingMoreReachEnd();
        } else {
            adapter.add(eps);
        }
    }

    private void showError() {
        // A failure ends paging even in the middle of the list; the rows already shown stay.
        ptrLayout.setRefreshComplete();
        listView.loadingMoreFinish();
        listView.loadingMoreReachEnd();
    }
}
