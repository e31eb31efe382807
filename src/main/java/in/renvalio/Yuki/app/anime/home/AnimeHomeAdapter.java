/*
 * Renders each anime as a card with a cover sized to half the screen width, its name, and an
 * episode-progress line. A tap logs the row position under the page name set by setPv and opens
 * the anime's page. Rows are inflated once and reused through a holder kept in the view's tag.
 */
package in.renvalio.Yuki.app.anime.home;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.usepropeller.routable.Router;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.app.SingleTypeAdapter;
import in.renvalio.Yuki.data.Anime;
import in.renvalio.Yuki.data.Image;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.Yuki.view.DynamicHeightImageView;

public class AnimeHomeAdapter extends SingleTypeAdapter<Anime> {

	private class ViewHolder {
		public TextView animeNameTextView;
		public TextView animeInfoTextView;
		public DynamicHeightImageView imageView;
	}

	private String pv;

	private final int DEFAULT_IMAGE_HEIGHT = 300;
	private final int MAX_IMAGE_HEIGHT = 800;

	public void setPv(String pv) { this.pv = pv; }

	public AnimeHomeAdapter(Activity activity) {
		super(activity);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The application context supplies the resources and the inflater, so no activity is
		// needed here.
		Context context = YukiApplication.getInstance();
		ViewHolder viewHolder;

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater)YukiApplication.getInstance()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.view_onair_anime, null);
			viewHolder = new ViewHolder();
			viewHolder.imageView = (DynamicHeightImageView) convertView.findViewById(R.id.imageView);
			viewHolder.animeInfoTextView = (TextView) convertView.findViewById(R.id.animeIntro);
			viewHolder.animeNameTextView = (TextView) convertView.findViewById(R.id.animeName);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			// Only recycled rows have their scale type set to CENTER; newly inflated rows keep the
			// one from the layout.
			viewHolder.imageView.setScaleType(ImageView.ScaleType.CENTER);
		}

		final Anime anime = getItem(position);

		// For a null or invalid anime the row is cleared, so a recycled row keeps none of its
		// old content or listener.
		if (anime != null && anime.isValid()) {
			String imageUrl = null;

			Image image = anime.getImage();
			if (image != null) {
				// The margin is one and a half times the default padding; with a padding of 16 px
				// it comes to 24.
				int margin = context.getResources().
						getDimensionPixelSize(R.dimen.margin_padding_x_default) * 3 / 2;
				// With a 1080 px screen and a 24 px margin, width = 540 - 24 = 516.
				int width = context.getResources().getDisplayMetrics().widthPixels/2 - margin;
				int height = DEFAULT_IMAGE_HEIGHT;
				if (image.getWidth()>0 && image.getHeight()>0) {
					// Keeps the image's aspect ratio and caps the height at 800: a 600x900 image
					// at width 516 gives round(900*516/600) = 774. If either size is unknown, the
					// height stays at 300.
					height = Math.min(Math.round((float)image.getHeight()*width/image.getWidth()),
							MAX_IMAGE_HEIGHT);
				}
				imageUrl = image.getUrl(width, height);
				viewHolder.imageView.getLayoutParams().width = width;
				// The view takes its height from this ratio, so 774/516 gives 1.5 times the width.
				viewHolder.imageView.setHeightRatio(height * 1.0f / width);
			}
			// With no image the URL stays null, which also clears whatever a recycled row showed.
			ImageDisplayHelper.displayImage(imageUrl, viewHolder.imageView);
			String name = anime.getName();

			viewHolder.animeNameTextView.setText(name);
			// With a known total, reaching it shows the episode count as complete; otherwise it
			// shows progress. With no total, it shows on-air progress or the tip. If neither
			// applies, the text is cleared.
			if (anime.getTotalEpCount()>0) {
				if (anime.getTotalEpCount() <= anime.getOnairEpNumber()) {
					viewHolder.animeInfoTextView.setText(anime.getTotalEpCount() + " 话全");
				} else {
					viewHolder.animeInfoTextView.setText("更新至第 " + anime.getOnairEpNumber() + " 话 / 共 " + anime.getTotalEpCount() + "话");
				}
			} else {
				if(anime.getOnairEpNumber()>0 ) {
					viewHolder.animeInfoTextView.setText("更新至第 " + anime.getOnairEpNumber() + " 话");
				} else if (anime.getTip()!= null) {
					viewHolder.animeInfoTextView.setText(anime.getTip());
				} else {
					viewHolder.animeInfoTextView.setText("");
				}
			}


			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Event names are 1-based, so position 0 is logged as
					// "recommended.anime.1.click".
					TrackUtil.trackEvent(pv, "recommended.anime."+(position+1)+".click");
					Router.sharedRouter().open("anime/" + anime.get_id());
				}
			});
		} else {
			ImageDisplayHelper.displayImage(null, viewHolder.imageView);
			viewHolder.animeNameTextView.setText("");
			viewHolder.animeInfoTextView.setText("");
			convertView.setOnClickListener(null);
		}

		return convertView;
	}
}
