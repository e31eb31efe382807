/*
 * Shows each anime album in a header-style view, passing along an index shared by all rows. next()
 * raises that index by one and nothing resets it, so only rows bound after the call see the new
 * value.
 */
package in.renvalio.Yuki.app.anime.home;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import in.renvalio.Yuki.app.SingleTypeAdapter;
import in.renvalio.Yuki.data.AnimeAlbum;
import in.renvalio.Yuki.view.home.AnimeAlbumHeaderView;

public class AnimeAlbumListAdapter extends SingleTypeAdapter<AnimeAlbum> {

    private int randomIndex = 0;

	private String pv;

	public void setPv(String pv) { this.pv = pv; }

    public AnimeAlbumListAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = new AnimeAlbumHeaderView(getActivity());
        }

	    AnimeAlbumHeaderView view = (AnimeAlbumHeaderView) convertView;
	    AnimeAlbum album = getItem(position);
	    view.setUp(album, randomIndex);
        return convertView;
    }

    /**
     * Nothing here refreshes the list, so rows already on screen keep the old index until they are
     * bound again.
     */
    public void next() {
        randomIndex += 1;
    }
}
