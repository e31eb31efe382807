/*
 * Builds a user's studio header: a blurred background cover with a shadow overlay, an avatar, the
 * nickname, an intro line, and one UserStudioAnimeView card per anime. init inflates the layout,
 * binds the fields and hides innerView. setUp(user) stores the user and fills everything. Tapping
 * the avatar opens UserStudioActivity for that user, and tapping a card opens the "anime/<id>"
 * route through Routable's shared router. Both taps first log an event with TrackUtil, tagged with
 * pv.
 */
package in.renvalio.Yuki.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.usepropeller.routable.Router;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.UserStudioActivity;
import in.renvalio.Yuki.data.Anime;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.misc.TrackUtil;

public class UserStudioAnimesView extends RelativeLayout {
    
    @Bind(R.id.coverImageView) ImageView coverImageView;
    @Bind(R.id.shadowView) View shadowView;
    @Bind(R.id.avatarView) CircleImageView avatarView;
    @Bind(R.id.nicknameTextView) TextView nicknameTextView;
    @Bind(R.id.infoTextView) TextView infoTextView;
    @Bind(R.id.animeContainer) LinearLayout animeContainer;
    @Bind(R.id.innerView) View innerView;

    /**
     * Set only by setUp. avatarViewOnClick dereferences it, so setUp with a non-null user must
     * come before any avatar tap.
     */
    private User user;

    /**
     * First argument of every trackEvent call here. It stays null until setPv is called.
     */
    private String pv;
    public void setPv(String pv) {
        this.pv = pv;
    }

    @OnClick(R.id.avatarView)
    void avatarViewOnClick() {
        TrackUtil.trackEvent(pv, "studio.click");
        // The intent carries the whole user under "user" and its id separately under "userId".
        Intent intent = new Intent(getContext(), UserStudioActivity.class);
        intent.putExtra("user", user);
        intent.putExtra("userId", user.get_id());
        getContext().startActivity(intent);
    }
    
    public UserStudioAnimesView(Context context) {
        super(context);
        init(context, null);
    }

    public UserStudioAnimesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public UserStudioAnimesView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_user_studio_animes, this);
        ButterKnife.bind(this, this);
        innerView.setVisibility(GONE);
    }

    /**
     * A null user changes nothing, and innerView stays hidden if this is the first call.
     */
    public void setUp(final User user) {
        if (user != null) {
            this.user = user;
            innerView.setVisibility(VISIBLE);
            nicknameTextView.setText(user.getName());
            // The first role indexes into getRoleIntro(). A non-empty intro then overwrites that
            // text. Example: roles [2] with an empty intro shows the role text for 2; an intro of
            // "hi" shows "hi". With neither, the previous text remains.
            if (user.getRoles() != null && user.getRoles().length > 0) {
                int role = user.getRoles()[0];
                infoTextView.setText(user.getRoleIntro().get(role));
            }
            if (user.getIntro() != null && user.getIntro().length() > 0) {
                infoTextView.setText(user.getIntro());
            }
            // The avatar is requested at the view's layout height.
            ImageDisplayHelper.displayAvatar(user, avatarView, avatarView.getLayoutParams().height, false);
            avatarView.setBorderWidth(1);
            avatarView.setBorderColor(getResources().getColor(R.color.LightGray));

            // Both heights are 2/5 of the screen width; the multiply comes first, so 1080 gives
            // 432 and 720 gives 288. Params are changed in place and take effect on the next
            // layout pass.
            coverImageView.getLayoutParams().height = getContext().getResources().getDisplayMetrics().widthPixels * 2 / 5;
            shadowView.getLayoutParams().height = getContext().getResources().getDisplayMetrics().widthPixels * 2 / 5;

            // The blurred variant is requested at the cover's own pixel size, for example
            // 1080x432.
            if (user.getBackground() != null && user.getBackground().getUrl() != null) {
                ImageDisplayHelper.displayImage(
                        user.getBackground().getBlurUrl(
                                getContext().getResources().getDisplayMetrics().widthPixels,
                                getContext().getResources().getDisplayMetrics().widthPixels * 2 / 5),
                        coverImageView);
            }

            // Cleared first so that a repeated setUp replaces the cards instead of appending to
            // them.
            animeContainer.removeAllViews();
            Anime[] animes = user.getAnimes();
            if (animes != null && animes.length != 0) {
                // One anime gets a full-width SINGLE card. Two or more get MULTIPLE tiles, whose
                // widths depend on the screen width.
                if (animes.length == 1) {
                    for (final Anime anime : user.getAnimes()) {
                        UserStudioAnimeView animeView = new UserStudioAnimeView(getContext());
                        // addView comes before setUp because setUp edits the card's layout params.
                        // addView gives the card the container's default params when it has none.
                        animeContainer.addView(animeView);
                        animeView.setUp(anime, UserStudioAnimeView.Type.SINGLE);
                        // Each listener captures its loop's anime, so every card opens its own id.
                        animeView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                TrackUtil.trackEvent(pv, "anime.click");
                                Router.sharedRouter().open("anime/" + anime.get_id());
                            }
                        });
                    }
                } else if (animes.length > 1) {
                    for (final Anime anime : user.getAnimes()) {
                        UserStudioAnimeView animeView = new UserStudioAnimeView(getContext());
                        animeContainer.addView(animeView);
                        animeView.setUp(anime, UserStudioAnimeView.Type.MULTIPLE);
                        animeView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                TrackUtil.trackEvent(pv, "anime.click");
                                Router.sharedRouter().open("anime/" + anime.get_id());
                            }
                        });
                    }
                }
            }
        }
    }
}
