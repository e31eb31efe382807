/*
 * Builds the anime section of a search or user page from an AnimesTip. setUp hides the section
 * when there is nothing to list, shows an optional message, sets the footer text and adds one
 * AnimeView per anime. setUp also stores the keyword, userId and pv that showMoreAnimes reads when
 * the footer is tapped, so the footer only navigates after setUp has stored them. A non-null
 * keyword selects search mode: animes, or relatedAnimes when animes is empty, capped at two rows.
 * A null keyword selects user mode, which lists every anime.
 */
package in.renvalio.Yuki.view.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.usepropeller.routable.Router;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.anime.AnimeListActivity;
import in.renvalio.Yuki.app.search.SearchAnimeActivity;
import in.renvalio.Yuki.data.Anime;
import in.renvalio.Yuki.data.search.AnimesTip;
import in.renvalio.Yuki.misc.TrackUtil;

public class SearchAnimesView extends LinearLayout {
    @Bind(R.id.innerView) LinearLayout innerView;
    @Bind(R.id.animeTipView) View animeTipView;
    @Bind(R.id.animeTipTextView) TextView animeTipTextView;
    @Bind(R.id.animesLayout) LinearLayout animesLayout;
    @Bind(R.id.animeFooterView) SearchSectionFooterView animeFooterView;

    /**
     * Assigned only by setUp, past its empty-section check, so they stay null until a setUp call
     * gets that far.
     */
    private String userId;
    private String keyword;
    private String pv;

    /**
     * Records the click under pv, then opens the keyword search when a keyword is stored,
     * otherwise the user's anime list with a fixed navigation title. When both are stored, keyword
     * wins; when both are null, only the event is tracked.
     */
    @OnClick(R.id.animeFooterView)
    void showMoreAnimes() {
        TrackUtil.trackEvent(pv, "anime.all.click");

        if (keyword != null) {
            Intent intent = new Intent(getContext(), SearchAnimeActivity.class);
            intent.putExtra("keyword", keyword);
            getContext().startActivity(intent);
        }
        else if (userId != null) {
            Intent intent = new Intent(getContext(), AnimeListActivity.class);
            intent.putExtra("userId", userId);
            intent.putExtra("naviTitle", "全部动画");
            getContext().startActivity(intent);
        }
    }

    public SearchAnimesView(Context context) {
        super(context);
        init();
    }

    public SearchAnimesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_search_animes, this);
        ButterKnife.bind(this, this);
        // The section starts hidden, so it takes no space until setUp finds animes to show.
        innerView.setVisibility(GONE);
    }

    public void setUp(final AnimesTip animesTip, Activity activity, String keyword, String userId, final String pv) {
        // && binds tighter than ||, so this reads: the tip is null, or both arrays are null or
        // empty. In that case the method returns before storing pv, userId and keyword, so any
        // values from an earlier call remain.
        if (animesTip == null ||
                (!(animesTip.getAnimes() != null && animesTip.getAnimes().length > 0))
                        && !(animesTip.getRelatedAnimes() != null && animesTip.getRelatedAnimes().length > 0))
        {
            innerView.setVisibility(GONE);
            return;
        }
        else {
            innerView.setVisibility(VISIBLE);
        }

        this.pv = pv;
        this.userId = userId;
        this.keyword = keyword;

        // Only a null message hides the tip row; an empty string still shows it.
        if (animesTip.getMessage() == null) {
            animeTipView.setVisibility(GONE);
        }
        else {
            animeTipView.setVisibility(VISIBLE);
            animeTipTextView.setText(animesTip.getMessage());
        }

        Anime[] totalAnimes = null;
        // The guard above ensures one of these branches assigns totalAnimes. Animes take priority
        // and put getTotal into the footer; relatedAnimes are used only when animes is null or
        // empty.
        if (keyword != null) {
            if (animesTip.getAnimes() != null && animesTip.getAnimes().length > 0) {
                animeFooterView.setUp("共 " + animesTip.getTotal() + " 部相关动画");
                totalAnimes = animesTip.getAnimes();
            }
            else if (animesTip.getRelatedAnimes() != null && animesTip.getRelatedAnimes().length > 0) {
                animeFooterView.setUp("查看全部推荐动画");
                totalAnimes = animesTip.getRelatedAnimes();
            }
        }
        else {
            // User mode reads only animes. A non-null empty array passes this check, so the
            // section stays visible with its footer and no rows.
            if (animesTip.getAnimes() == null) {
                innerView.setVisibility(GONE);
                return;
            }
            animeFooterView.setUp("共 " + animesTip.getTotal() + " 部动画");
            totalAnimes = animesTip.getAnimes();
        }
        // Clears rows from a previous setUp so repeated calls do not stack them.
        animesLayout.removeAllViews();
        int index = 0;
        for (final Anime anime : totalAnimes) {
            // Rows are built with the passed activity rather than this view's context. Each row
            // opens "anime/" plus its id through Router's shared instance.
            AnimeView animeView = new AnimeView(activity);
            animeView.setUp(anime);
            // anime is final per iteration, so each listener captures its own row's anime.
            animeView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    TrackUtil.trackEvent(pv, "anime.click");
                    Router.sharedRouter().open("anime/" + anime.get_id());
                }
            });
            LayoutParams lp = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT
            );
            animesLayout.addView(animeView, lp);

            // index counts the rows added. In search mode, the second row makes it 2 and the
            // method returns; in user mode the check never fires, so every anime gets a row.
            index++;

            // a keyword search shows at most two animes
            if (index > 1 && keyword != null) {
                return;
            }
        }
    }
}
