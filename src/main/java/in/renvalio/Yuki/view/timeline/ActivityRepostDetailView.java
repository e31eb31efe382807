/*
 * Renders a repost entry in the timeline: the reposting user, their comment, the reposted activity
 * beneath it, and an action bar for vote, comment and repost. setUp stores the activity and either
 * hides the view or fills all parts, returning this so calls can be chained. The listeners and the
 * override methods work on that stored activity, so setUp must come first. Voting toggles the
 * repost activity's own flag and count, not those of the reposted one.
 */
package in.renvalio.Yuki.view.timeline;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.ActivityAPI;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.app.repost.RepostActivityActivity;
import in.renvalio.Yuki.app.timeline.ReplyActivityActivity;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.view.ContentActionBar;
import in.renvalio.Yuki.view.HyperlinkTextView;
import in.renvalio.Yuki.view.UserView;

public class ActivityRepostDetailView extends RelativeLayout {
    @Bind(R.id.userView) UserView userView;
    @Bind(R.id.contentView) HyperlinkTextView contentView;
    @Bind(R.id.repostContentView) RepostContentView repostContentView;
    @Bind(R.id.actionView) ContentActionBar actionView;
    @Bind(R.id.recommendIcon) View recommendIcon;
    @Bind(R.id.stickIcon) View stickIcon;

    /**
     * Replaced on every setUp call, including calls that hide the view.
     */
    private in.renvalio.Yuki.data.Activity activity;

    private OnClickListener onCommentClick = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (activity != null) {
                // The context is cast to an Activity, so this view must live in an Activity's
                // context or the tap throws ClassCastException.
                ReplyActivityActivity.show((Activity)getContext(), activity, null, true);
            }
        }
    };

    private OnClickListener onVoteClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (activity != null) {
                ActivityAPI activityAPI = RetrofitAdapter.getInstance(true).create(ActivityAPI.class);
                // With count 3 and not voted, a tap sends vote and shows 4 with the flag set; a
                // second tap sends unvote and returns to 3. The local values change here, not in
                // the request's listener.
                if (activity.isVoted()) {
                    activityAPI.unvote(activity.get_id(), new SimpleApiListener());
                    activity.setVoted(false);
                    activity.setVoteCount(activity.getVoteCount() - 1);
                } else {
                    activityAPI.vote(activity.get_id(), new SimpleApiListener());
                    activity.setVoted(true);
                    activity.setVoteCount(activity.getVoteCount() + 1);
                }
                actionView.setVote(activity.getVoteCount(), activity.isVoted(), this);
            }
        }
    };

    private OnClickListener onRepostClick = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Opens the repost screen for this activity, passing its id under the same extra key
            // the video view uses.
            Intent intent = new Intent(getContext(), RepostActivityActivity.class);
            intent.putExtra("activityId", activity.get_id());
            getContext().startActivity(intent);
        }
    };

    public ActivityRepostDetailView(Context context) {
        super(context);
        init(context, null);
    }

    public ActivityRepostDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ActivityRepostDetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.item_activity_repost, this);
        ButterKnife.bind(this, this);
    }

    public ActivityRepostDetailView setUp(in.renvalio.Yuki.data.Activity activity, boolean showFollowButton, boolean enableEllipsize) {
        this.activity = activity;
        // only repost activities (type 10011) with an owner are shown
        if (activity == null || activity.getType() != in.renvalio.Yuki.data.Activity.TYPE_USER_ACTIVITY
                || activity.getOwnerObject() == null) {
            setVisibility(GONE);
            return this;
        }

        setVisibility(VISIBLE);
        User user = (User)activity.getOwnerObject();

        userView.setUp(user, activity.getPostedTime());

        // A null or empty comment falls back to a fixed repost label, so the text line is never
        // blank.
        String content = TextUtils.isEmpty(activity.getContent()) ? "转发" : activity.getContent();
        contentView.setText(content, false);
        contentView.setSupportLongPressed(true);
        repostContentView.setImageSingleMode(true);
        // The related object is cast to the app's Activity data type, as the reposted entry, and
        // is shown with the ellipsize flag passed in.
        repostContentView.setUp((in.renvalio.Yuki.data.Activity)activity.getRelatedObject(), enableEllipsize, true);
        // Here the comment count comes from the activity's reply count, which matches
        // overrideCommentListener.
        actionView.setVote(activity.getVoteCount(), activity.isVoted(), onVoteClick)
                .setComment(activity.getReplyCount(), onCommentClick)
                .setRepost(activity.getRepostCount(), onRepostClick);

        recommendIcon.setVisibility(activity.isRecommended() ? VISIBLE : GONE);
        stickIcon.setVisibility(activity.isSticked() ? VISIBLE : GONE);

        if (showFollowButton) userView.showFollowButton();

        return this;
    }

    public void overrideVoteListener(OnClickListener onClickListener) {
        // Redraws the vote button with the stored activity's current count and flag but with the
        // caller's listener, so the built-in toggle no longer runs on that button.
        actionView.setVote(activity.getVoteCount(), activity.isVoted(), onClickListener);
    }

    public void overrideCommentListener(OnClickListener onClickListener) {
        actionView.setComment(activity.getReplyCount(), onClickListener);
    }

    public ActivityRepostDetailView showUserFollowButton() {
        userView.showFollowButton();
        return this;
    }

    public void hideActionBar() {
        actionView.setVisibility(GONE);
    }

}
