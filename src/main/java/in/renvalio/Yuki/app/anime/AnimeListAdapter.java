/*
 * Renders each Anime as a recycled AnimeView. The view gets the item, its position, the total
 * count and the showTipTitle flag, which stays false until setShowTipTitle is called.
 */
package in.renvalio.Yuki.app.anime;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import in.renvalio.Yuki.app.SingleTypeAdapter;
import in.renvalio.Yuki.data.Anime;
import in.renvalio.Yuki.view.search.AnimeView;

public class AnimeListAdapter extends SingleTypeAdapter<Anime> {
	private boolean showTipTitle;
	
	public void setShowTipTitle(boolean showTipTitle) {
		this.showTipTitle = showTipTitle;
	}

	public AnimeListAdapter(Activity activity) {
		super(activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Only this adapter creates these views, so the cast below holds for recycled ones.
			convertView = new AnimeView(getActivity());
		}
		Anime anime = getItem(position);
		((AnimeView) convertView).setUp(anime, position, getCount(), showTipTitle);
		return convertView;
	}

}
