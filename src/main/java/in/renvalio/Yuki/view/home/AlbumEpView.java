/*
 * Inflates a card that shows one episode or one episode album as a cover image, a title and a play
 * count. setUp and setUpAlbum size the card the same way. The screen width, minus showCountInRow +
 * 1 margins, is split evenly among showCountInRow cards, and the cover height follows from that
 * width. The cover URL is then requested at that size. A new count takes effect only when
 * setShowCountInRow is called before either setup method.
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
import in.renvalio.Yuki.data.Ep;
import in.renvalio.Yuki.data.EpAlbum;
import in.renvalio.Yuki.data.Image;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.view.RoundImageView;

public class AlbumEpView extends RelativeLayout {

    @Bind(R.id.innerView) RelativeLayout innerView;
    @Bind(R.id.coverImageView) RoundImageView coverImageView;
    @Bind(R.id.itemCountView) TextView playCountView;
    @Bind(R.id.titleTextView) TextView titleTextView;
    @Bind(R.id.icon) ImageView icon;

    /**
     * The number of cards per row used until setShowCountInRow changes it. It must be positive
     * because the width is divided by it.
     */
    private static final int SHOW_COUNT_IN_ROW_DEFAULT = 2;
    private int showCountInRow = SHOW_COUNT_IN_ROW_DEFAULT;

    public AlbumEpView(Context context) {
        super(context);
        init(context);
    }

    public AlbumEpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AlbumEpView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_album_ep, this);
        ButterKnife.bind(this, this);
    }

    public void setUp(Ep ep) {
        // Example: a 1080 px screen, 2 cards per row and a 16 px margin give allMargin = 16 * 3 =
        // 48, width = (1080 - 48) / 2 = 516 and height = (int)(2 / 2f * 516 * 0.6) = 309. With 3
        // per row, the height factor becomes 1.5 * 0.6.
        int allMargin = getContext().getResources()
                .getDimensionPixelSize(R.dimen.margin_padding_x_default) * (showCountInRow + 1);
        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        int width = (screenWidth - allMargin) / showCountInRow;
        int height = (int) (showCountInRow / 2f * width * 0.6);

        // The cover and its inner container share the computed width. Only the cover gets the
        // computed height.
        coverImageView.getLayoutParams().width = width;
        coverImageView.getLayoutParams().height = height;
        innerView.getLayoutParams().width = width;

        Image image = ep.getImage();
        // When the episode has no image, url stays null and is still passed to ImageDisplayHelper.
        String url = null;
        if (image != null)
            url = image.getUrl(width, height);
        ImageDisplayHelper.displayImage(url, coverImageView);
        titleTextView.setText(ep.getTitle());
        playCountView.setText(String.valueOf(ep.getPlayCount()));
    }

    /**
     * Repeats setUp's sizing and image steps for an album, using the album's title and episode
     * play count.
     */
    public void setUpAlbum(EpAlbum album) {
        int allMargin = getContext().getResources()
                .getDimensionPixelSize(R.dimen.margin_padding_x_default) * (showCountInRow + 1);
        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        int width = (screenWidth - allMargin) / showCountInRow;
        int height = (int) (showCountInRow / 2f * width * 0.6);

        coverImageView.getLayoutParams().width = width;
        coverImageView.getLayoutParams().height = height;
        innerView.getLayoutParams().width = width;

        Image image = album.getImage();
        String url = null;
        if (image != null)
            url = image.getUrl(width, height);
        ImageDisplayHelper.displayImage(url, coverImageView);
        titleTextView.setText(album.getTitle());
        playCountView.setText(String.valueOf(album.getEpPlayCount()));
    }

    public void setShowCountInRow(int showCountInRow) {
        this.showCountInRow = showCountInRow;
    }

    /**
     * Callback for a click on an episode, given the clicked view, the episode and its channel. No
     * code in this class calls it.
     */
    public interface OnEpClickListener {
        void onEpClick(View view, Ep ep, Channel channel);
    }
}
