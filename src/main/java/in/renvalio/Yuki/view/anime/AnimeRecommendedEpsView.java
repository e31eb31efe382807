/*
 * Shows a card of up to four recommended episodes with a button that shuffles to the next four.
 * init inflates and binds the layout and starts with the content hidden. setUp fills the four
 * AnimeRecommendedEpView slots from an EpsTip and reveals the content, or hides the whole card
 * when there are no episodes. refresh requests the non-China recommended list one page of four at
 * a time from offset, spins the refresh icon while the request is running, and uses isRefreshing
 * to block overlapping requests. Every tap is tracked under the page name given to setPv.
 */
package in.renvalio.Yuki.view.anime;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.usepropeller.routable.Router;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.api.AnimeAPI;
import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.Ep;
import in.renvalio.Yuki.data.ep.EpsTip;
import in.renvalio.Yuki.misc.TrackUtil;

public class AnimeRecommendedEpsView extends LinearLayout {

    @Bind(R.id.innerView) View innerView;
    @Bind(R.id.iconImageView) ImageView iconImageView;
    @Bind(R.id.titleTextView) TextView titleTextView;
    @Bind(R.id.refreshImageView) ImageView refreshImageView;

    @Bind({R.id.episodeView0, R.id.episodeView1, R.id.episodeView2, R.id.episodeView3})
    AnimeRecommendedEpView[] episodeViews;

    /**
     * Start index of the next page to request. It begins at 4, so the first shuffle asks for items
     * 4 to 7, and it grows by 4 after each non-empty page: 4, 8, 12 and so on.
     */
    private int offset = 4;

    /**
     * Replaces the start index used by the next refresh; the page size stays 4.
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * Set when a request is sent and cleared on failure, or one ANIMATION_DURATION after success.
     * refresh ignores taps while it is true.
     */
    private boolean isRefreshing;
    /**
     * In milliseconds. It sets the length of one icon spin, the delay before the spin stops after
     * success, and the delay before new episodes replace the old ones.
     */
    private static final int ANIMATION_DURATION = 1000;

    public AnimeRecommendedEpsView(Context context) {
        super(context);
        init(context);
    }

    public AnimeRecommendedEpsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AnimeRecommendedEpsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Page name passed as the first argument of each tracking event; it is null until setPv is
     * called.
     */
    private String pv;
    public void setPv(String pv) {
        this.pv = pv;
    }

    @OnClick(R.id.refreshBtn)
    void refreshBtnOnClick() {
        refresh();
    }

    /**
     * The whole body sits under the isRefreshing check, so a tap during a request sends no
     * tracking event and no second request.
     */
    private void refresh() {
        if (!isRefreshing) {
            TrackUtil.trackEvent(pv, "anime.recommended_ep_shuffle.click");
            isRefreshing = true;

            // The pivot is 0.5 of the icon's own width and height, so it spins in place. It
            // repeats until clearAnimation is called.
            RotateAnimation rotateAnimation = new RotateAnimation(
                    0f, 360f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(ANIMATION_DURATION);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            refreshImageView.startAnimation(rotateAnimation);

            // Asks for 4 items starting at offset. Both callbacks end the spin, so the icon never
            // keeps turning after a reply.
            RetrofitAdapter.getInstance().create(AnimeAPI.class).loadAnimeNonChinaRecommendedEps(offset, 4, new BaseApiListener<EpsTip>() {
                @Override
                protected void onApiSuccess(final EpsTip epsTip) {
                    // The spin stops, and isRefreshing clears, one ANIMATION_DURATION after
                    // success rather than at once. This runnable is posted before the delayed swap
                    // in setUp(epsTip, true), so new taps are refused until the swap is about to
                    // run.
                    refreshImageView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isRefreshing = false;
                            refreshImageView.clearAnimation();
                        }
                    }, ANIMATION_DURATION);
                    // An empty or missing page counts as the end of the list. Example: with offset
                    // 12 and no results, offset becomes 0, so the next tap requests items 0 to 3.
                    // The current episodes stay on screen.
                    if (epsTip != null && epsTip.getEps() != null && epsTip.getEps().length != 0) {
                        offset += 4;
                        setUp(epsTip, true);
                    } else {
                        offset = 0;
                    }
                }

                @Override
                protected void onApiFailure(ApiErrorMessage errorMessage) {
                    isRefreshing = false;
                    refreshImageView.clearAnimation();
                }
            });
        }
    }

    /**
     * Every constructor calls this. The layout is inflated into this view itself, and the content
     * stays hidden until setUp receives episodes.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_anime_recommended_eps, this);
        ButterKnife.bind(this, this);
        innerView.setVisibility(GONE);
    }

    /**
     * With useAnimation the swap to the new episodes is posted to run ANIMATION_DURATION later on
     * refreshImageView; without it the swap happens at once.
     */
    public void setUp(final EpsTip epsTip, boolean useAnimation) {
        if (useAnimation) {
            AlphaAnimation animation = new AlphaAnimation(1.0f, 0.25f);
            animation.setDuration(ANIMATION_DURATION);
            animation.setStartOffset(0);
            refreshImageView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setUp(epsTip);
                    AlphaAnimation animation = new AlphaAnimation(0.25f, 1f);
                    animation.setDuration(ANIMATION_DURATION);
                    animation.setStartOffset(0);
                }
            }, ANIMATION_DURATION);
        } else {
            setUp(epsTip);
        }
    }

    /**
     * All four slots are hidden first, so a short page leaves nothing stale behind. Example: with
     * 2 episodes, slots 0 and 1 show the new episodes and slots 2 and 3 stay hidden. More than 4
     * episodes are cut to 4 by limit.
     */
    public void setUp(EpsTip epsTip) {
        if (epsTip != null && epsTip.getEps() != null && epsTip.getEps().length != 0) {
            for (int i = 0; i < 4; i++) {
                AnimeRecommendedEpView episodeView = episodeViews[i];
                episodeView.setVisibility(View.GONE);
            }
            this.showInnerView();

            final Ep[] eps = epsTip.getEps();
            if (eps != null) {
                int limit = Math.min(eps.length, 4);
                for (int i = 0; i < limit; ++i) {
                    final Ep ep = eps[i];
                    AnimeRecommendedEpView episodeView = episodeViews[i];
                    episodeView.setUp(ep);
                    episodeView.setVisibility(View.VISIBLE);
                    // Each slot gets a new listener that captures its own ep. An episode with no
                    // anime goes to openOriginalEp; any other opens the anime/<id> route.
                    episodeView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            TrackUtil.trackEvent(pv, "anime.recommended_ep_single.click");
                            if (ep != null) {
                                if (ep.getAnime() == null) { // original ep
                                    YukiApplication.getInstance().openOriginalEp(ep);
                                } else {
                                    Router.sharedRouter().open("anime/" + ep.getAnime().get_id());
                                }
                            }
                        }
                    });
                }
            }
        } else {
            // This hides the entire card, not just innerView, and no method here sets the card
            // visible again.
            this.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the content area that init hid; setUp calls this whenever it has episodes.
     */
    public void showInnerView() {
        innerView.setVisibility(View.VISIBLE);
    }

}
