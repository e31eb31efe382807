/*
 * Renders one anime as a row: the constructor inflates view_anime into this layout and binds its
 * children, and setUp fills the image, title, categories, episode-progress label and score. The
 * four-argument setUp first shows or hides the separator and the top and bottom spacer views from
 * the row's position in its list, then delegates to the one-argument setUp. A view must be
 * constructed before any setUp call, because setUp dereferences the bound fields.
 */
package in.renvalio.Yuki.view.search;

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
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.view.EvaluatorView;
import in.renvalio.Yuki.view.RoundImageView;
import in.renvalio.peterson.misc.StringUtil;

public class AnimeView extends LinearLayout {
    @Bind(R.id.imageView) RoundImageView imageView;
    @Bind(R.id.animeNoSourceView) View animeNoSourceView;
    @Bind(R.id.titleTextView) TextView titleTextView;
    @Bind(R.id.categoriesTextView) TextView categoriesTextView;
    @Bind(R.id.onairTextView) TextView onairTextView;
    @Bind(R.id.evaluatorView) EvaluatorView evaluatorView;
    @Bind(R.id.bottomSepLine) View bottomSepLine;
    @Bind(R.id.top) View top;
    @Bind(R.id.bottom) View bottom;

    public AnimeView(Context context) {
        super(context);
        init();
    }

    public AnimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Passing this as the root attaches the layout's children directly to this LinearLayout,
        // so the bind on the next line can find them by id; binding first would find nothing.
        LayoutInflater.from(getContext()).inflate(R.layout.view_anime, this);
        ButterKnife.bind(this, this);
    }

    /**
     * Example with total 3: index 2 is the last row, so the separator is hidden and the bottom
     * spacer is shown, while index 0 and index 1 show the separator instead.
     */
    public void setUp(Anime anime, int index, int total, boolean showTipTitle) {
        if (index == total - 1) {
            bottomSepLine.setVisibility(GONE);
            bottom.setVisibility(VISIBLE);
        }
        else {
            bottomSepLine.setVisibility(VISIBLE);
            bottom.setVisibility(GONE);
        }

        // The top spacer shows only on the first row, and only when no tip title is being shown
        // above the list.
        if (index == 0 && !showTipTitle) {
            top.setVisibility(VISIBLE);
        }
        else {
            top.setVisibility(GONE);
        }

        setUp(anime);
    }

    /**
     * A null anime leaves every child as it was. A null category list also keeps the previous text
     * in that view.
     */
    public void setUp(Anime anime) {
        if (anime == null) {
            return;
        }

        String imageUrl = null;
        Image image = anime.getImage();
        if (image != null) {
            // The requested image size comes from the inflated layout params; MATCH_PARENT or
            // WRAP_CONTENT would pass their negative constants to getUrl unchanged.
            int width = imageView.getLayoutParams().width;
            int height = imageView.getLayoutParams().height;
            imageUrl = image.getUrl(width, height);
        }
        // Called even when imageUrl is still null because the anime has no image.
        ImageDisplayHelper.displayImage(imageUrl, imageView);

        animeNoSourceView.setVisibility(anime.isSourceAvailable() ? GONE : VISIBLE);

        String title = anime.getName();
        titleTextView.setText(title);
        if (anime.getCategoryNames() != null) {
            categoriesTextView.setText(StringUtil.implode(anime.getCategoryNames(), " / "));
        }
        // Four cases decide the episode label. Total 12 with 12 aired gives the completed label
        // with the total. Total 12 with 5 aired gives an aired-5-of-12 label. Total 0 with 5 aired
        // gives aired 5 only. With nothing aired, the tip is shown, or an empty string when there
        // is no tip. Setting the empty string clears any label left from an earlier setUp.
        if (anime.getTotalEpCount() > 0) {
            if (anime.getTotalEpCount() <= anime.getOnairEpNumber()) {
                String text = anime.getTotalEpCount() + " 话全";
                onairTextView.setText(text);
            }
            else {
                String text = "更新至第 " + anime.getOnairEpNumber() + " 话 / 共 " + anime.getTotalEpCount() + "话";
                onairTextView.setText(text);
            }
        }
        else {
            if (anime.getOnairEpNumber() > 0) {
                String text = "更新至第 " + anime.getOnairEpNumber() + " 话";
                onairTextView.setText(text);
            }
            else {
                if (anime.getTip() != null) {
                    onairTextView.setText(anime.getTip());
                }
                else {
                    onairTextView.setText("");
                }
            }
        }

        // The score is boxed, so null is checked before the value is unboxed for the zero test.
        // INVISIBLE keeps the evaluator's space in the row, unlike GONE.
        if (anime.getScore() == null || anime.getScore() == 0) {
            evaluatorView.setVisibility(INVISIBLE);
        }
        else {
            evaluatorView.setVisibility(VISIBLE);
            evaluatorView.setEvaluator(anime.getScore());
        }
    }
}
