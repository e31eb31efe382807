package in.renvalio.Yuki.picker;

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
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.widget.Album;

public class AlbumView extends RelativeLayout {

    @Bind(R.id.imageView) ImageView imageView;
    @Bind(R.id.titleView) TextView titleView;
    @Bind(R.id.subtitleView) TextView subtitleView;
    @Bind(R.id.topLine) View topLine;
    @Bind(R.id.seperateLine) View seperateLine;


    public AlbumView(Context context) {
        super(context);
        init(context);
    }

    public AlbumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AlbumView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }


    /**
     * Every constructor calls this. Binding must come after inflation, because the bound ids only
     * exist once the layout sits inside this view.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_image_album, this);
        ButterKnife.bind(this, this);
    }

    /**
     * The top line shows only on the first row, and the separator is hidden only on the last. With
     * 3 albums, row 0 shows both lines, row 1 only the separator, and row 2 neither. A null album
     * leaves a recycled view showing its previous contents.
     */
    public void setUp(Album album, int position, int total) {
        if (album != null) {
            titleView.setText(album.getAlbumName());
            subtitleView.setText("(" + album.getCount() + ")");
            seperateLine.setVisibility(position + 1 == total ? GONE : VISIBLE);
            topLine.setVisibility(position == 0 ? VISIBLE : GONE);
            ImageDisplayHelper.displayImage("file://" + album.getAlbumPath(), imageView);
        }
    }

}
