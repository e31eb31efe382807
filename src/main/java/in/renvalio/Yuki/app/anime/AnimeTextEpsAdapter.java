/*
 * List adapter that renders each episode as an AnimeEpButton labeled with its episode number.
 * Every button receives the same userAnime set on the adapter. pageNumber is only stored and
 * returned for callers.
 */
package in.renvalio.Yuki.app.anime;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import in.renvalio.Yuki.app.SingleTypeAdapter;
import in.renvalio.Yuki.data.Ep;
import in.renvalio.Yuki.data.UserAnime;
import in.renvalio.Yuki.view.anime.AnimeEpButton;

public class AnimeTextEpsAdapter extends SingleTypeAdapter<Ep> {
    private UserAnime userAnime;
    /**
     * Stored for callers; getView does not use it.
     */
    private int pageNumber;

    public void setUserAnime(UserAnime userAnime) {
        this.userAnime = userAnime;
    }

    public UserAnime getUserAnime() {
        return userAnime;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public AnimeTextEpsAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are reused and only relabeled, so each button is built once per visible
        // slot.
        if (convertView == null) {
            convertView = new AnimeEpButton(getActivity());
        }
        AnimeEpButton view = (AnimeEpButton) convertView;
        Ep ep = getItem(position);
        // userAnime is passed as is, so it is null until setUserAnime is called.
        view.setUp(String.valueOf(ep.getNumber()), userAnime);
        return convertView;
    }
}
