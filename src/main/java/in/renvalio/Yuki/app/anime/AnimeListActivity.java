/*
 * Lists animes for a single query chosen by the intent extras, with pull-to-refresh and loading of
 * further pages of 20. loadAnimeList uses the first extra that is set, in this order: category,
 * keyword, work, anime, on-air flag, recommend flag, user. The refresh flag decides whether the
 * offset restarts at 0. Successful responses go through initData, which clears the list on a
 * refresh, appends the rows, stops both spinners and moves the offset on. Tapping a row opens
 * "anime/" plus its id through the router.
 */
package in.renvalio.Yuki.app.anime;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.usepropeller.routable.Router;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.AnimeAPI;
import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.api.UserAPI;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.Anime;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.OnairAnime;
import in.renvalio.Yuki.data.search.AnimesTip;
import in.renvalio.Yuki.view.PageListView;
import in.renvalio.Yuki.view.ShareNaviBar;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class AnimeListActivity extends BaseActivity {
	private ShareNaviBar naviBar;
	private AnimeListAdapter animeListAdapter;
	private PageListView listView;
	private AnimeAPI animeAPI;
	private PullToRefreshLayout pullToRefreshLayout;
	private String userId;
	private String categoryId;
	private String animeId;
	private String workId;
	private String keyword;
	private boolean onAir;
	private boolean recommand;
	/**
	 * True for the first load and for pull-to-refresh; initData and the next-page listener set it
	 * back to false.
	 */
	private boolean refresh;

	/**
	 * Shared by most queries. Like the search and user branches, a failure stops the refresh
	 * spinner and further paging, and leaves the list as it is.
	 */
	private SimpleApiListener<Anime[]> callback = new SimpleApiListener<Anime[]>() {
		// A null array reaches initData, which treats it as the end of paging.
		@Override
		protected void onApiSuccess(Anime[] animes) {
            initData(animes);
        }

        @Override
        protected void onApiFailure(ApiErrorMessage error) {
            pullToRefreshLayout.setRefreshComplete();
            listView.loadingMoreFinish();
            listView.loadingMoreReachEnd();
        }
	};

    /**
     * Unwraps each OnairAnime into its Anime, then goes through initData like the other queries.
     */
    private SimpleApiListener<OnairAnime[]> onAirCallback = new SimpleApiListener<OnairAnime[]>() {
        @Override
        protected void onApiSuccess(OnairAnime[] onairAnimes) {
            if (onairAnimes == null || onairAnimes.length == 0) {
                listView.loadingMoreReachEnd();
            }
            // A null response counts as zero items, so initData gets an empty array and ends
            // paging again.
            int count = onairAnimes == null ? 0 : onairAnimes.length;
            Anime[] animes = new Anime[count];
            for (int i = 0; i < count; i++) {
                animes[i] = onairAnimes[i].getAnime();
            }
            initData(animes);
        }

        @Override
        protected void onApiFailure(ApiErrorMessage error) {
            pullToRefreshLayout.setRefreshComplete();
            listView.loadingMoreFinish();
            listView.loadingMoreReachEnd();
        }
    };

    /**
     * Page size and item offset sent with every query; offset grows by limit per successful page,
     * so after two pages it is 40.
     */
    int limit = 20;
    int offset = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_anime_list);
		animeAPI = RetrofitAdapter.getInstance().create(
				AnimeAPI.class);

		// Needs extras. The values are cast to String, so a non-String value under one of these
		// keys throws ClassCastException.
		Bundle intentExtras = getIntent().getExtras();
		String naviTitle = (String) intentExtras.get("naviTitle");
		userId = (String) intentExtras.get("userId");
		categoryId = (String) intentExtras.get("categoryId");
		keyword = (String) intentExtras.get("keyword");
		animeId = (String) intentExtras.get("animeId");
		workId = (String) intentExtras.get("workId");
        onAir = intentExtras.getBoolean("onAir", false);
        recommand = intentExtras.getBoolean("recommand", false);

		naviBar = (ShareNaviBar) findViewById(R.id.navi);
		// With no naviTitle the bar keeps its layout title.
		if (naviTitle != null) {
			naviBar.setTitle(naviTitle);
		}

		pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.ptrLayout);
		setUpPullToRefreshLayout(pullToRefreshLayout);

		animeListAdapter = new AnimeListAdapter(this);
		listView = (PageListView) findViewById(R.id.ptrList);
		listView.setAdapter(animeListAdapter);
		listView.setSelector(R.drawable.list_selector);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View arg1,
					int position, long arg3) {
				Anime anime = (Anime) parent.getAdapter().getItem(position);
				// A null item opens nothing.
				if (anime != null) {
					Router.sharedRouter().open("anime/" + anime.get_id());
				}
			}
		});
		listView.setLoadNextListener(new PageListView.OnLoadNextListener() {
			public void onLoadNext() {
				// Loading the next page keeps the current offset instead of restarting at 0.
				refresh = false;
                loadAnimeList();
			}
		});
		refresh = true;
		loadAnimeList();
	}

	@Override
	protected void onRefreshStarted(View view) {
		refresh = true;
		loadAnimeList();
	}

	private void loadAnimeList(){
        // A refresh restarts at 0; a next-page load keeps the offset initData advanced.
        offset = refresh ? 0 : offset;
        if (categoryId != null) {
            // This one category id is served by a time-filtered search instead of the category
            // listing.
            if (categoryId.equalsIgnoreCase("564ac432e397fabc098b45a1")) {
                // The cutoff below is in seconds: the current time minus 3600 * 24 * 180 =
                // 15,552,000 s.
                AnimeAPI searchAPI = in.renvalio.Yuki.apiv2.RetrofitAdapter
                        .getInstance().create(AnimeAPI.class);

                // animes inserted within the last 180 days
                searchAPI.searchAnime(null, offset, limit, "insertedTime",
                        null, null, (System.currentTimeMillis() / 1000) - 3600 * 24 * 180, 1,
                        new BaseApiListener<AnimesTip>() {
                            @Override
                            protected void onApiSuccess(AnimesTip animeTip) {
                                // An empty result ends paging. It goes through initData only on a
                                // refresh, so the old rows are cleared.
                                if (animeTip == null
                                        || animeTip.getAnimes() == null
                                        || animeTip.getAnimes().length == 0) {
                                    if (refresh) {
                                        initData(new Anime[0]);
                                    }
                                    listView.loadingMoreReachEnd();
                                } else {
                                    initData(animeTip.getAnimes());
                                }
                            }

                            @Override
                            protected void onApiFailure(ApiErrorMessage error) {
                                pullToRefreshLayout.setRefreshComplete();
                                listView.loadingMoreFinish();
                                listView.loadingMoreReachEnd();
                            }
                        });
            } else{
                // Every other category uses the category listing and the shared callback.
                animeAPI.findAllAnimeOfCategory(categoryId, limit, offset,
                        null, callback);
            }
        } else if (keyword != null) {
            animeAPI.searchAnimesByKeyword(keyword, limit, offset, callback);
        } else if (workId != null) {
            animeAPI.findWorkAnimeList(workId, limit, offset, callback);
        } else if (animeId != null) {
            animeAPI.findRelatedAnimesByAnimeId(animeId, limit, offset, null, callback);
        } else if (onAir) {
            animeAPI.findOnairAnimes(offset, limit, onAirCallback);
        } else if (recommand) {
            animeAPI.loadAnimesRecommend(offset, limit, callback);
        } else if (userId != null) {
            // Like the search branch, an empty result ends paging and calls initData only on a refresh.
            UserAPI userAPI = in.renvalio.Yuki.apiv2.RetrofitAdapter
                    .getInstance().create(UserAPI.class);

            userAPI.getUserAnimes(
                    userId, offset, limit,
                    new BaseApiListener<AnimesTip>() {
                        @Override
                        protected void onApiSuccess(AnimesTip animeTip) {
                            if (animeTip == null
                                    || animeTip.getAnimes() == null
                                    || animeTip.getAnimes().length == 0) {
                                if (refresh) {
                                    initData(new Anime[0]);
                                }
                                listView.loadingMoreReachEnd();
                            } else {
                                initData(animeTip.getAnimes());
                            }
                        }

                        @Override
                        protected void onApiFailure(ApiErrorMessage error) {
                            pullToRefreshLayout.setRefreshComplete();
                            listView.loadingMoreFinish();
                            listView.loadingMoreReachEnd();
                        }
                    });
        }
    }

    /**
     * Clearing before adding makes a refresh replace the rows. Resetting the flag here makes later
     * pages append.
     */
    private void initData(Anime[] animes) {
        if (refresh) {
            animeListAdapter.clear();
            refresh = false;
        }
        pullToRefreshLayout.setRefreshComplete();
        listView.loadingMoreFinish();
        // A null or empty page ends paging.
        if (animes == null || animes.length == 0) {
            listView.loadingMoreReachEnd();
        }
        animeListAdapter.add(animes);
        // The offset moves by limit, not by the count received: a refresh that returns 20 rows
        // sets it to 20, and the next page asks from 20.
        offset += limit;
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
