/*
 * Renders a timeline entry for a user's comment on an episode, with vote, comment and repost
 * actions. setUp stores the activity in a field and fills the header, text, episode card and
 * badges. The three click listeners read that same field, so they act on whichever activity was
 * passed last. Voting changes the local comment and redraws the count at once, while the comment
 * and repost actions open other screens.
 */
package in.renvalio.Yuki.view.timeline;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.EpCommentAPI;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.app.EpCommentActivity;
import in.renvalio.Yuki.app.repost.RepostActivityActivity;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.EpComment;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.view.ContentActionBar;
import in.renvalio.Yuki.view.HyperlinkTextView;
import in.renvalio.Yuki.view.UserView;

public class ActivityEpCommentView extends RelativeLayout {
    @Bind(R.id.userView)
    UserView userView;

    @Bind(R.id.contentView)
    HyperlinkTextView contentView;

    @Bind(R.id.relatedEpView)
    RelatedEpView relatedEpView;

    @Bind(R.id.actionView)
    ContentActionBar actionView;

    @Bind(R.id.recommendIcon)
    View recommendIcon;

    @Bind(R.id.stickIcon)
    View stickIcon;

    /**
     * Shared by setUp and all three listeners. It is assigned before the visibility checks, so it
     * can hold a null activity or one that was rejected.
     */
    private in.renvalio.Yuki.data.Activity activity;

    public ActivityEpCommentView(Context context) {
        super(context);
        init(context, null);
    }

    public ActivityEpCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ActivityEpCommentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.item_activity_ep_comment, this);
        // Blocking descendant focus stops the children, such as the hyperlink text and action bar,
        // from taking focus, so the row itself keeps it.
        this.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        ButterKnife.bind(this, this);
    }

    public void setUp(in.renvalio.Yuki.data.Activity activity, boolean showFollowButton) {
        this.activity = activity;

        // Any other type, or a missing owner or related object, hides the view and leaves the
        // children with their previous content.
        if (activity == null || activity.getType() != in.renvalio.Yuki.data.Activity.TYPE_USER_EP_COMMENT
                || activity.getOwnerObject() == null || activity.getRelatedObject() == null) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);

        // The casts rely on the owner being a User and the related object an EpComment for this
        // activity type.
        User user = (User)activity.getOwnerObject();
        EpComment comment = (EpComment)activity.getRelatedObject();

        userView.setUp(user, comment.getInsertedTime());
        contentView.setText(comment.getContent(true), true);

        // The episode card is filled only when the comment carries an episode. Without one, the
        // card is hidden.
        if (comment.getEp() != null) {
            relatedEpView.setUp(comment.getEp());
        } else {
            relatedEpView.setVisibility(GONE);
        }

        recommendIcon.setVisibility(activity.isRecommended() ? VISIBLE : GONE);
        stickIcon.setVisibility(activity.isSticked() ? VISIBLE : GONE);

        // Each setter on the action bar returns the bar, which lets the calls chain. The listener
        // fields below are initialized with the instance, so they are already set by the time
        // setUp runs.
        actionView.setVote(comment.getVoteCount(), comment.isVoted(), onVoteClick)
                .setComment(comment.getReplyCount(), onCommentClick)
                .setRepost(activity.getRepostCount(), onRepostClick);

        if (showFollowButton) {
            userView.showFollowButton();
        }
    }

    /**
     * Opens the comment screen for the stored comment with the keyboard requested and the source
     * tagged as timeline. It does nothing if no activity has been stored.
     */
    private OnClickListener onCommentClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (activity == null) {
                return;
            }
            EpComment comment = (EpComment)activity.getRelatedObject();
            Intent intent = new Intent(getContext(), EpCommentActivity.class);
            intent.putExtra("commentId", comment.get_id());
            intent.putExtra("showKeyboard", true);
            intent.putExtra("source", "timeline");
            getContext().startActivity(intent);
        }
    };

    /**
     * Toggles the vote: it sends a vote or unvote request, then flips the local flag and moves the
     * count by one. For example, 12 unvoted becomes 13 voted. The local change happens without
     * waiting for the request's reply, and the bar is redrawn with this same listener.
     */
    private OnClickListener onVoteClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (activity == null) {
                return;
            }
            EpComment comment = (EpComment)activity.getRelatedObject();

            EpCommentAPI api = RetrofitAdapter.getInstance(true).create(EpCommentAPI.class);
            if (comment.isVoted()) {
                api.unvote(comment.get_id(), "timeline", new SimpleApiListener<>());
                comment.setVoted(false);
                comment.setVoteCount(comment.getVoteCount() - 1);
            } else {
                api.vote(comment.get_id(), "timeline", new SimpleApiListener<>());
                comment.setVoted(true);
                comment.setVoteCount(comment.getVoteCount() + 1);
            }

            actionView.setVote(comment.getVoteCount(), comment.isVoted(), this);
        }
    };

    /**
     * Opens the repost screen with the activity id and request code 1900. The context is cast to
     * an Android Activity because startActivityForResult needs one.
     */
    private OnClickListener onRepostClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getContext(), RepostActivityActivity.class);
            intent.putExtra("activityId", ActivityEpCommentView.this.activity.get_id());
            ((android.app.Activity) getContext()).startActivityForResult(intent, 1900);
        }
    };
}
