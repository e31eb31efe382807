/*
 * Renders a reposted activity: the line "@nickname: content", an optional preview of the related
 * object chosen by the activity type code, and the repost, vote and reply counts. `setUp` is the
 * entry point, called once per activity shown. The six preview views are created together on the
 * first `setUp`, then refilled and re-added to `relatedContainer` on each later call. When the
 * activity or its related object is null, it shows a deleted-content placeholder with counts and
 * clicks turned off. Clicks go to `onClick`, which opens a screen for the related object using the
 * same type codes.
 */
package in.renvalio.Yuki.view.timeline;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.usepropeller.routable.Router;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.data.Activity;
import in.renvalio.Yuki.data.Audio;
import in.renvalio.Yuki.data.Ep;
import in.renvalio.Yuki.data.EpComment;
import in.renvalio.Yuki.data.GameGift;
import in.renvalio.Yuki.data.GamePromotion;
import in.renvalio.Yuki.data.TimelinePost;
import in.renvalio.Yuki.data.Topic;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.view.HyperlinkTextView;
import in.renvalio.Yuki.view.ImageGridView;
import in.renvalio.peterson.misc.DensityUtil;

public class RepostContentView extends LinearLayout implements View.OnClickListener {
    @Bind(R.id.textView) HyperlinkTextView textView;
    @Bind(R.id.relatedContainer) RelativeLayout relatedContainer;
    @Bind(R.id.verticalLine) View verticalLine;
    @Bind(R.id.repostVoteReplyCountView) View repostVoteReplyCountView;
    @Bind(R.id.repostCountView) TextView repostCountView;
    @Bind(R.id.voteCountView) TextView voteCountView;
    @Bind(R.id.replyCountView) TextView replyCountView;

    /**
     * Set only in the non-null branch of `setUp` and cleared in the placeholder branch; that
     * branch also removes both click listeners, so `onClick` runs only after an activity was
     * stored.
     */
    private Activity activity;
    private User user;
    private boolean enableEllipsize;

    /**
     * These previews belong to this instance and are reused across `setUp` calls; only the one
     * returned by `getInnerView` is attached to `relatedContainer` at a time.
     */
    private RelatedEpView relatedEpView;
    private RelatedVideoView relatedVideoView;
    private RelatedAudioView relatedAudioView;
    private RelatedGamePromotionView relatedGamePromotionView;
    private RelatedGameGiftView relatedGameGiftView;
    private ImageGridView imageGridView;

    /**
     * Read only when `imageGridView` is created, so it must be set before the first `setUp` to
     * reach the grid.
     */
    private boolean imageSingleMode;

    public RepostContentView(Context context) {
        super(context);

        init(context, null);
    }

    public RepostContentView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    public RepostContentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context, attrs);
    }

    /**
     * Inflation must come before `ButterKnife.bind`, because binding looks up the ids among the
     * children that inflation adds to this view.
     */
    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_repost_content, this);
        setRotation(0.0f);
        ButterKnife.bind(this, this);
    }

    public void setUp(Activity activity, boolean enableEllipsize, boolean enableClick) {
        this.enableEllipsize = enableEllipsize;
        // The preview views must exist before `getInnerView` calls `setUp` on them.
        initRelatedViewsIfNeed();

        // Both the activity and its related object are required; either being null leads to the
        // placeholder branch below.
        if (activity != null && activity.getRelatedObject() != null) {
            repostVoteReplyCountView.setVisibility(VISIBLE);
            textView.setTextColor(getResources().getColor(R.color.Gray));

            this.activity = activity;
            // The owner is cast to User, and `getText` reads its nickname.
            this.user = (User) activity.getOwnerObject();

            String text = getText();
            textView.setText(text, enableEllipsize);

            // Null means a post or topic with no images, which hides the container; an unknown
            // type code returns a new empty View, which is still added and leaves the container
            // visible but empty.
            View innerView = getInnerView();
            if (innerView != null) {
                // Removes the preview added on the previous call, since the same view instance may
                // be re-added and a View can have only one parent.
                relatedContainer.removeAllViews();
                relatedContainer.setVisibility(VISIBLE);

                // These params replace any set when the preview was created, such as
                // `relatedEpView`'s 72dp height, whenever that preview goes into the container.
                RelativeLayout.LayoutParams layoutParams =
                        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                innerView.setLayoutParams(layoutParams);
                relatedContainer.addView(innerView);
            } else {
                relatedContainer.setVisibility(GONE);
            }
            // The text is clickable whatever `enableClick` is; that flag only governs the listener
            // on the whole view below.
            textView.setOnClickListener(this);

            repostCountView.setText(String.valueOf(activity.getRepostCount()));
            voteCountView.setText(String.valueOf(activity.getVoteCount()));
            replyCountView.setText(String.valueOf(activity.getReplyCount()));

            if (enableClick) {
                setOnClickListener(this);
            } else {
                setOnClickListener(null);
                setClickable(false);
            }
        } else {
            // Placeholder state: the text color changes and the preview and counts are hidden, so
            // a recycled view shows nothing from its previous activity.
            this.activity = null;
            textView.setOnClickListener(null);
            setOnClickListener(null);
            setClickable(false);
            textView.setText("(⊙o⊙)… 抱歉, 该内容已被删除。");
            textView.setTextColor(getResources().getColor(R.color.LightGray));
            relatedContainer.setVisibility(GONE);
            repostVoteReplyCountView.setVisibility(GONE);
        }
    }

    /**
     * Creation is keyed on `imageGridView` alone; all six previews are built in the same pass, so
     * either all of them exist or none do.
     */
    private void initRelatedViewsIfNeed() {
        if (imageGridView == null) {
            imageGridView = new ImageGridView(getContext());
            imageGridView.setSingleMode(imageSingleMode);

            relatedEpView = new RelatedEpView(getContext());
            relatedEpView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtil.dip2px(getContext(), 72)));
            relatedAudioView = new RelatedAudioView(getContext());
            relatedVideoView = new RelatedVideoView(getContext());
            relatedVideoView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            ));
            relatedGamePromotionView = new RelatedGamePromotionView(getContext());
            relatedGameGiftView = new RelatedGameGiftView(getContext());
        }
    }

    private String getText() {
        return "@" + user.getNickname() + ": " + activity.getRelatedObjectContent();
    }

    // picks the preview view for the related object by activity type code
    private View getInnerView() {
        // Both the episode and episode-comment types end in `relatedEpView` or `relatedVideoView`,
        // chosen by `isAnimeEp`; they differ only in where the Ep comes from.
        switch (activity.getType()) {
            case Activity.TYPE_USER_EP_COMMENT:
                return getEpView();
            case Activity.TYPE_USER_TOPIC:
                return getTopicImageGridView();
            case Activity.TYPE_USER_AUDIO:
                return getAudioView();
            case Activity.TYPE_USER_EPISODE:
                return getVideoView();
            case Activity.TYPE_TIMELINE_POST:
                return getTimelinePostImageGridView();
            case Activity.TYPE_USER_GAME_PROMOTION:
                return getGamePromotionView();
            case Activity.TYPE_USER_GAME_GIFT:
                return getGameGiftView();
            default:
                return new View(getContext());
        }
    }

    /**
     * Returns the grid only when the post has at least one image; otherwise it returns null so
     * `setUp` hides the container.
     */
    private View getTimelinePostImageGridView() {
        TimelinePost post = (TimelinePost) activity.getRelatedObject();

        if (post != null) {
            if (post.getImages() != null && post.getImages().length > 0) {
                imageGridView.setUp(post);
                return imageGridView;
            }
        }
        return null;
    }

    private View getTopicImageGridView() {
        Topic topic = (Topic) activity.getRelatedObject();

        if (topic != null) {
            if (topic.getImages() != null && topic.getImages().length > 0) {
                imageGridView.setUp(topic);
                return imageGridView;
            }
        }
        return null;
    }

    /**
     * Here the related object is the Ep itself, while `getEpView` takes the Ep from an EpComment.
     */
    private View getVideoView() {
        Ep ep = (Ep) activity.getRelatedObject();
        if (ep.isAnimeEp()) {
            relatedEpView.setUp(ep);
            return relatedEpView;
        } else {
            relatedVideoView.setUp(ep);
            return relatedVideoView;
        }
    }

    private View getAudioView() {
        Audio audio = (Audio) activity.getRelatedObject();
        relatedAudioView.setUp(audio);
        return relatedAudioView;
    }

    private View getEpView() {
        EpComment comment = (EpComment) activity.getRelatedObject();
        Ep ep = comment.getEp();
        if (ep.isAnimeEp()) {
            relatedEpView.setUp(ep);
            return relatedEpView;
        } else {
            relatedVideoView.setUp(ep);
            return relatedVideoView;
        }
    }

    private View getGamePromotionView() {
        GamePromotion gamePromotion = (GamePromotion) activity.getRelatedObject();
        relatedGamePromotionView.setUp(gamePromotion);
        return relatedGamePromotionView;
    }

    private View getGameGiftView() {
        GameGift gameGift = (GameGift) activity.getRelatedObject();
        relatedGameGiftView.setUp(gameGift);
        return relatedGameGiftView;
    }

    /**
     * Takes effect only if called before the first `setUp`, which creates the grid and copies this
     * flag into it.
     */
    public void setImageSingleMode(boolean value) {
        imageSingleMode = value;
    }

    public boolean isImageSingleMode() {
        return imageSingleMode;
    }

    private String getRepostReplyCountDescription(int repostCount, int replyCount) {
        if (replyCount == 0)
            return repostCount + " 转发";
        else
            return repostCount + " 转发, " + replyCount + " 回复";
    }

    /**
     * Routes by the same type codes as getInnerView. The game promotion and game gift types open
     * the activity itself by its id, not the related object. Codes not listed here do nothing.
     */
    @Override
    public void onClick(View v) {
        // Each route is a prefix plus an id; for example, a topic with id 42 opens "topic/42".
        Object object = activity.getRelatedObject();
        if (object != null) {
            switch (activity.getType()) {
                case Activity.TYPE_USER_EP_COMMENT:
                    Router.sharedRouter().open("ep_comment/" + ((EpComment) object).get_id());
                    break;
                case Activity.TYPE_USER_TOPIC:
                    Router.sharedRouter().open("topic/" + ((Topic) object).get_id());
                    break;
                case Activity.TYPE_USER_EPISODE:
                    if (object != null) {
                        // Episodes are opened through the application object rather than the
                        // router.
                        YukiApplication.getInstance().openOriginalEp((Ep) object);
                    }
                    break;
                case Activity.TYPE_USER_AUDIO:
                    Router.sharedRouter().open("audio/" + ((Audio) object).get_id());
                    break;
                case Activity.TYPE_TIMELINE_POST:
                    Router.sharedRouter().open("post/" + ((TimelinePost) object).get_id());
                    break;
                case Activity.TYPE_USER_GAME_PROMOTION:
                    Router.sharedRouter().open("activity/" + activity.get_id());
                    break;
                case Activity.TYPE_USER_GAME_GIFT:
                    Router.sharedRouter().open("activity/" + activity.get_id());
                    break;
                default:
                    break;
            }
        }
    }
}
