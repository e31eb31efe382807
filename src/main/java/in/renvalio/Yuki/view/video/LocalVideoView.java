/*
 * A list row for one scanned local video that shows its name and a "size, date" info line. The
 * caller passes the row's position and the list total, and these choose whether the row ends with
 * a separator or a closing border.
 */
package in.renvalio.Yuki.view.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.ScannedVideo;

public class LocalVideoView extends RelativeLayout {
    @Bind(R.id.titleTextView) TextView titleTextView;
    @Bind(R.id.infoTextView) TextView infoTextView;
    @Bind(R.id.bottomSepLine) View bottomSepLine;
    @Bind(R.id.bottomBorderLine) View bottomBorderLine;

    public LocalVideoView(Context context) {
        super(context);
        init();
    }

    public LocalVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Inflation must come before binding, because `bind` finds its ids among the inflated
     * children.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_local_video, this);
        ButterKnife.bind(this, this);
    }

    /**
     * A null video leaves every child as it was, so a reused row keeps its earlier content.
     */
    public void setUp(ScannedVideo scannedVideo, int position, int total) {
        if (scannedVideo != null) {
            // Only the last row gets the full border; for example, with a total of 5, position 4
            // does, and positions 0 to 3 get the separator.
            if (position == total - 1) {
                bottomBorderLine.setVisibility(VISIBLE);
                bottomSepLine.setVisibility(GONE);
            } else {
                bottomBorderLine.setVisibility(GONE);
                bottomSepLine.setVisibility(VISIBLE);
            }

            titleTextView.setText(scannedVideo.getName());
            // Size and date are joined with ", " using their string forms.
            infoTextView.setText(scannedVideo.getSize() + ", " + scannedVideo.getDate());
        }
    }
}
