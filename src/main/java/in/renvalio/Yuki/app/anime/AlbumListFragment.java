/*
 * Shows a paged, pull-to-refresh list of anime albums fetched through the album API, ten per
 * request. onCreateView wires up the list, its click and load-next listeners, then starts the
 * first load; a pull-to-refresh also reloads from the start. loadAlbums is where every fetch
 * happens: its reload flag picks the offset and decides whether the reply replaces or extends the
 * adapter's rows. Both reply paths end the refresh and load-more indicators.
 */
package in.renvalio.Yuki.app.anime;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.usepropeller.routable.Router;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.AlbumAPI;
import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.app.BaseFragment;
import in.renvalio.Yuki.app.anime.home.AlbumListAdapter;
import in.renvalio.Yuki.data.AnimeAlbum;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.view.PageListView;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

/**
 * Album tab of the anime category screen: all anime albums by rank, in pages of 10. A row opens its
 * album; a cover inside it opens that anime.
 */
public class AlbumListFragment extends BaseFragment {

    /**
     * Sent as the limit of every album request.
     */
    private static final int LIMIT = 10;

    private PullToRefreshLayout ptrLayout;
    private PageListView listView;
    private AlbumListAdapter adapter;
    private AlbumAPI albumAPI;

    public static AlbumListFragment newInstance() {
        return new AlbumListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_album_list, container, false);
        ptrLayout = (PullToRefreshLayout) view.findViewById(R.id.ptrLayout);
        listView = (PageListView) view.findViewById(R.id.listView);
        setUpPullToRefreshLayout(ptrLayout);

        // Created once per view; loadAlbums reuses it for the first page, for refreshes and for
        // later pages.
        albumAPI = RetrofitAdapter.getInstance().create(AlbumAPI.class);
        adapter = new AlbumListAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Footer positions give null.
                Object item = parent.getAdapter().getItem(position);
                if (item instanceof AnimeAlbum) {
                    Router.sharedRouter().open("album/" + ((AnimeAlbum) item).get_id());
                }
            }
        });
        // Called by the list when it wants more rows; a non-reload load continues after the rows
        // already held.
        listView.setLoadNextListener(new PageListView.OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                loadAlbums(false);
            }
        });

        // The first load counts as a reload, so it asks for offset 0.
        loadAlbums(true);
        return view;
    }

    @Override
    protected void onRefreshStarted(View view) {
        loadAlbums(true);
    }

    /**
     * A reload starts at offset 0 and clears the list only when the reply arrives.
     */
    private void loadAlbums(final boolean reload) {
        // A reload starts at 0; otherwise the offset is the adapter's current count. For example,
        // after two full pages of 10 the next request asks for offset 20.
        int offset = reload ? 0 : adapter.getCount();
        albumAPI.findAllAlbums(LIMIT, offset, new BaseApiListener<AnimeAlbum[]>(this) {
            @Override
            protected void onApiSuccess(AnimeAlbum[] albums) {
                // Clearing here, not before the request, keeps the old rows on screen until new
                // data arrives; an empty reload then leaves the list empty.
                if (reload) {
                    adapter.clear();
                }
                ptrLayout.setRefreshComplete();
                listView.loadingMoreFinish();
                // A null or empty page marks the end. A short but non-empty page is appended and
                // does not mark the end here.
                if (albums == null || albums.length == 0) {
                    listView.loadingMoreReachEnd();
                } else {
                    adapter.add(albums);
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage error) {
                // A failure marks the end just as an empty page does, and leaves the rows already
                // loaded in place.
                ptrLayout.setRefreshComplete();
                listView.loadingMoreFinish();
                listView.loadingMoreReachEnd();
            }
        });
    }
}
