/*
 * Shows two optional rows for an anime: one opens its work page and shows how many animes the work
 * has, the other opens a list of related episodes. The view starts hidden. setUp decides which
 * rows appear and stores the anime that the click handlers later read, so a click relies on setUp
 * having run with a non-null anime. The separator line shows only when both rows are visible.
 */
package in.renvalio.Yuki.view.anime;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.usepropeller.routable.Router;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.ep.EpListActivity;
import in.renvalio.Yuki.data.Anime;

public class AnimeWorkView extends RelativeLayout {


    @Bind(R.id.innerView)        View innerView;
    @Bind(R.id.animeWorkView)    View animeWorkView;
    @Bind(R.id.seperateLine)     View seperateLine;
    @Bind(R.id.animeRelatedEpView) View animeRelatedEpView;
    @Bind(R.id.relatedAnimeCountText) TextView relatedAnimeCountText;


    /**
     * Set only by setUp, after its visibility check passes, and read by both click handlers.
     */
    private Anime anime;


    @OnClick(R.id.animeWorkView)
    void animeWorkViewOnClick() {
        // Builds a route of the form work/<id>?naviTitle=<name>. Uri.encode escapes the name so
        // that spaces or reserved characters in it cannot break the query string.
        Router.sharedRouter().open("work/" +
                anime.getWork().get_id() +
                "?naviTitle=" +
                Uri.encode(anime.getWork().getName()));
    }

    @OnClick(R.id.animeRelatedEpView)
    void animeRelatedEpViewOnClick() {
        Intent intent = new Intent(getContext(), EpListActivity.class);
        intent.putExtra("animeId", anime.get_id());
        intent.putExtra("title", "相关视频");
        intent.putExtra("type", 3);

        getContext().startActivity(intent);
    }


    public AnimeWorkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AnimeWorkView(Context context) {
        super(context);
        init(context);
    }


    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_anime_work, this);
        ButterKnife.bind(this, this);

        innerView.setVisibility(View.GONE);
    }


    public void setUp(Anime anime, boolean hasRelatedEps) {
        // The block shows when the anime has a work with a nonzero anime count, or when there are
        // related episodes. Otherwise it is hidden and the method returns early, leaving the
        // previously stored anime in place.
        if ((anime != null && anime.getWork() != null && anime.getWork().getAnimeCount() != 0)
                || hasRelatedEps) {
            innerView.setVisibility(View.VISIBLE);
        }
        else {
            innerView.setVisibility(View.GONE);
            return;
        }


        this.anime = anime;

        // A count of 1 or no work hides the work row, and a count above 1 shows it. A count of
        // 3 shows "共 3 部动画".
        if (anime != null &&
                anime.getWork() != null &&
                anime.getWork().getAnimeCount() > 1) {
            relatedAnimeCountText.setText("共 " +
                    anime.getWork().getAnimeCount() + " 部动画");
            animeWorkView.setVisibility(View.VISIBLE);
        }
        else {
            animeWorkView.setVisibility(View.GONE);
        }

        animeRelatedEpView.setVisibility(hasRelatedEps ? View.VISIBLE : View.GONE);

        // This reads the visibilities set just above, so it must stay after both rows are updated.
        // For example, a count of 1 with related episodes shows only the episode row, and the line
        // stays hidden.
        seperateLine.setVisibility(
                (animeWorkView.getVisibility() == View.VISIBLE &&
                        animeRelatedEpView.getVisibility() == View.VISIBLE) ?
                        View.VISIBLE :
                        View.GONE
                );
    }
}
