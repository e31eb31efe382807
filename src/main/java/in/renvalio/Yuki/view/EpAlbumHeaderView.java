/*
 * Shows an album header: the view inflates its layout into itself, binds the child views through
 * ButterKnife and stays hidden until setUp receives a non-null album. setUp loads the cropped
 * cover image and sets the title. It also makes the intro text switch between two lines and full
 * length on each tap. The expanded flag is kept in the intro view's tag under R.id.expand, where
 * setUpContent reads it.
 */
package in.renvalio.Yuki.view;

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
import in.renvalio.Yuki.data.EpAlbum;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.misc.ScreenUtil;
import in.renvalio.peterson.misc.DensityUtil;

public class EpAlbumHeaderView extends RelativeLayout {
    @Bind(R.id.albumImage)
    ImageView imageView;

    @Bind(R.id.albumTitle)
    TextView albumTitle;

    @Bind(R.id.albumIntro)
    TextView introView;

    @Bind(R.id.innerView)
    RelativeLayout innerView;

    public EpAlbumHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EpAlbumHeaderView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // Inflating with this view as root attaches the children directly to it, and this must
        // happen before bind can find them.
        LayoutInflater.from(context).inflate(R.layout.view_header_ep_album, this);
        ButterKnife.bind(this, this);
        // Hidden so that a header that never receives an album shows nothing.
        innerView.setVisibility(View.GONE);
    }

    public void setUp(final EpAlbum album) {
        if (album != null) {
            innerView.setVisibility(View.VISIBLE);

            if (album.getImage() != null) {
                // The cover is cropped to the screen width by 213 dp; without an image nothing is
                // loaded, and the ImageView keeps whatever it showed before.
                ImageDisplayHelper.displayImage(
                        album.getImage().getCropUrl(
                                ScreenUtil.getWidth(),
                                DensityUtil.dip2px(
                                        getContext(),
                                        213
                                )
                        ),
                        imageView
                );
            }
            albumTitle.setText(album.getTitle());

            // Reset on every setUp so that each album starts collapsed.
            introView.setTag(R.id.expand, false);
            setUpContent(album.getIntro());
            introView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Boolean expand = (Boolean) introView.getTag(R.id.expand);
                    // Flips the stored flag, then re-applies the line limit from it.
                    introView.setTag(R.id.expand, !expand);
                    setUpContent(album.getIntro());
                }
            });
        }
    }

    /**
     * A null intro hides the view. A tag equal to Boolean.FALSE limits the text to two lines; any
     * other tag value, including null, allows up to 300.
     */
    private void setUpContent(String intro) {
        if (intro == null) {
            introView.setVisibility(View.GONE);
        } else {
            introView.setVisibility(View.VISIBLE);
            introView.setText(intro);
            if (Boolean.FALSE.equals(introView.getTag(R.id.expand))) {
                introView.setMaxLines(2);
            } else {
                introView.setMaxLines(300);
            }
        }
    }
}
