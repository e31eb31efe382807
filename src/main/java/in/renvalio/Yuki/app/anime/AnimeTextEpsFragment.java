/*
 * Shows one grid page of an anime's episodes and opens the tapped one in the episode player.
 * newInstance packs the user anime and the page number into the arguments. onCreateView reads them
 * back, hands them to the adapter and starts loadEps. loadEps requests this page's slice of
 * episodes and adds it to the adapter, while openEp builds the launch intent from the anime's
 * fields.
 */
package in.renvalio.Yuki.app.anime;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.AnimeAPI;
import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.app.BaseFragment;
import in.renvalio.Yuki.app.ep.UniversalEpActivity;
import in.renvalio.Yuki.data.Anime;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.Ep;
import in.renvalio.Yuki.data.UserAnime;
import in.renvalio.Yuki.data.ep.EpsTip;
import in.renvalio.Yuki.misc.TrackUtil;

/**
 * One page of fifteen numbered episode buttons for the anime passed to newInstance. A button opens
 * its episode.
 */
public class AnimeTextEpsFragment extends BaseFragment {

    private static final int EPS_PER_PAGE = 15;

    private UserAnime userAnime;
    private int pageNumber;
    private AnimeTextEpsAdapter adapter;

    public static AnimeTextEpsFragment newInstance(UserAnime userAnime, int pageNumber) {
        AnimeTextEpsFragment fragment = new AnimeTextEpsFragment();
        Bundle args = new Bundle();
        args.putSerializable("userAnime", userAnime);
        args.putInt("pageNumber", pageNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_anime_text_eps, container, false);
        GridView gridView = (GridView) view.findViewById(R.id.gridView);
        // Reads back what newInstance stored; this relies on the arguments Bundle having been set.
        userAnime = (UserAnime) getArguments().getSerializable("userAnime");
        pageNumber = getArguments().getInt("pageNumber");
        adapter = new AnimeTextEpsAdapter(getActivity());
        adapter.setUserAnime(userAnime);
        adapter.setPageNumber(pageNumber);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's item at the tapped position is the Ep to open.
                openEp(adapter.getItem(position));
            }
        });
        // Loads once per created view; this page has no paging and no refresh.
        loadEps();
        return view;
    }

    /**
     * Page n asks for 15 episodes from n * 15. Nothing is requested without an anime id.
     */
    private void loadEps() {
        if (userAnime == null || userAnime.getAnime() == null || userAnime.getAnime().get_id() == null) return;
        // Example: page 2 asks for offset 30 with limit 15.
        RetrofitAdapter.getInstance().create(AnimeAPI.class).loadAnimeEps(userAnime.getAnime().get_id(),
                pageNumber * EPS_PER_PAGE, EPS_PER_PAGE, new BaseApiListener<EpsTip>(this) {
                    @Override
                    protected void onApiSuccess(EpsTip epsTip) {
                        // A null reply adds nothing, and the grid keeps what it had.
                        if (epsTip != null) {
                            adapter.add(epsTip.getEps());
                        }
                    }

                    @Override
                    protected void onApiFailure(ApiErrorMessage error) {
                    }
                });
    }

    /**
     * Same extras as the cover pages use.
     */
    private void openEp(Ep ep) {
        TrackUtil.trackEvent("anime", "ep_single.click");
        Anime anime = userAnime.getAnime();
        Intent intent = new Intent(getActivity(), UniversalEpActivity.class);
        // The episode number is sent as a String, while epCount is an int unboxed from the anime's
        // on-air episode number.
        intent.putExtra("epNumber", String.valueOf(ep.getNumber()));
        intent.putExtra("epCount", anime.getOnairEpNumber().intValue());
        intent.putExtra("naviTitle", anime.getName());
        intent.putExtra("animeId", anime.get_id());
        // The image URL extra is set only when the anime has an image, so the receiver may find it
        // absent.
        if (anime.getImage() != null) {
            intent.putExtra("animeImageUrl", anime.getImage().getUrl());
        }
        // The name is sent twice, as the navigation title and as animeName.
        intent.putExtra("animeName", anime.getName());
        startActivity(intent);
    }
}
