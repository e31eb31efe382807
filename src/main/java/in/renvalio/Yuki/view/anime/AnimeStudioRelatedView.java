/*
 * Draws one row of a ranked anime list: cover, rank badge for the first three rows, title,
 * categories, airing status and play count. The caller passes the row index and the list size to
 * the public setUp. That method picks the top and bottom decorations and the badge, then hands the
 * anime to the private setUp, which fills in the content.
 */
package in.renvalio.Yuki.view.anime;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.Anime;
import in.renvalio.Yuki.data.Image;
import in.renvalio.Yuki.misc.CountUtil;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.view.RoundImageView;
import in.renvalio.peterson.misc.StringUtil;

public class AnimeStudioRelatedView extends LinearLayout {

    @Bind(R.id.imageView) RoundImageView imageView;
    @Bind(R.id.rankImageView) RoundImageView rankImageView;
    @Bind(R.id.animeNoSourceView) View animeNoSourceView;
    @Bind(R.id.titleTextView) TextView titleTextView;
    @Bind(R.id.categoriesTextView) TextView categoriesTextView;
    @Bind(R.id.onairTextView) TextView onairTextView;
    @Bind(R.id.playCountTextView) TextView playCountTextView;
    @Bind(R.id.bottomSepLine) View bottomSepLine;
    @Bind(R.id.top) View top;
    @Bind(R.id.bottom) View bottom;

    public AnimeStudioRelatedView(Context context) {
        super(context);
        init();
    }

    public AnimeStudioRelatedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Both constructors call this. It inflates the layout into this view and binds the fields, so
     * they are ready before any setUp.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_anime_studio_related, this);
        ButterKnife.bind(this, this);
    }

    /**
     * i is zero-based among total rows. Example with total 5: i=0 shows top, badge 1 and the
     * separator, and hides bottom; i=4 hides the separator, shows bottom and hides the badge. With
     * total 1, the one row shows both top and bottom.
     */
    public void setUp(Anime anime, int i, int total) {
        if (i == total - 1) {
            bottomSepLine.setVisibility(View.GONE);
            bottom.setVisibility(View.VISIBLE);
        } else {
            bottomSepLine.setVisibility(View.VISIBLE);
            bottom.setVisibility(View.GONE);
        }
        if (i == 0) {
            top.setVisibility(VISIBLE);
        } else {
            top.setVisibility(GONE);
        }
        // Made visible on every call, so a view that hid the badge for an index of 3 or more shows
        // it again when given an index of 0 to 2.
        rankImageView.setVisibility(View.VISIBLE);
        if (i == 0) {
            rankImageView.setImageResource(R.drawable.category_ep_rank_number_1);
        } else if (i == 1) {
            rankImageView.setImageResource(R.drawable.category_ep_rank_number_2);
        } else if (i == 2) {
            rankImageView.setImageResource(R.drawable.category_ep_rank_number_3);
        } else {
            rankImageView.setVisibility(View.GONE);
        }
        setUp(anime);
    }

    /**
     * With a null anime nothing is changed, and the row keeps whatever it showed before.
     */
    private void setUp(Anime anime) {
        if (anime != null) {
            Image image = anime.getImage();
            String url = null;
            if (image != null) {
                // The size comes from the layout params set at inflation, not from the measured
                // size.
                int w = imageView.getLayoutParams().width;
                int h = imageView.getLayoutParams().height;
                url = image.getUrl(w, h);
            }
            ImageDisplayHelper.displayImage(url, imageView);
            // The no-source overlay shows only when isSourceAvailable is false.
            animeNoSourceView.setVisibility(anime.isSourceAvailable() ? GONE : VISIBLE);
            String titles = anime.getName();
            titleTextView.setText(titles);
            // When there are no category names the earlier text is left in place rather than
            // cleared.
            if (anime.getCategoryNames() != null) {
                categoriesTextView.setText(StringUtil.implode(anime.getCategoryNames(), " / "));
            }
            // Example: total 12 with 12 aired reads "12 话全", while total 12 with 5 aired uses the
            // 更新至第 5 话 / 共 12话 form. A total of 0 falls back to the aired count, then the tip; if
            // none apply, the text is cleared.
            if (anime.getTotalEpCount() > 0) {
                if (anime.getTotalEpCount() <= anime.getOnairEpNumber()) {
                    onairTextView.setText(anime.getTotalEpCount() + " 话全");
                } else {
                    onairTextView.setText("更新至第 " + anime.getOnairEpNumber() + " 话 / 共 " + anime.getTotalEpCount() + "话");
                }
            } else if (anime.getOnairEpNumber() > 0) {
                onairTextView.setText("更新至第 " + anime.getOnairEpNumber() + " 话");
            } else if (anime.getTip() != null) {
                onairTextView.setText(anime.getTip());
            } else {
                onairTextView.setText("");
            }
            // Every non-null anime overwrites the play count, unlike the categories text.
            playCountTextView.setText(CountUtil.count2StringWithOneDigit(anime.getDisplayPlayCount()));
        }
    }

}
