/*
 * Album tile that shows a cover image, a title and a video count, sized so that two tiles fit
 * across the screen. Construction only inflates the layout and binds the views. setUp then
 * computes the tile size from the display width, resizes the cover and container, requests an
 * image URL matching that size and fills the text. Each call to setUp recomputes everything from
 * the given album.
 */
package in.renvalio.Yuki.view.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.Channel;
import in.renvalio.Yuki.data.EpAlbum;
import in.renvalio.Yuki.data.Image;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.view.RoundImageView;

public class CategoryEpAlbumView extends RelativeLayout {
    @Bind(R.id.innerView) RelativeLayout innerView;
    @Bind(R.id.coverImageView) RoundImageView coverImageView;
    @Bind(R.id.itemCountView) TextView itemCountView;
    @Bind(R.id.titleTextView) TextView titleTextView;
    @Bind(R.id.icon) ImageView icon;

    /**
     * Callback shape for album clicks, carrying the tapped view, its album and a channel.
     */
    public interface OnEpAlbumClickListener {
        void onEpAlbumClick(View epAlbumView, EpAlbum epAlbum, Channel channel);
    }

    public CategoryEpAlbumView(Context context) {
        super(context);
        init(context);
    }

    public CategoryEpAlbumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CategoryEpAlbumView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * The views are only bound here; sizing waits for setUp, which needs the album.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_category_ep_album, this);
        ButterKnife.bind(this, this);
    }

    public void setUp(final EpAlbum epAlbum) {
        // Two albums per row, with margins on both sides and between them
        int margin = (int) (getContext().getResources().getDimensionPixelSize(R.dimen.margin_padding_x_default) * 1.5);
        // With 1080 px, 1080 / 2 - 45 = 495 wide, then 495 * 0.6 = 297 high.
        int width =  getContext().getResources().getDisplayMetrics().widthPixels / 2 - margin;
        int height = (int) (width * 0.6);

        coverImageView.getLayoutParams().width = width;
        coverImageView.getLayoutParams().height = height;
        // Only the container's width is set, so its height follows its content.
        innerView.getLayoutParams().width = width;

        Image image = epAlbum.getImage();
        // Without an image the URL stays null and is passed to displayImage as is.
        String url = null;
        if (image != null) {
            // The URL is requested at the exact pixel size of the cover view.
            url = image.getUrl(width, height);
        }
        ImageDisplayHelper.displayImage(url, coverImageView);
        titleTextView.setText(epAlbum.getTitle());
        // The count comes from the album's item count EP value, with a fixed suffix appended.
        itemCountView.setText(epAlbum.getItemCount().getEP() + "个视频");
    }
}
