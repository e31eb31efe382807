/*
 * Shows a paged, pull-to-refresh list of original episode albums from the album API, ten per
 * request, under a titled navigation bar. onCreate sets up the views and listeners and starts the
 * first load. Pull-to-refresh and the list's load-next callback both call loadAlbums. That method
 * picks the offset from its reload flag and, on reply, replaces or extends the rows held by the
 * nested EpAlbumListAdapter, which draws every album with OriginalEpAlbumView.
 */
package in.renvalio.Yuki.app.anime;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.usepropeller.routable.Router;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.AlbumAPI;
import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.app.SingleTypeAdapter;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.EpAlbum;
import in.renvalio.Yuki.view.PageListView;
import in.renvalio.Yuki.view.ShareNaviBar;
import in.renvalio.Yuki.view.ep.OriginalEpAlbumView;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

/**
 * All original episode albums by rank, in pages of 10. A row opens its album.
 */
public class OriginalEpAlbumListActivity extends BaseActivity {

    /**
     * Limit sent with every request; the offset grows with the rows held.
     */
    private static final int LIMIT = 10;

    private PullToRefreshLayout ptrLayout;
    private PageListView listView;
    private EpAlbumListAdapter adapter;
    private AlbumAPI albumAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_original_ep_album_list);

        ShareNaviBar naviBar = (ShareNaviBar) findViewById(R.id.navi);
        naviBar.setTitle("原创专辑");
        ptrLayout = (PullToRefreshLayout) findViewById(R.id.ptrLayout);
        listView = (PageListView) findViewById(R.id.listView);
        setUpPullToRefreshLayout(ptrLayout);

        // Created once and reused for every page request.
        albumAPI = RetrofitAdapter.getInstance().create(AlbumAPI.class);
        adapter = new EpAlbumListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Footer positions give null.
                Object item = parent.getAdapter().getItem(position);
                if (item instanceof EpAlbum) {
                    Router.sharedRouter().open("album_original_ep/" + ((EpAlbum) item).get_id());
                }
            }
        });
        listView.setLoadNextListener(new PageListView.OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                loadAlbums(false);
            }
        });

        // The first load counts as a reload, so it asks for offset 0.
        loadAlbums(true);
    }

    @Override
    protected void onRefreshStarted(View view) {
        loadAlbums(true);
    }

    /**
     * A reload starts at offset 0 and clears the list only when the reply arrives.
     */
    private void loadAlbums(final boolean reload) {
        // Example: with 10 albums held, the next page asks for limit 10 at offset 10.
        int offset = reload ? 0 : adapter.getCount();
        albumAPI.findAllEpAlbums(LIMIT, offset, new BaseApiListener<EpAlbum[]>() {
            @Override
            protected void onApiSuccess(EpAlbum[] albums) {
                // Old rows stay until the reply arrives; an empty reload then leaves the list
                // empty.
                if (reload) {
                    adapter.clear();
                }
                ptrLayout.setRefreshComplete();
                listView.loadingMoreFinish();
                // A null or empty page ends paging; any non-empty page is appended.
                if (albums == null || albums.length == 0) {
                    listView.loadingMoreReachEnd();
                } else {
                    adapter.add(albums);
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage error) {
                // A failure stops both indicators and marks the end; rows already loaded stay.
                ptrLayout.setRefreshComplete();
                listView.loadingMoreFinish();
                listView.loadingMoreReachEnd();
            }
        });
    }

    private static class EpAlbumListAdapter extends SingleTypeAdapter<EpAlbum> {

        EpAlbumListAdapter(Activity activity) {
            super(activity);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Builds a new row view when there is no recycled one of this type. The row is then
            // filled with its album, its position and the total count.
            if (!(convertView instanceof OriginalEpAlbumView)) {
                convertView = new OriginalEpAlbumView(getActivity());
            }
            ((OriginalEpAlbumView) convertView).setUp(getItem(position), position, getCount());
            return convertView;
        }
    }
}
