/*
 * Shows each Ep as a recycled AnimeImageEpView. Tapping one logs a tracking event and opens
 * UniversalEpActivity with the episode number and details of the anime given to setAnime.
 */
package in.renvalio.Yuki.app.anime;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import in.renvalio.Yuki.app.SingleTypeAdapter;
import in.renvalio.Yuki.app.ep.UniversalEpActivity;
import in.renvalio.Yuki.data.Anime;
import in.renvalio.Yuki.data.Ep;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.Yuki.view.AnimeImageEpView;

public class AnimeImageEpsAdapter extends SingleTypeAdapter<Ep> {
    private Anime anime;

    public void setAnime(Anime anime) {
        this.anime = anime;
    }

    public Anime getAnime() {
        return anime;
    }

    public AnimeImageEpsAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as is; only this adapter creates the views, so the cast below
        // holds.
        if (convertView == null) {
            convertView = new AnimeImageEpView(getActivity());
        }
        final Ep ep = getItem(position);
        AnimeImageEpView aview = (AnimeImageEpView) convertView;
        aview.setUp(ep);
        // The listener is replaced on every bind, so a recycled view opens the episode it now
        // shows.
        aview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtil.trackEvent("anime", "ep_single.click");

                Intent intent = new Intent(getActivity(), UniversalEpActivity.class);
                // anime is read only when a row is tapped, so setAnime must have run by then.
                intent.putExtra("epCount", anime.getTotalEpCount());
                // The episode number is sent as a String, not an int.
                intent.putExtra("epNumber", String.valueOf(ep.getNumber()));
                intent.putExtra("epCount", anime.getOnairEpNumber());
                intent.putExtra("naviTitle", anime.getName());
                intent.putExtra("animeId", anime.get_id());
                intent.putExtra("animeImageUrl", anime.getImage().getUrl());
                intent.putExtra("animeName", anime.getName());
                getActivity().startActivity(intent);
            }
        });
        return convertView;
    }

}
