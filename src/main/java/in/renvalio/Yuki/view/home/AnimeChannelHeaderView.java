/*
 * Home-screen section that shows a titled header with a themed icon, up to four anime covers, and
 * a "more" button. Construction inflates the layout, binds the views and hides the inner content.
 * setType and setBasicSource choose the icon's theme key, and setUp fills the covers and reveals
 * the content. The current type decides the tracking event names, the icon key and where the more
 * button leads. Call setBasicSource before setUp, because setUp copies channelName into the title.
 */
package in.renvalio.Yuki.view.home;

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
import in.renvalio.Yuki.data.Anime;
import in.renvalio.Yuki.misc.ScreenUtil;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.Yuki.view.AnimeCoverView;
import in.renvalio.Yuki.view.ThemeImageView;

public class AnimeChannelHeaderView extends LinearLayout {
    @Bind(R.id.innerView) View innerView;
    @Bind(R.id.iconImageView) ThemeImageView iconImageView;
    @Bind(R.id.titleTextView) TextView titleTextView;
    @Bind(R.id.allEpisodes) View moreBtn;
    @Bind(R.id.episodeContainer) View episodeContainer;
    @Bind(R.id.bottomMargin) View bottomMargin;
    @Bind({R.id.episodeView0, R.id.episodeView1, R.id.episodeView2, R.id.episodeView3})
    AnimeCoverView[] animeCoverViews;

    private static final int ANIMATION_DURATION = 1000;
    /**
     * Icon resource passed to the theme image. setUp only applies it when it is above 0, and
     * initTheme only when it is not 0.
     */
    private int channelIcon;
    private String channelName;
    private Anime[] animes;

    /**
     * Defaults to RECOMMAND, so a view that never gets setType tracks and navigates as the
     * recommended channel.
     */
    private Type type = Type.RECOMMAND;

    public enum Type {
        RECOMMAND, ONAIR, STUDIO;
    }

    public AnimeChannelHeaderView(Context context) {
        super(context);
        init(context);
    }

    public AnimeChannelHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AnimeChannelHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Bound to allEpisodes by the binder. It logs one event per type (STUDIO uses the
     * "chinese.all.click" name) and then navigates.
     */
    @OnClick(R.id.allEpisodes)
    void moreBtnOnClick() {
        if (type == Type.RECOMMAND) {
            TrackUtil.trackEvent("home.bangumi", "recommended.more.click");
        } else if (type == Type.ONAIR) {
            TrackUtil.trackEvent("home.bangumi", "onair.more.click");
        } else if (type == Type.STUDIO) {
            TrackUtil.trackEvent("home.bangumi", "chinese.all.click");
        }
        showAllEps();
    }

    /**
     * Unlike setUp and initTheme, this applies the icon without checking channelIcon. The name
     * only reaches the title on the next setUp.
     */
    public void setBasicSource(String name, int icon) {
        channelName = name;
        channelIcon = icon;
        if (type == Type.RECOMMAND) {
            iconImageView.setThemeKey("icon_ep_category_recommended", channelIcon);
        } else if (type == Type.ONAIR) {
            iconImageView.setThemeKey("icon_ep_recommended", channelIcon);
        } else if (type == Type.STUDIO) {
            iconImageView.setThemeKey("icon_ep_recommended", channelIcon);
        }
    }

    private void init(Context context) {
        // Inflating into this must happen before bind, because bind finds the ids among the
        // inflated children.
        LayoutInflater.from(context).inflate(R.layout.view_anime_home_eps, this);
        ButterKnife.bind(this, this);
        moreBtn.setBackgroundResource(R.drawable.bg_anime_home_tab_more_btn);

        // The content stays hidden until setUp or showInnerView runs.
        innerView.setVisibility(View.GONE);
        // The fourth cover's visibility is fixed once here, from the real screen width.
        checkScreenWidth();
    }

    public void setUp(Anime[] animes) {
        // Null or empty input hides the whole section; any earlier animes array is kept.
        if (animes == null || animes.length == 0) {
            setVisibility(View.GONE);
            return;
        }
        this.animes = animes;
        setVisibility(View.VISIBLE);
        // Visible covers become INVISIBLE, so they keep their space. A cover that is GONE, such as
        // the fourth on a narrow screen, stays GONE. For example, with 2 animes on a wide screen,
        // covers 0 and 1 are shown again below while covers 2 and 3 stay invisible.
        for (int i = 0; i < 4; i++) {
            if (animeCoverViews[i].getVisibility() == View.VISIBLE) {
                animeCoverViews[i].setVisibility(View.INVISIBLE);
            }
        }
        showInnerView();
        titleTextView.setText(channelName);
        if (channelIcon > 0) {
            if (type == Type.RECOMMAND) {
                iconImageView.setThemeKey("icon_ep_category_recommended", channelIcon);
            } else if (type == Type.ONAIR) {
                iconImageView.setThemeKey("icon_ep_recommended", channelIcon);
            } else if (type == Type.STUDIO) {
                iconImageView.setThemeKey("icon_ep_recommended", channelIcon);
            }
        }

        // At most four covers are filled, matching the four bound views.
        int length = Math.min(animes.length, 4);
        for (int i = 0; i < length; i++) {
            final Anime anime = animes[i];
            // An anime counts as complete when the aired count reaches a known total. For example,
            // 12 of 12 gets the first label. A total of 0 (unknown) always gets the "updated to"
            // label.
            if (anime.getOnairEpNumber() >= anime.getTotalEpCount() && anime.getTotalEpCount() > 0) {
                // Each cover is getImageWidth wide by a fixed 130dp, and the image URL is
                // requested at that same width.
                animeCoverViews[i].setUp(getImageWidth(), (int) ScreenUtil.dp2px(130),
                        anime.getImage().getUrlMatchWidth(getImageWidth()), anime.getOnairEpNumber() + " 话全", anime.getName(), anime.isSourceAvailable());
            } else {
                animeCoverViews[i].setUp(getImageWidth(), (int) ScreenUtil.dp2px(130),
                        anime.getImage().getUrlMatchWidth(getImageWidth()), "更新到 " + anime.getOnairEpNumber() + " 话", anime.getName(), anime.isSourceAvailable());
            }
            // Only INVISIBLE covers are revealed, so a fourth cover hidden as GONE on a narrow
            // screen stays hidden even when there is data for it.
            if (animeCoverViews[i].getVisibility() == View.INVISIBLE) {
                animeCoverViews[i].setVisibility(View.VISIBLE);
            }
            // The listener captures this cover's anime but reads type at click time, so a later
            // setType changes the logged event.
            animeCoverViews[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (type == Type.RECOMMAND) {
                        TrackUtil.trackEvent("home.bangumi", "recommended.anime.click");
                    } else if (type == Type.ONAIR) {
                        TrackUtil.trackEvent("home.bangumi", "onair.anime.click");
                    } else if (type == Type.STUDIO) {
                        TrackUtil.trackEvent("home.bangumi", "chinese.anime.click");
                    }
                    Router.sharedRouter().open("anime/" + anime.get_id());
                }
            });
        }
    }

    private void showAllEps() {
        // ONAIR and RECOMMAND open AnimeListActivity with a title extra and a boolean flag naming
        // the list. STUDIO goes through the router instead.
        if (type == Type.ONAIR) {
            Intent intent = new Intent(getContext(), AnimeListActivity.class);
            intent.putExtra("naviTitle", "本季新番");
            intent.putExtra("onAir", true);
            getContext().startActivity(intent);
        } else if (type == Type.RECOMMAND) {
            Intent intent = new Intent(getContext(), AnimeListActivity.class);
            intent.putExtra("naviTitle", "完结推荐");
            intent.putExtra("recommand", true);
            getContext().startActivity(intent);
        } else if (type == Type.STUDIO) {
            Router.sharedRouter().open("user_studio");
        }
    }

    public void showInnerView() {
        innerView.setVisibility(View.VISIBLE);
    }

    private void checkScreenWidth() {
        // This check uses getRealWidth, while getImageWidth uses getWidth; both compare against
        // 720.
        if (ScreenUtil.getRealWidth() >= 720) {
            animeCoverViews[3].setVisibility(VISIBLE);
        } else {
            animeCoverViews[3].setVisibility(GONE);
        }
    }

    // Four covers per row on wide screens, three otherwise
    private int getImageWidth() {
        // Example: 1080 px gives 1080/4 = 270 per cover, and 480 px gives 480/3 = 160.
        return ScreenUtil.getWidth() / (ScreenUtil.getWidth() >= 720 ? 4 : 3);
    }

    /**
     * Re-applies the icon at once, so changing the type after setBasicSource updates the theme
     * key.
     */
    public void setType(Type type) {
        this.type = type;
        initTheme();
    }

    private void initTheme() {
        if (channelIcon != 0) {
            if (type == Type.RECOMMAND) {
                iconImageView.setThemeKey("icon_ep_category_recommended", channelIcon);
            } else if (type == Type.ONAIR) {
                iconImageView.setThemeKey("icon_ep_recommended", channelIcon);
            } else if (type == Type.STUDIO) {
                iconImageView.setThemeKey("icon_ep_recommended", channelIcon);
            }
        }
    }
}
