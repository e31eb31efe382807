/*
 * A fixed-size episode button that shows an episode number, marks it as watched from a cached
 * database flag, and selects it when it matches the user's latest watched episode. Both
 * constructors inflate the layout into this view and bind the child fields, so setUp can run right
 * after construction. init also keeps the inflated button's own background so that setUp can put
 * it back for episodes that are not watched.
 */
package in.renvalio.Yuki.view.anime;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.CachedData;
import in.renvalio.Yuki.data.UserAnime;

public class AnimeEpButton extends RelativeLayout {

    @Bind(R.id.epsBtn) TextView epsBtn;
    @Bind(R.id.flag) ImageView flag;
    @Bind(R.id.flag_downloading) ImageView flag_downloading;

    /**
     * Captured once in init, after inflation; reapplied for unwatched episodes so that a button
     * set up again loses an earlier watched drawable.
     */
    private Drawable defaultBackground;

    public AnimeEpButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AnimeEpButton(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.episode_element_btn, this);
        ButterKnife.bind(this, this);
        defaultBackground = epsBtn.getBackground();
    }

    public void setUp(String episodeString, UserAnime userAnime) {
        int space = getResources().getDimensionPixelSize(R.dimen.margin_padding_x_default);
        int innerSpace = getResources().getDimensionPixelSize(R.dimen.margin_padding_x_small);
        // Five buttons fit across a row. For example, on a 1080 px screen with innerSpace 8 and
        // space 16, width = (1080 - 32 - 32) / 5 = 203 and height = 101.
        int width = (getContext().getResources().getDisplayMetrics().widthPixels - innerSpace * 4 - space * 2) / 5;
        int height = width / 2;
        // Cleared first so that a button set up again does not keep an earlier selection; only the
        // match further down sets it again.
        this.epsBtn.setSelected(false);
        this.epsBtn.getLayoutParams().width = width;
        this.epsBtn.getLayoutParams().height = height;
        this.epsBtn.setText(episodeString);

        // The key joins the anime id and the episode text, such as "Anime.Watched" + id + "-3". A
        // missing record restores the default background.
        final CachedData<Boolean> watchdata = CachedData.readFromDatabase("Anime.Watched" + userAnime.getAnime().get_id() + "-" + episodeString);
        if (watchdata != null && watchdata.getData() instanceof Boolean && watchdata.getData()) {
            this.epsBtn.setBackgroundResource(R.drawable.episode_btn_watched);
        } else {
            this.epsBtn.setBackgroundDrawable(defaultBackground);
        }
        // Integer.valueOf throws NumberFormatException unless episodeString is a plain number.
        // equals is false when no episode has been watched yet (null).
        if (Integer.valueOf(episodeString).equals(userAnime.getLatestWatchedEpNumber())) {
            this.epsBtn.setSelected(true);
        }
    }
}
