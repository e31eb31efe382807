/*
 * Share button that inflates its layout into itself and keeps its content hidden until setUp is
 * called; all three constructors run the same init.
 */
package in.renvalio.Yuki.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class AlbumShareButton extends LinearLayout {
    @Bind(R.id.innerView) LinearLayout innerView;

    public AlbumShareButton(Context context) {
        super(context);
        init(context);
    }

    public AlbumShareButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AlbumShareButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflation must come before binding, because bind looks the ids up among the inflated
        // children.
        LayoutInflater.from(context).inflate(R.layout.button_album_share, this);
        ButterKnife.bind(this, this);

        // Starts hidden; only setUp makes it visible, and nothing here hides it again.
        innerView.setVisibility(GONE);
    }

    public void setUp() {
        innerView.setVisibility(VISIBLE);
    }
}
