/*
 * Backs a list of anime albums: add appends a page and clear empties the list, and each then
 * refreshes the view. Each row reuses a recycled album view when possible, fills it from the album
 * at that position, and sends a tap on one of its entries to that anime's page by id.
 */
package in.renvalio.Yuki.app.anime.home;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.usepropeller.routable.Router;

import in.renvalio.Yuki.app.PageAdapter;
import in.renvalio.Yuki.data.Anime;
import in.renvalio.Yuki.data.AnimeAlbum;
import in.renvalio.Yuki.data.AnimeItem;
import in.renvalio.Yuki.view.OnItemClickListener;
import in.renvalio.Yuki.view.home.AnimeAlbumView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AlbumListAdapter extends BaseAdapter implements PageAdapter<AnimeAlbum> {
    private List<AnimeAlbum> albums = new ArrayList<>();
    private Activity activity;

    public AlbumListAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return albums.size();
    }

    @Override
    public Object getItem(int position) {
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across clear or add.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The instanceof check also covers a null convertView, so a new view is built in that case
        // too.
        if (!(convertView instanceof AnimeAlbumView)) {
            convertView = new AnimeAlbumView(activity);
        }

        AnimeAlbumView view = (AnimeAlbumView) convertView;
        view.setUp((AnimeAlbum) getItem(position));
        view.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int index) {
                // The album is looked up when the tap happens, using the position captured at bind
                // time, so it reads whatever album is at that position then.
                AnimeAlbum album = (AnimeAlbum) getItem(position);
                AnimeItem item = album.getItems().get(index);
                Anime anime = item.getItem();
                // Routes to the "anime/" path plus the id of the tapped entry's anime.
                Router.sharedRouter().open("anime/" + anime.get_id());
            }
        });

        return convertView;
    }

    @Override
    public void clear() {
        albums.clear();
        notifyDataSetChanged();
    }

    @Override
    public void add(AnimeAlbum[] data) {
        albums.addAll(Arrays.asList(data));
        notifyDataSetChanged();
    }
}
