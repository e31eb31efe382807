/*
 * Header for an album screen: it inflates its layout into itself, binds the children, and keeps
 * the inner content hidden until setUp receives an album. setUp then shows the content and fills
 * the cover image, the intro text and the user row with its follow button.
 */
package in.renvalio.Yuki.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.AnimeAlbum;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.misc.ScreenUtil;
import in.renvalio.peterson.misc.DensityUtil;

public class AlbumHeaderView extends RelativeLayout {
    @Bind(R.id.innerView) RelativeLayout innerView;
    @Bind(R.id.albumImage) ImageView imageView;
    @Bind(R.id.albumIntro) TextView introView;
    @Bind(R.id.userView) UserView userView;

    public AlbumHeaderView(Context context) {
        super(context);
        init(context);
    }

    public AlbumHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_header_album, this);
        ButterKnife.bind(this, this);

        // Hidden at start, so the header shows no content until setUp gets a non-null album.
        innerView.setVisibility(GONE);
    }

    public void setUp(AnimeAlbum album) {
        // A null album leaves the view as it was, which is still hidden if no earlier call filled
        // it.
        if (album != null) {
            innerView.setVisibility(VISIBLE);
            if (album.getImage() != null) {
                // The crop is the full screen width wide and 120 dp, converted to pixels, high;
                // without an image the image view is left untouched.
                ImageDisplayHelper.displayImage(album.getImage().getCropUrl(
                        ScreenUtil.getWidth(), DensityUtil.dip2px(getContext(), 120.0F)), imageView);
            }
            introView.setText(album.getIntro());
            userView.setUp("专题创办人", album.getUser());
            userView.showFollowButton();
        }
    }
}
