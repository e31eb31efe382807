/*
 * Shows one page of an anime's episodes in a staggered grid. The anime and the page number come
 * from the arguments bundle, and one API call fills the adapter with six episodes for that page.
 * Because setPageNumber writes into the arguments, the fragment must be made by newInstance.
 */
package in.renvalio.Yuki.app.anime;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.AnimeAPI;
import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.app.BaseFragment;
import in.renvalio.Yuki.data.Anime;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.ep.EpsTip;
import in.renvalio.Yuki.view.StaggeredGridView;

public class AnimeImageEpsFragment extends BaseFragment {

    private Anime anime;
    private AnimeImageEpsAdapter adapter;

    private int pageNumber;

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
        // Needs the arguments from newInstance; storing the number there keeps it when the
        // fragment is rebuilt.
        getArguments().putInt("pageNumber", pageNumber);
    }

    @Bind(R.id.ptrWaterfall)
	StaggeredGridView waterfall;
	
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_anime_image_eps, container,
                false);
        ButterKnife.bind(this, view);
		anime = (Anime) getArguments().getSerializable("anime");
		// With no stored number this is 0, the first page.
		pageNumber = getArguments().getInt("pageNumber");
		adapter = new AnimeImageEpsAdapter(getActivity());
        adapter.setAnime(anime);
        waterfall.setAdapter(adapter);
		loadEps();
		return view;
	}

	private void loadEps() {
        AnimeAPI api;
        // Without an anime or its id no request is made and the grid stays empty.
        if (anime != null && anime.get_id() != null) {
			api = RetrofitAdapter.getInstance().create(AnimeAPI.class);
			// The offset is the page times six, so page 2 passes 12 with a count of 6.
			api.loadAnimeEps(anime.get_id(), pageNumber * 6, 6,
					new BaseApiListener<EpsTip>() {
						@Override
						protected void onApiSuccess(EpsTip epsTip) {
							// A null result, like a failure, leaves the grid as it is.
							if (epsTip != null) {
								adapter.add(epsTip.getEps());
							}
						}

						@Override
						protected void onApiFailure(ApiErrorMessage error) {
						}
					});
		}
	}

	/**
	 * Only this factory sets the arguments, which hold anime and then the page number, so a
	 * fragment the system builds again still loads its page.
	 */
	public static AnimeImageEpsFragment newInstance(Anime anime) {
		AnimeImageEpsFragment fragment = new AnimeImageEpsFragment();
		Bundle args = new Bundle();
		args.putSerializable("anime", anime);
		fragment.setArguments(args);
		return fragment;
	}
}
