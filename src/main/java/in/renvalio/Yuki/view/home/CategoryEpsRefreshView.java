/*
 * Shows a home-screen channel block with a title, an icon, an optional banner and up to four
 * episode cards, plus buttons to open the full list or shuffle in new episodes. setUp(channel,
 * drawable) renders the channel and overlays promoted episodes and albums on their 1-based slots
 * until the channel has been shuffled; the position/total overload also records those two values
 * for later refreshes. The refresh button spins the icon, requests four episodes, stores them on
 * the channel and re-renders through a fade out and fade in. The click handlers read channel,
 * featureBannerItem and pv, so they depend on setUp having run with a non-null channel.
 */
package in.renvalio.Yuki.view.home;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.apiv2.EpCategoryAPI;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.app.ep.EpListActivity;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.Channel;
import in.renvalio.Yuki.data.Ep;
import in.renvalio.Yuki.data.FeatureBannerItem;
import in.renvalio.Yuki.data.ep.EpsTip;
import in.renvalio.Yuki.data.ep.PromotedAlbum;
import in.renvalio.Yuki.data.ep.PromotedEp;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.Yuki.view.RoundImageView;

public class CategoryEpsRefreshView extends LinearLayout {

    /**
     * Serves both as the spin period of the refresh icon and as the delay before the spin stops
     * after a successful refresh.
     */
    private static final int ANIMATION_DURATION = 1000;
    /**
     * Guards refresh so that a tap while a request is pending starts neither another spin nor
     * another request. Failure clears it at once, and success clears it after ANIMATION_DURATION.
     */
    private boolean isRefreshing;

    @Bind(R.id.iconImageView)
    ImageView iconImageView;
    @Bind(R.id.titleTextView)
    TextView titleTextView;
    @Bind(R.id.refreshImageView)
    ImageView refreshImageView;

    @Bind(R.id.episodeContainer)
    View episodeContainer;
    @Bind({R.id.episodeView0, R.id.episodeView1, R.id.episodeView2, R.id.episodeView3})
    CategoryEpView[] episodeViews;
    @Bind({R.id.epAlbumView0, R.id.epAlbumView1, R.id.epAlbumView2, R.id.epAlbumView3})
    CategoryEpAlbumView[] epAlbumViews;

    @Bind(R.id.bannerImageView)
    RoundImageView bannerImageView;

    @Bind(R.id.innerView)
    View innerView;

    private Channel channel;

    // channel position
    private int position;
    /**
     * Stored and passed back into setUp after a refresh; nothing else in this class reads it.
     */
    private int total;
    /**
     * Page name passed as the first argument of every TrackUtil event here; set through setPv.
     */
    private String pv;

    public void setPv(String pv) {
        this.pv = pv;
    }

    private CategoryEpView.OnEpClickListener onEpClickListener;
    private CategoryEpAlbumView.OnEpAlbumClickListener onEpAlbumClickListener;

    public void setOnEpClickListener(CategoryEpView.OnEpClickListener onEpClickListener) {
        this.onEpClickListener = onEpClickListener;
    }

    public void setOnEpAlbumClickListener(CategoryEpAlbumView.OnEpAlbumClickListener onEpAlbumClickListener) {
        this.onEpAlbumClickListener = onEpAlbumClickListener;
    }

    @OnClick(R.id.bannerImageView)
    void bannerImageViewOnClick() {
        // Event names follow the pattern ep.<channel name>_<action>.click. featureBannerItem is
        // only assigned when the channel has a first banner, and the banner view is hidden
        // otherwise.
        TrackUtil.trackEvent(pv, "ep." + channel.getName() + "_banner.click");
        YukiApplication.getInstance().openUrl(featureBannerItem.getUrl());
    }

    @OnClick(R.id.moreBtn)
    void moreBtnOnClick() {
        showAllEps();
    }

    @OnClick(R.id.refreshBtn)
    void refreshBtnOnClick() {
        refresh();
    }

    private void refresh() {
        // The refreshed flag is set before the busy check, so even a tap ignored during a pending
        // refresh marks the channel as shuffled, and every later render skips promoted items.
        channel.setRefreshed(true);
        if (isRefreshing == false) {
            TrackUtil.trackEvent(pv, "ep." + channel.getName() + "_shuffle.click");
            isRefreshing = true;

            // Turns the icon a full circle about its center and repeats until one of the callbacks
            // clears the animation.
            RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(ANIMATION_DURATION);
            rotateAnimation.setRepeatCount(Animation.INFINITE);

            refreshImageView.startAnimation(rotateAnimation);

            // Requests 4 episodes, matching the four card slots.
            RetrofitAdapter.getInstance().create(EpCategoryAPI.class)
                    .refreshEpCategory(channel.get_id(), 4, new BaseApiListener<EpsTip>() {
                @Override
                protected void onApiSuccess(final EpsTip epsTip) {
                    // The spin runs one more period before it stops, and isRefreshing stays true
                    // until then, so taps during that second are ignored.
                    refreshImageView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isRefreshing = false;
                            refreshImageView.clearAnimation();
                        }
                    }, ANIMATION_DURATION);

                    // A missing or empty result keeps the current episodes; the posted runnable
                    // still stops the spin.
                    if (epsTip == null ||
                            epsTip.getEps() == null ||
                            epsTip.getEps().length == 0) {
                        return;
                    }

                    channel.setEps(epsTip.getEps());
                    // Re-renders with the fade animation and reuses the stored position and total.
                    setUp(channel, position, total, true);
                }

                @Override
                protected void onApiFailure(ApiErrorMessage errorMessage) {
                    // Failure stops the spin immediately, whereas success waits one period.
                    isRefreshing = false;
                    refreshImageView.clearAnimation();
                }
            });
        }
    }

    public CategoryEpsRefreshView(Context context) {
        super(context);
        init(context);
    }

    public CategoryEpsRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CategoryEpsRefreshView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * innerView starts hidden; setUp reveals it through showInnerView once it gets a non-null
     * channel.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_category_eps_refresh, this);
        ButterKnife.bind(this, this);
        innerView.setVisibility(View.GONE);
    }

    /**
     * With animation, the container fades to 25% alpha over one second, the re-render runs after
     * that second, and the container then fades back in, so the data changes while it is dim.
     * Without animation, the render happens immediately.
     */
    public void setUp(final Channel channel, final int position, final int total, boolean shouldAnimateWhenRefresh) {
        if (shouldAnimateWhenRefresh) {
            AlphaAnimation out = new AlphaAnimation(1.0f, 0.25f);
            out.setDuration(1000);
            out.setStartOffset(0);
            CategoryEpsRefreshView.this.episodeContainer.startAnimation(out);

            refreshImageView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    CategoryEpsRefreshView.this.setUp(channel, position, total);
                    AlphaAnimation in = new AlphaAnimation(0.25f, 1.0f);
                    in.setDuration(1000);
                    in.setStartOffset(0);
                    CategoryEpsRefreshView.this.episodeContainer.startAnimation(in);
                }
            }, 1000);
        } else {
            setUp(channel, position, total);
        }
    }

    private FeatureBannerItem featureBannerItem;

    /**
     * Passes drawable 0 so the icon comes from the channel's icon URL; position and total are
     * stored after rendering.
     */
    public void setUp(final Channel channel, final int position, final int total) {
        setUp(channel, 0);
        this.position = position;
        this.total = total;
    }

    /**
     * A non-zero drawable is a drawable resource that overrides the channel icon.
     */
    public void setUp(final Channel channel, int drawable) {
        if (channel == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);

        // Only the first banner is shown. Its width is the screen minus the default padding on
        // both sides, and its height is a third of that. Example: a 1080px screen with 16px
        // padding gives 1048 by 349.
        if (channel.getBanners() != null && channel.getBanners().length > 0 && channel.getBanners()[0] != null) {
            int padding = getContext().getResources().getDimensionPixelSize(R.dimen.margin_padding_x_default);
            int width = getContext().getResources().getDisplayMetrics().widthPixels - padding * 2;
            int height = width / 3;
            bannerImageView.getLayoutParams().width = width;
            bannerImageView.getLayoutParams().height = height;

            featureBannerItem = channel.getBanners()[0];
            ImageDisplayHelper.displayImage(featureBannerItem.getImageUrl(), bannerImageView);
            bannerImageView.setVisibility(VISIBLE);
        } else {
            bannerImageView.setVisibility(GONE);
        }

        // All cards are hidden first and only filled slots are shown again, so slots beyond the
        // episode count stay hidden on a reused view.
        for (int i = 0; i < episodeViews.length; i++) {
            episodeViews[i].setVisibility(GONE);
        }

        this.channel = channel;
        showInnerView();

        titleTextView.setText(channel.getName());
        // An explicit drawable wins. With drawable 0 and no icon URL, the previous icon image is
        // left unchanged.
        if (channel.getIcon() != null && drawable == 0) {
            ImageDisplayHelper.displayImage(channel.getIcon(), iconImageView);
        } else if (drawable != 0) {
            iconImageView.setImageDrawable(getResources().getDrawable(drawable));
        }

        // Album cards become INVISIBLE rather than GONE so they keep their space; one appears only
        // where a promoted album takes its slot.
        for (int i = 0; i < epAlbumViews.length; i++) {
            epAlbumViews[i].setVisibility(INVISIBLE);
        }

        Ep[] eps = channel.getEps();

        // Without episodes the block still shows its title, icon and banner, but no cards.
        if (eps == null) {
            return;
        }

        // Capped at four because there are four card slots; extra episodes are ignored.
        int epsCount = Math.min(eps.length, 4);

        for (int i = 0; i < epsCount; i++) {
            final Ep ep = eps[i];
            episodeViews[i].setUp(ep);

            episodeViews[i].setVisibility(VISIBLE);
            // Tracks the click, opens the episode through the application, then notifies the
            // optional listener.
            episodeViews[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    TrackUtil.trackEvent(pv, "ep." + channel.getName() + "_single.click");
                    if (ep != null) {
                        YukiApplication.getInstance().openOriginalEp(ep);
                    }

                    if (onEpClickListener != null) {
                        onEpClickListener.onEpClick(view, ep, channel);
                    }
                }
            });

            // promoted items only replace the slots until the user shuffles
            if (channel.isRefreshed()) {
                continue;
            }

            // Promoted positions are 1-based, so slot i matches position i + 1. A matching
            // promoted episode replaces both the card's content and its click handler, and if
            // several match one slot, the last in the array wins. Promotions only reach slots
            // already filled by a regular episode, because this runs inside the epsCount loop.
            final PromotedEp[] promotedEps = channel.getPromotedEps();
            if (promotedEps != null && promotedEps.length > 0) {
                for (final PromotedEp promotedEp : promotedEps) {
                    if (promotedEp.getPosition() == i + 1 && promotedEp.getEp() != null) {
                        episodeViews[i].setUp(promotedEp.getEp());

                        episodeViews[i].setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                TrackUtil.trackEvent(pv, "ep." + channel.getName() + "_single.click");
                                if (promotedEp.getEp() != null) {
                                    YukiApplication.getInstance().openOriginalEp(promotedEp.getEp());
                                }

                                if (onEpClickListener != null) {
                                    onEpClickListener.onEpClick(view, promotedEp.getEp(), channel);
                                }
                            }
                        });
                    }
                }
            }

            // A promoted album hides the episode card with INVISIBLE, which keeps its layout
            // space, and shows the album card in the same slot. It takes precedence over a
            // promoted episode in that slot.
            final PromotedAlbum[] promotedAlbums = channel.getPromotedAlbums();
            if (promotedAlbums != null && promotedAlbums.length > 0) {
                for (final PromotedAlbum promotedAlbum : promotedAlbums) {
                    if (promotedAlbum.getPosition() == i + 1 && promotedAlbum.getAlbum() != null) {
                        episodeViews[i].setVisibility(INVISIBLE);
                        epAlbumViews[i].setVisibility(VISIBLE);
                        epAlbumViews[i].setUp(promotedAlbum.getAlbum());
                        epAlbumViews[i].setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Opens the album through the Router using an
                                // album_original_ep/<id> route.
                                Router.sharedRouter().open("album_original_ep/" +
                                        promotedAlbum.getAlbum().get_id());

                                if (onEpAlbumClickListener != null) {
                                    onEpAlbumClickListener.onEpAlbumClick(view, promotedAlbum.getAlbum(), channel);
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    private void showAllEps() {
        TrackUtil.trackEvent(pv, "ep." + channel.getName() + "_all.click");
        // Types 1 and 2 open EpListActivity with the channel id, name and type as extras. Any
        // other type goes through the Router, with the name URL-encoded as naviTitle so characters
        // such as spaces or & do not break the query.
        if (channel.getType() == 1 || channel.getType() == 2) {
            Intent epListIntent = new Intent(getContext(), EpListActivity.class);
            epListIntent.putExtra("cIds", channel.get_id());
            epListIntent.putExtra("title", channel.getName());
            epListIntent.putExtra("type", channel.getType());
            getContext().startActivity(epListIntent);
        } else {
            Router.sharedRouter().open("ep_category/" + channel.get_id() + "?naviTitle=" +
                    Uri.encode(channel.getName()));
        }
    }

    /**
     * Public so callers can reveal the block; setUp also calls it for every non-null channel.
     */
    public void showInnerView() {
        innerView.setVisibility(VISIBLE);
    }
}
