/*
 * Shows the details of one Ep: title and counts, an intro that can be expanded, a link to its
 * anime, and its poster with a follow toggle. Construction inflates the layout into this view,
 * binds its children and hides the inner content. setUp then stores the Ep and its flags in fields
 * and fills the info, anime, channel and user sections in that order, each reading those fields.
 * The intro's collapsed or expanded state lives in a tag on contentView. The follow button calls
 * the user API and updates the poster object in place when a request succeeds.
 */
package in.renvalio.Yuki.view.ep;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.usepropeller.routable.Router;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.api.UserAPI;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.Ep;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.misc.StringUtil;
import in.renvalio.Yuki.misc.TextViewUtil;
import in.renvalio.Yuki.rong.Rong;
import in.renvalio.Yuki.view.LoginReminderWindow;
import in.renvalio.Yuki.view.UserFollowButton;

public class UniversalEpInfoView extends RelativeLayout {
    /**
     * Hidden from construction until setUp receives a non-null Ep; a null Ep never makes it
     * visible.
     */
    @Bind(R.id.innerView)
    View innerView;

    @Bind(R.id.titleView) TextView titleView;
    @Bind(R.id.postTimeView) TextView postTimeView;
    @Bind(R.id.itemCountView) TextView playCountView;
    @Bind(R.id.danmakuCountView) TextView danmakuCountView;

    @Bind(R.id.avatarView) ImageView avatarView;
    @Bind(R.id.nicknameView) TextView nicknameView;
    @Bind(R.id.followBtn) UserFollowButton followBtn;

    @Bind(R.id.contentView) TextView contentView;

    /**
     * The last non-null Ep given to setUp. Click listeners read this field at click time, not a
     * value captured at setup.
     */
    private Ep ep;

    @Bind(R.id.actionView) View infoSection;
    @Bind(R.id.animeSection) View animeSection;
    @Bind(R.id.animeUpdateStateView) TextView animeUpdateStateView;
    @Bind(R.id.animeCoverView) ImageView animeCoverView;
    @Bind(R.id.animeNameView) TextView animeNameView;
    @Bind(R.id.animeCategoryView) TextView animeCategoryView;
    @Bind(R.id.infoTextView) TextView introTextView;
    @Bind(R.id.sourceSelectionView) EpSourceSelectionView sourceSelectionView;

    @Bind(R.id.channelSection) View channelSection;
    @Bind(R.id.channelNameView) TextView channelNameView;
    @Bind(R.id.contentWrapper) View contentWrapper;
    @Bind(R.id.userSection) View userSection;

    private int epNumber;
    /**
     * Forwarded to sourceSelectionView.setUp along with the Ep.
     */
    private int epCount;

    private boolean isAnimePage;
    /**
     * When false, the anime section stays hidden even if the Ep has an anime id and name.
     */
    private boolean showAnimeSection;

    public UniversalEpInfoView(Context context) {
        super(context);
        init(context, null);
    }

    public UniversalEpInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public UniversalEpInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Inflating with this view as root attaches the layout's children directly to it, so
        // ButterKnife.bind can find every bound id among them; bind must come after inflate.
        LayoutInflater.from(context).inflate(R.layout.view_universal_ep_info, this);
        ButterKnife.bind(this, this);

        innerView.setVisibility(GONE);
    }

    /**
     * A null Ep only hides the user and info sections, leaving the stored Ep, the flags and the
     * other sections as they were.
     */
    public void setUp(Ep ep, boolean isAnimePage, boolean showAnimeSection, int epNumber, int epCount) {
        if (ep == null) {
            userSection.setVisibility(View.GONE);
            infoSection.setVisibility(View.GONE);
        } else {
            innerView.setVisibility(VISIBLE);

            // Fields are assigned before the section methods run because those methods read the
            // fields instead of taking parameters.
            this.showAnimeSection = showAnimeSection;
            this.epNumber = epNumber;
            this.epCount = epCount;
            this.isAnimePage = isAnimePage;

            this.ep = ep;

            setUpInfoSection();
            setUpAnimeSection();
            setUpChannelSection();
            setUpUserSection();
        }
    }

    private void setUpInfoSection()
    {
        if (TextUtils.isEmpty(ep.getTitle())) {
            // Fallback title when the Ep has none; e.g. anime name "Foo" and number 3 give "Foo EP
            // 3".
            titleView.setText(ep.getAnimeName() + " EP " + ep.getNumber());
        } else {
            titleView.setText(ep.getTitle());
        }

        // A null or empty intro hides the wrapper. This agrees with setUpContent, which writes no
        // text for a null intro.
        if (TextUtils.isEmpty(ep.getIntro())) {
            contentWrapper.setVisibility(GONE);
        } else {
            contentWrapper.setVisibility(VISIBLE);
        }

        playCountView.setText(String.valueOf(ep.getPlayCount()));
        danmakuCountView.setText(String.valueOf(ep.getBulletCount()));
        postTimeView.setText(ep.getFormatedInsertedTime());

        // Each new Ep starts collapsed: the tag is reset to false and any line limit is lifted.
        // Collapsing works by cutting the text, not by limiting lines.
        contentView.setTag(R.id.expand, false);
        contentView.setMaxLines(Integer.MAX_VALUE);
        setUpContent(ep);

        contentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag kept in the tag and redraws, so one tap expands and the next
                // collapses.
                Boolean expand = (Boolean) contentView.getTag(R.id.expand);
                contentView.setTag(R.id.expand, !expand);
                setUpContent(ep);
            }
        });

        sourceSelectionView.setVisibility(VISIBLE);
        sourceSelectionView.setUp(ep, epCount);
    }

    private void setUpContent(Ep ep) {
        if (ep.getIntro() != null) {
            String intro = ep.getIntro();
            // The prefix for original Eps is added before trimming and counting, so it counts
            // toward the 50-character limit below.
            if (ep.isOriginal()) {
                intro = "自制 " + intro;
            }

            // Boolean.FALSE.equals treats a missing tag as expanded, so the full text is shown.
            if (Boolean.FALSE.equals(contentView.getTag(R.id.expand))) {
                String suffix = "...[详细]";
                if (intro.trim().length() > 50) {
                    SpannableString ss = new SpannableString(intro.trim().substring(0, 50) + suffix);
                    // The colour covers the last 4 characters, which are the bracketed part of the
                    // 7-character suffix, not the dots. Example: an 80-character trimmed intro
                    // becomes 50 + 7 = 57 characters, coloured from index 53 to 57.
                    ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.Orange)), ss.length() - 4, ss.length(), 0);
                    contentView.setText(ss);
                } else {
                    contentView.setText(intro.trim());
                }
            } else {
                contentView.setText(intro.trim());
            }
        }
    }

    private void setUpAnimeSection()
    {
        // Shown only when the caller asks for it and the Ep has both an anime id and a non-empty
        // anime name.
        if (showAnimeSection && ep.getAnimeId() != null && !TextUtils.isEmpty(ep.getAnimeName())) {
            animeSection.setVisibility(VISIBLE);
            ImageDisplayHelper.displayImage(ep.getAnimeImageUrl(), animeCoverView);

            animeNameView.setText(ep.getAnimeName());
            animeCategoryView.setText(StringUtil.implode(" / " , ep.getAnimeCategoryNames()));

            // Without an anime object the count falls back to 1, and the next check then takes the
            // ongoing branch, showing "updated to" episode 1.
            Integer onairEpNumber = ep.getAnime() == null ? 1 : ep.getAnime().getOnairEpNumber();
            // A finished anime shows the count with a "complete" suffix and no prefix; an ongoing
            // one gets an "updated to" prefix.
            if (ep.getAnime() != null && ep.getAnime().isReachFinalEpisode()) {
                TextViewUtil.showHighlightText(animeUpdateStateView, "", onairEpNumber, " 话全");
            } else {
                TextViewUtil.showHighlightText(animeUpdateStateView, "更新到 ", onairEpNumber, " 话");
            }
            animeSection.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Routes by path; e.g. anime id 42 opens "anime/42".
                    Router.sharedRouter().open("anime/" + ep.getAnimeId());
                }
            });
        } else {
            animeSection.setVisibility(GONE);
        }
    }

    private void setUpChannelSection()
    {
        // Always hidden, whatever the Ep holds.
        channelSection.setVisibility(GONE);
    }

    private void setUpUserSection()
    {
        if (ep.getUser() == null) {
            userSection.setVisibility(View.GONE);
        } else {
            userSection.setVisibility(View.VISIBLE);

            ImageDisplayHelper.displayAvatar(ep.getUser(), avatarView, 100);
            nicknameView.setText(ep.getUser().getNickname());
            introTextView.setText(ep.getUser().getIntro());

            followBtn.setUp(ep.getUser(), true);

            followBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (DataReader.getInstance().getCurrentUser() == null) {
                        // The view's context must be an Activity, or this cast fails; no request
                        // is sent while nobody is logged in.
                        LoginReminderWindow.init((Activity) getContext()).show("登录后才能关注哦~");
                    } else {
                        // Stays disabled until the success or failure callback re-enables it, so
                        // repeated taps cannot send overlapping requests.
                        followBtn.setEnabled(false);

                        UserAPI userAPI = RetrofitAdapter.getInstance().create(UserAPI.class);
                        // The stored following flag picks follow or unfollow; the flag changes
                        // only after a successful response.
                        if (!ep.getUser().isFollowing()) {
                            userAPI.follow(ep.getUser().get_id(), new SimpleApiListener<Void>() {
                                @Override
                                protected void onApiSuccess(Void aVoid) {
                                    Toast.makeText(getContext().getApplicationContext(), "已关注 @" + ep.getUser().getNickname(), Toast.LENGTH_SHORT).show();
                                    // Flips the flag and adds one follower locally instead of
                                    // reloading the user, then redraws the button from the updated
                                    // object.
                                    ep.getUser().setIsFollowing(!ep.getUser().isFollowing());
                                    ep.getUser().setFollowerCount(ep.getUser().getFollowerCount() + 1);
                                    followBtn.setUp(ep.getUser(), true);
                                    followBtn.setEnabled(true);
                                    // Only a successful follow, not an unfollow, passes the user's
                                    // id to Rong.markAsReplied.
                                    Rong.markAsReplied(ep.getUser().get_id());
                                }

                                @Override
                                protected void onApiFailure(ApiErrorMessage message) {
                                    // On failure the local state is left alone: the button is
                                    // re-enabled, and a toast appears only when the error carries
                                    // a description.
                                    followBtn.setEnabled(true);
                                    if (message != null && message.getDescription() != null) {
                                        Toast.makeText(getContext().getApplicationContext(), message.getDescription(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        } else {
                            userAPI.unfollow(ep.getUser().get_id(), new SimpleApiListener<Void>() {
                                @Override
                                protected void onApiSuccess(Void aVoid) {
                                    Toast.makeText(getContext().getApplicationContext(), "已取消关注 @" + ep.getUser().getNickname(), Toast.LENGTH_SHORT).show();
                                    ep.getUser().setIsFollowing(!ep.getUser().isFollowing());
                                    // Same as the follow case, but subtracting one follower.
                                    ep.getUser().setFollowerCount(ep.getUser().getFollowerCount() - 1);
                                    followBtn.setUp(ep.getUser(), true);
                                    followBtn.setEnabled(true);
                                }

                                @Override
                                protected void onApiFailure(ApiErrorMessage message) {
                                    followBtn.setEnabled(true);
                                    if (message != null && message.getDescription() != null) {
                                        Toast.makeText(getContext().getApplicationContext(), message.getDescription(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }
                    }
                }
            });
        }
    }
}
