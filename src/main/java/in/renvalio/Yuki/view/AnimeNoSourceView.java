package in.renvalio.Yuki.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import in.renvalio.Yuki.R;

/**
 * Notice on an anime's page telling that the anime has no playable source yet. Its owner shows or
 * hides it.
 */
public class AnimeNoSourceView extends FrameLayout {

    public AnimeNoSourceView(Context context) {
        super(context);
        init(context);
    }

    public AnimeNoSourceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_anime_no_source, this);
    }
}
