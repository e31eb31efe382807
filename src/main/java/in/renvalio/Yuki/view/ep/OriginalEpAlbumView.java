/*
 * Draws one album row: a cover crop, title, uploader nickname, intro, total play count and episode
 * count, plus divider lines chosen by the row's position. init inflates the layout, binds the
 * fields and reads the cover crop size once. setUp fills the row from an EpAlbum, or hides it when
 * the album is null.
 */
package in.renvalio.Yuki.view.ep;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.EpAlbum;
import in.renvalio.Yuki.misc.ImageDisplayHelper;

public class OriginalEpAlbumView extends LinearLayout {

    @Bind(R.id.coverView)
    ImageView coverView;
    @Bind(R.id.statusImageView)
    ImageView statusImageView;
    @Bind(R.id.durationView)
    TextView durationView;
    @Bind(R.id.titleView)
    TextView titleView;
    @Bind(R.id.nicknameView)
    TextView nicknameView;
    @Bind(R.id.itemCountView)
    TextView playCountView;
    @Bind(R.id.danmakuCountView)
    TextView danmakuCountView;
    @Bind(R.id.topLine)
    View topLine;
    @Bind(R.id.bottomSepLine)
    View bottomSepLine;
    @Bind(R.id.bottomLine)
    View bottomLine;
    @Bind(R.id.containerView)
    View containerView;
    @Bind(R.id.rejectTextView)
    TextView rejectTextView;
    @Bind(R.id.intro)
    TextView introView;
    @Bind(R.id.epCountView)
    TextView epCountView;

    private int width, height;

    public OriginalEpAlbumView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public OriginalEpAlbumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OriginalEpAlbumView(Context context) {
        super(context);
        init();
    }

    /**
     * Unlike the episode row, init reads the context from getContext(), which the super
     * constructor has already set.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_origin_ep_album, this);
        ButterKnife.bind(this, this);

        width = getResources().getDimensionPixelSize(R.dimen.video_list_style_list_plain_cover_width);
        height = getResources().getDimensionPixelSize(R.dimen.video_list_style_list_plain_cover_height);

    }

    public void setUp(EpAlbum epAlbum, int itemIdx, int dataCount) {

        if (epAlbum == null) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            if (epAlbum.getImage() != null) {
                ImageDisplayHelper.displayImage(
                        epAlbum.getImage().getCropUrl(width, height),
                        coverView
                );
            }
            if (epAlbum.getUser() != null) {
                nicknameView.setText(epAlbum.getUser().getNickname());
            }

            // Album rows never show review or reject markers, and hiding them here also clears any
            // left on a reused view.
            rejectTextView.setVisibility(GONE);
            statusImageView.setVisibility(GONE);

            titleView.setText(epAlbum.getTitle());
            // Counts are printed as plain decimal digits, so 12345 stays 12345 with no shortening.
            playCountView.setText(String.valueOf(epAlbum.getEpPlayCount()));
            // getItemCount() must return an object for this call, and its getEP value is the
            // number shown.
            epCountView.setText(String.valueOf(epAlbum.getItemCount().getEP()));
            topLine.setVisibility(itemIdx == 0 ? VISIBLE : GONE);
            introView.setText(epAlbum.getIntro());
            // For a single album (dataCount 1), index 0 shows topLine and bottomLine and no
            // separator.
            bottomSepLine.setVisibility(itemIdx == dataCount - 1 ? GONE : VISIBLE);
            bottomLine.setVisibility(itemIdx == dataCount - 1 ? VISIBLE : GONE);

        }
    }
}
