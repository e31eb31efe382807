/*
 * Shows the signed-in user's followed anime in a paged, pull-to-refresh list. Pages are fetched
 * through AnimeAPI.findUserAnimes with offset and limit. The first load starts in onCreateView,
 * the list's load-next callback fetches each further page, and a pull sets refresh so the next
 * response replaces the list instead of extending it. The navigation bar's right button toggles
 * edit mode, in which tapping a row asks to delete it rather than opening the anime page.
 */
package in.renvalio.Yuki.app;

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
import in.renvalio.Yuki.data.UserAnime;
import in.renvalio.Yuki.misc.ProgressDialogHelper;
import in.renvalio.Yuki.view.PageListView;
import in.renvalio.Yuki.view.ShareNaviBar;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class UserAnimeFragment extends BaseFragment {

    private PullToRefreshLayout pullToRefreshLayout;
    private UserAnimeListAdapter adapter;
    private PageListView listView;
    /**
     * Start index of the next page. It is lowered by one per deletion so the next page does not
     * skip a row: after 20 rows load and 1 is deleted, offset is 19, the index the following row
     * moved up to.
     */
    private int offset;
    private int limit = 20;
    private AnimeAPI animeAPI;

    private ShareNaviBar naviBar;

    private boolean editable = false;
    /**
     * Set by a pull and cleared only when a response arrives, so every load started before then
     * also restarts at offset 0.
     */
    private boolean refresh;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container,savedInstanceState);
        animeAPI = RetrofitAdapter.getInstance().create(AnimeAPI.class);

        View rootView = inflater.inflate(R.layout.fragment_user_anime, null);

        naviBar = (ShareNaviBar)rootView.findViewById(R.id.navi);
        naviBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEdit();
            }
        });

        pullToRefreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.ptrLayout);
        setUpPullToRefreshLayout(pullToRefreshLayout);
        adapter = new UserAnimeListAdapter();

        listView = (PageListView) rootView.findViewById(R.id.ptrList);
        listView.setFooterDividersEnabled(false);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows whose item is null are ignored.
                if (parent.getAdapter().getItem(position) == null) {
                    return;
                }
                final UserAnime userAnime = (UserAnime) parent.getAdapter().getItem(position);

                if (userAnime.getAnime() != null) {
                    if(editable){ // can delete collect anime
                        showDeleteWindow(userAnime);
                    } else { // direct to anime page
                        // For example, an anime with id 42 opens "anime/42?source=useranime"
                        // through the shared Routable router.
                        String url = "anime/" + userAnime.getAnime().get_id() + "?source=useranime";
                        Router.sharedRouter().open(url);
                    }
                }
            }
        });
        listView.setLoadNextListener(new PageListView.OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                loadUserAnime();
            }
        });
        // Requests the first page as soon as the view is built.
        loadUserAnime();
        return rootView;
    }

    @Override
    protected void onRefreshStarted(View view) {
        refresh = true;
        loadUserAnime();
    }

    private void showDeleteWindow(final UserAnime userAnime) {
        ProgressDialogHelper.showConfirmAlertWithoutTitle(getActivity(), getString(R.string.sureToDelete),
                getString(R.string.delete), getString(R.string.cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row is removed locally first; the server call does not report back,
                        // so the list does not wait for it.
                        adapter.removeItem(userAnime);
                        offset--;
                        AnimeAPI animeAPI = RetrofitAdapter.getInstance().create(AnimeAPI.class);
                        animeAPI.unwatchAnime(userAnime.get_id(), new SimpleApiListener<>());
                    }
                }, null);
    }

    private void loadUserAnime() {
        // Pages start at 0, 20, 40 and so on, one less for each deleted row. The offset grows only
        // in onApiSuccess, so a failed page is requested again at the same offset.
        offset = refresh? 0: offset;
        animeAPI.findUserAnimes(offset, limit, new SimpleApiListener<UserAnime[]>(this) {
            @Override
            protected void onApiSuccess(UserAnime[] userAnimes) {
                // Old rows are cleared only once new data arrives, so the list stays filled while
                // a refresh is in flight.
                if (refresh) {
                    adapter.clear();
                    refresh = false;
                }
                pullToRefreshLayout.setRefreshComplete();
                adapter.add(userAnimes);
                listView.loadingMoreFinish();
                // Only a null or empty page marks the end; a short, non-empty page leaves paging
                // enabled.
                if (userAnimes == null || userAnimes.length == 0) {
                    listView.loadingMoreReachEnd();
                }
                offset = offset + limit;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();


    }

    private void showEdit() {
        // The label is chosen from the old state before it is flipped, so it names the action the
        // next tap will perform.
        if(editable){
            naviBar.setRightText("编辑");
        } else {
            naviBar.setRightText("完成");
        }
        editable = !editable;
        // The adapter only toggles each row's delete button in response.
        adapter.setEditable(editable);
    }

    public static UserAnimeFragment newInstance() {
        return new UserAnimeFragment();
    }
}
