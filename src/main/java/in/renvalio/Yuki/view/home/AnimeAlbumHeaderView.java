/*
 * Home-screen header for an anime album, showing a title, an item count and up to four anime
 * covers, with the header row opening the full album. init inflates and binds the layout, hides
 * the inner content, and shows the fourth cover only when the real screen width is at least 720.
 * setUp fills the covers from a window of the album's items chosen by an offset, wrapping around
 * the list, and each cover opens its anime through the router. The album stored by setUp is used
 * later by the header click.
 */
package in.renvalio.Yuki.view.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.usepropeller.routable.Router;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.Anime;
import in.renvalio.Yuki.data.AnimeAlbum;
import in.renvalio.Yuki.data.AnimeItem;
import in.renvalio.Yuki.misc.ScreenUtil;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.Yuki.view.AnimeCoverView;

public class AnimeAlbumHeaderView extends LinearLayout {

    public enum Type {
        RECOMMAND,
        ONAIR
    }

    /**
     * Fade duration in milliseconds for the episode container.
     */
    private static final int ANIMATION_DURATION = 1000;

    @Bind(R.id.innerView) View innerView;

    @Bind(R.id.titleTextView) TextView titleTextView;
    @Bind(R.id.subTitleTextView) TextView subTitleTextView;

    @Bind(R.id.episodeContainer) View episodeContainer;
    @Bind({R.id.episodeView0, R.id.episodeView1, R.id.episodeView2, R.id.episodeView3})
    AnimeCoverView[] animeCoverViews;

    private AnimeAlbum album;
    private Type type = Type.RECOMMAND;

    public AnimeAlbumHeaderView(Context context) {
        super(context);
        init(context);
    }

    public AnimeAlbumHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AnimeAlbumHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

     @OnClick(R.id.header)
     public void moreBtnOnClick() {
         showAllEps();
     }

     private void init(Context context) {
         LayoutInflater.from(context).inflate(R.layout.view_anime_home_albums, this);
         ButterKnife.bind(this, this);
         // Inner content stays hidden until a setUp with items calls showInnerView.
         innerView.setVisibility(GONE);
         // Must run after binding because it reads animeCoverViews.
         checkScreenWidth();
    }

    /**
     * The episode container fades from full to a quarter opacity. AlphaAnimation keeps no
     * transform after it ends by default, so the container returns to full opacity. The content is
     * refilled right away, not after the fade.
     */
    public void setUp(AnimeAlbum album, boolean animation) {
        if (animation) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0.25f);
            alphaAnimation.setDuration(ANIMATION_DURATION);
            alphaAnimation.setStartOffset(0);
            episodeContainer.startAnimation(alphaAnimation);
            setUp(album);
        } else {
            setUp(album);
        }
    }

    public void setUp(AnimeAlbum album) {
        setUp(album, 0);
    }

    public void setUp(AnimeAlbum album, int offsetIndex) {
        // A null album, a null item list or an empty list hides the whole header and keeps the
        // album from an earlier call.
        if (album == null || album.getItems() == null || album.getItems().size() == 0) {
            setVisibility(GONE);
            return;
        }
        this.album = album;
        setVisibility(VISIBLE);

        // Only VISIBLE covers become INVISIBLE, which keeps their space. A fourth cover set to
        // GONE on narrow screens therefore stays GONE, and covers beyond the item count stay
        // INVISIBLE.
        for (int i = 0; i < 4; ++i) {
            if (animeCoverViews[i].getVisibility() == VISIBLE) {
                animeCoverViews[i].setVisibility(INVISIBLE);
            }
        }

        showInnerView();
        titleTextView.setText(album.getTitle());
        subTitleTextView.setText("共" + album.getItemCount().getAnime() + "部");

        // length = min(size, 4), and fixedIndex = (length * offsetIndex + i) % size. Example: 6
        // items with offset 1 give indexes 4, 5, 0, 1. Offset 0 gives the first items in order.
        for (int i = 0, length = Math.min(album.getItems().size(), 4); i < length; ++i) {
            int fixedIndex = (length * offsetIndex + i) % album.getItems().size();
            final Anime anime = album.getItems().get(fixedIndex).getItem();
            // By default the subtitle shows the on-air episode number. A known total at or below
            // that number shows the total as complete instead. An unknown total with nothing aired
            // shows the tip when one exists.
            String subtitle = "更新至第 " + anime.getOnairEpNumber() + " 话";
            if (anime.getTotalEpCount() > 0) {
                // finished
                if (anime.getTotalEpCount() <= anime.getOnairEpNumber())
                    subtitle = anime.getTotalEpCount() + " 话全";
            } else {
                if (anime.getOnairEpNumber() <= 0 && anime.getTip() != null)
                    subtitle = anime.getTip();
            }

            // Every cover is sized to a quarter of the screen width and 130 dp high, including the
            // fourth when it is GONE.
            animeCoverViews[i].setUp(ScreenUtil.getWidth() / 4, (int) ScreenUtil.dp2px(130),
                    anime.getImage().getUrl(), subtitle, anime.getName(), anime.isSourceAvailable());
            // Only covers hidden above are shown again, so a GONE cover stays GONE even though it
            // was filled.
            if (animeCoverViews[i].getVisibility() == INVISIBLE) {
                animeCoverViews[i].setVisibility(VISIBLE);
            }
            // A new listener is set on every call. It captures this anime, logs the click and
            // opens "anime/" plus its id.
            animeCoverViews[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (anime != null) {
                        TrackUtil.trackEvent("home.bangumi", "album.anime.click");
                        Router.sharedRouter().open("anime/" + anime.get_id());
                    }
                }
            });
        }
    }

    /**
     * Opens the album saved by the last setUp that had items.
     */
    private void showAllEps() {
        TrackUtil.trackEvent("home.bangumi", "album.entrance.click");
        Router.sharedRouter().open("album/" + album.get_id());
    }

    public void showInnerView() {
        innerView.setVisibility(VISIBLE);
    }

    private void checkScreenWidth() {
        // The threshold is in pixels of the real screen width and is checked once, at init.
        if (ScreenUtil.getRealWidth() >= 720) {
            animeCoverViews[3].setVisibility(VISIBLE);
        } else {
            animeCoverViews[3].setVisibility(GONE);
        }
    }
}
