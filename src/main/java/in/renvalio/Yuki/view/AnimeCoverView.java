/*
 * Cover tile for an anime: an image, a subtitle, an optional title and a no-source marker. The
 * setUp overloads all lead into the four-argument form, which loads the image and sets the text
 * and visibility. setUpForMoreBtn instead turns the tile into a fixed more button with a bundled
 * drawable.
 */
package in.renvalio.Yuki.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.misc.ImageDisplayHelper;

public class AnimeCoverView extends RelativeLayout {
    @Bind(R.id.titleView) TextView titleView;
    @Bind(R.id.subtitleView) TextView subtitleView;
    @Bind(R.id.imageView) ImageView imageView;
    @Bind(R.id.animeNoSourceView) View animeNoSourceView;

    public AnimeCoverView(Context context) {
        super(context);
        init(context, null);
    }

    public AnimeCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AnimeCoverView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_anime_cover, this);
        ButterKnife.bind(this, this);
    }

    public void setUp(String imageUrl, String subtitle, boolean available) {
        // Passes a null title, which hides the title view.
        setUp(imageUrl, subtitle, null, available);
    }

    public void setUp(int width, int height, String imageUrl, String subtitle, String title, boolean available) {
        // Requires the view to already have layout params, otherwise this dereferences null; the
        // size is written into that existing params object.
        getLayoutParams().width = width;
        getLayoutParams().height = height;
        setUp(imageUrl, subtitle, title, available);
    }

    public void setUp(String imageUrl, String subtitle, String title, boolean available) {
        ImageDisplayHelper.displayImage(imageUrl, imageView);
        subtitleView.setText(subtitle);
        // Null and empty titles both hide the title, and GONE removes its space from the layout.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(GONE);
        } else {
            titleView.setText(title);
            titleView.setVisibility(VISIBLE);
        }
        // Unavailable items show the no-source overlay; available ones hide it.
        animeNoSourceView.setVisibility(available ?  GONE : VISIBLE);
    }

    public void setUpForMoreBtn() {
        imageView.setImageDrawable(getResources().getDrawable(R.drawable.home_btn_onair_anime_more));
        subtitleView.setVisibility(GONE);
        // INVISIBLE rather than GONE keeps the title's space in the layout.
        titleView.setVisibility(INVISIBLE);
        animeNoSourceView.setVisibility(GONE);
    }
}
