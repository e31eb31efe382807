/*
 * Episode tile sized so three fit across the screen. setUp computes the tile size from the display
 * width, applies it to the cover and the container, then loads the cover and sets the title and
 * the episode label.
 */
package in.renvalio.Yuki.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.Ep;
import in.renvalio.Yuki.data.Image;
import in.renvalio.Yuki.misc.ImageDisplayHelper;

public class AnimeImageEpView extends RelativeLayout {
    @Bind(R.id.innerView) RelativeLayout innerView;
    @Bind(R.id.coverImageView) RoundImageView coverImageView;
    @Bind(R.id.epNumberView) TextView epNumberView;
    @Bind(R.id.titleTextView) TextView titleTextView;

    public AnimeImageEpView(Context context) {
        super(context);
        init();
    }

    public AnimeImageEpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_anime_image_ep, this);
        ButterKnife.bind(this, this);
    }

    public void setUp(Ep ep) {
        final int padding = getContext().getResources().
                getDimensionPixelSize(R.dimen.margin_padding_x_small);
        // Three tiles and four gaps share the width: with 1080 px and an 8 px padding, (1080 - 32)
        // / 3 = 349 px wide, and the height is (int)(349 * 0.6) = 209.
        final int width = (getContext().getResources().getDisplayMetrics().widthPixels - padding * 4) / 3;
        final int height = (int)(width * 0.6);

        coverImageView.getLayoutParams().width = width;
        coverImageView.getLayoutParams().height = height;
        innerView.getLayoutParams().width = width;

        // ep must be non-null; a missing image gives a null URL, which is still passed to the
        // display helper.
        final Image image = ep.getImage();
        String imgUrl = null;
        if (image != null) {
            imgUrl = image.getUrl(width, height);
        }
        ImageDisplayHelper.displayImage(imgUrl, coverImageView);
        titleTextView.setText(ep.getTitle());
        epNumberView.setText("第 " + ep.getNumber() + " 话");
    }
}
