/*
 * Loads promoted games in pages of LIMIT into a GameListAdapter and keeps their install and
 * download state current. onCreateView fills the static installedPackages list, builds the adapter
 * and requests the first page. Later pages come from the list's load-next callback, and a pull
 * reloads from offset 0. Between onStart and onStop the fragment is registered on the default
 * EventBus, so download progress and finish events redraw the rows. A finish or a resume reads the
 * installed packages again.
 */
package in.renvalio.Yuki.app.game;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.usepropeller.routable.Router;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.api.GameAPI;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.app.BaseFragment;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.DownloadGameFinishEvent;
import in.renvalio.Yuki.data.GamePromotion;
import in.renvalio.Yuki.event.DownloadGameProgressEvent;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.Yuki.view.PageListView;

import java.util.List;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

/**
 * Game center tab of the home screen: promoted games in pages of 20. A row opens the game's page;
 * its button downloads, pauses, resumes or opens the game.
 */
public class GameListFragment extends BaseFragment {

    /**
     * Installed packages, shared with the game item views so they can tell install state. Read
     * again on every resume and after each finished download.
     */
    public static List<PackageInfo> installedPackages;

    private static final int LIMIT = 20;

    private PullToRefreshLayout ptrLayout;
    private PageListView listView;
    private GameListAdapter adapter;
    /**
     * Page name passed to the adapter and used as the tracking category for row clicks.
     */
    private String pv = "home.gamecenter";

    public static GameListFragment newInstance() {
        return new GameListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_game_list, container, false);
        ptrLayout = (PullToRefreshLayout) view.findViewById(R.id.ptrLayout);
        listView = (PageListView) view.findViewById(R.id.listView);
        setUpPullToRefreshLayout(ptrLayout);

        // Read before the adapter exists, so the first rows already see the installed packages.
        loadInstalledPackages();
        adapter = new GameListAdapter(getActivity());
        adapter.setPv(pv);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getAdapter().getItem(position);
                // Only GamePromotion rows react to taps.
                if (item instanceof GamePromotion) {
                    TrackUtil.trackEvent(pv, "game.click");
                    // Opens the "game_promotion/<id>" route through the shared Router.
                    Router.sharedRouter().open("game_promotion/" + ((GamePromotion) item).get_id());
                }
            }
        });
        listView.setLoadNextListener(new PageListView.OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                loadGames(false);
            }
        });
        loadGames(true);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart pairs with unregistering in onStop, so events arrive only while
        // the fragment is started and it is not registered twice.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A game may have been installed or removed while away.
        loadInstalledPackages();
        // Redraws the rows so they read the refreshed package list; the adapter exists because
        // onCreateView runs before onResume.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onRefreshStarted(View view) {
        loadGames(true);
    }

    public void onEventMainThread(DownloadGameProgressEvent event) {
        // Progress needs only a redraw; the installed packages are unchanged.
        adapter.notifyDataSetChanged();
    }

    public void onEventMainThread(DownloadGameFinishEvent event) {
        // A finished download may have installed a game, so the packages are read before the
        // redraw.
        loadInstalledPackages();
        adapter.notifyDataSetChanged();
    }

    private void loadInstalledPackages() {
        // Flags 0 asks for the basic PackageInfo of every installed package.
        installedPackages = YukiApplication.getInstance().getPackageManager().getInstalledPackages(0);
    }

    private void loadGames(final boolean reload) {
        int offset = reload ? 0 : adapter.getCount();
        RetrofitAdapter.getInstance().create(GameAPI.class).loadGamePromotions(LIMIT, offset, new BaseApiListener<GamePromotion[]>(this) {
            @Override
            protected void onApiSuccess(GamePromotion[] games) {
                if (reload) {
                    // On reload the old games stay until the reply and are cleared only now.
                    adapter.clear();
                }
                ptrLayout.setRefreshComplete();
                listView.loadingMoreFinish();
                if (games == null || games.length == 0) {
                    listView.loadingMoreReachEnd();
                } else {
                    adapter.add(games);
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage error) {
                // A failure ends paging as well as the refresh; the rows already loaded stay.
                ptrLayout.setRefreshComplete();
                listView.loadingMoreFinish();
                listView.loadingMoreReachEnd();
            }
        });
    }

    public void smoothScrollToTop() {
        listView.smoothScrollToPosition(0);
    }
}
