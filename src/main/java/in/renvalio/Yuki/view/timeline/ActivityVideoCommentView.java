/*
 * Renders one timeline entry of type TYPE_USER_EP_COMMENT: the commenting user, the comment text,
 * the episode it refers to, the badges, and a vote, comment and repost bar. init inflates and
 * binds the children. setUp then stores the Activity and fills the children, treating the owner as
 * a User and the related object as an EpComment. The listeners read that stored activity when
 * tapped, and the vote listener changes the EpComment's vote state in place before redrawing the
 * bar.
 */
package in.renvalio.Yuki.view.timeline;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.EpCommentAPI;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.app.EpCommentActivity;
import in.renvalio.Yuki.app.repost.RepostActivityActivity;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.Activity;
import in.renvalio.Yuki.data.EpComment;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.view.ContentActionBar;
import in.renvalio.Yuki.view.HyperlinkTextView;
import in.renvalio.Yuki.view.UserView;

public class ActivityVideoCommentView extends RelativeLayout {

    @Bind(R.id.userView) UserView userView;
    @Bind(R.id.contentView) HyperlinkTextView contentView;
    @Bind(R.id.relatedVideoView) RelatedVideoView relatedVideoView;
    @Bind(R.id.actionView) ContentActionBar actionView;
    @Bind(R.id.recommendIcon) View recommendIcon;
    @Bind(R.id.stickIcon) View stickIcon;

    /**
     * Set by every setUp call, including one with null, and read by all three listeners at click
     * time.
     */
    private Activity activity;

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.item_activity_video_comment, this);
        ButterKnife.bind(this, this);
        // Child views cannot take focus, so focus stays with this layout instead of moving to the
        // text or action views inside it.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    public ActivityVideoCommentView(Context context) {
        super(context);
        init(context, null);
    }

    public ActivityVideoCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ActivityVideoCommentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Any activity that is not a non-null user episode comment with both owner and related object
     * hides the view and returns before any child is touched.
     */
    public void setUp(Activity activity, boolean showFollowButton) {
        this.activity = activity;
        if (activity == null ||
                activity.getType() != Activity.TYPE_USER_EP_COMMENT ||
                activity.getOwnerObject() == null ||
                activity.getRelatedObject() == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);

        User user = (User) activity.getOwnerObject();
        EpComment epComment = (EpComment) activity.getRelatedObject();

        // Unlike the topic entry, the user line gets the comment's inserted time as it is, with no
        // TimeUtils formatting and no group name.
        userView.setUp(user, epComment.getInsertedTime());
        recommendIcon.setVisibility(activity.isRecommended() ? VISIBLE : GONE);
        stickIcon.setVisibility(activity.isSticked() ? VISIBLE : GONE);
        contentView.setText(epComment.getContent(true), true);

        // A comment without an episode hides the related-video block.
        if (epComment.getEp() != null) {
            relatedVideoView.setUp(epComment.getEp());
        } else {
            relatedVideoView.setVisibility(GONE);
        }

        // Vote is set before comment here. The counts come from the comment, except reposts, which
        // come from the activity.
        actionView
                .setVote(epComment.getVoteCount(), epComment.isVoted(), onVoteClick)
                .setComment(epComment.getReplyCount(), onCommentClick)
                .setRepost(activity.getRepostCount(), onRepostClick);

        if (showFollowButton) {
            userView.showFollowButton();
        }
    }

    /**
     * Opens the comment screen for this comment, asks for the keyboard to be shown, and passes the
     * source tag "timeline".
     */
    private OnClickListener onCommentClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (activity == null) return;

            EpComment epComment = (EpComment) activity.getRelatedObject();
            Intent intent = new Intent(getContext(), EpCommentActivity.class);
            intent.putExtra("commentId", epComment.get_id());
            intent.putExtra("showKeyboard", true);
            intent.putExtra("source", "timeline");
            getContext().startActivity(intent);
        }
    };

    /**
     * Toggles the vote optimistically: the request is sent with source "timeline" and the local
     * state flips without waiting for a reply. For example, 3 votes and voted becomes 2 votes and
     * not voted.
     */
    private OnClickListener onVoteClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (activity == null) return;

            EpComment epComment = (EpComment) activity.getRelatedObject();
            EpCommentAPI epCommentAPI = RetrofitAdapter.getInstance(true).create(EpCommentAPI.class);
            if (epComment.isVoted()) {
                epCommentAPI.unvote(epComment.get_id(), "timeline", new SimpleApiListener<>());
                epComment.setVoted(false);
                epComment.setVoteCount(epComment.getVoteCount() - 1);
            } else {
                epCommentAPI.vote(epComment.get_id(), "timeline", new SimpleApiListener<>());
                epComment.setVoted(true);
                epComment.setVoteCount(epComment.getVoteCount() + 1);
            }
            // Passing this again keeps the same listener attached for the next tap.
            actionView.setVote(epComment.getVoteCount(), epComment.isVoted(), this);
        }
    };

    /**
     * Opens the repost screen, passing the activity id.
     */
    private View.OnClickListener onRepostClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getContext(), RepostActivityActivity.class);
            intent.putExtra("activityId", activity.get_id());
            getContext().startActivity(intent);
        }
    };
}
