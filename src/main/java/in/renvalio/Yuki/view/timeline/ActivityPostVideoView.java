/*
 * Renders a timeline entry for a user posting a video episode and handles its vote, comment and
 * repost buttons. setUp stores the activity and hides the view unless it carries an owner user and
 * a related episode; otherwise it fills the user header, video preview and action bar. The three
 * click listeners read that stored activity later, so they do nothing until setUp has run with a
 * non-null activity. Voting flips the episode's flag and count locally and redraws the bar.
 */
package in.renvalio.Yuki.view.timeline;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.EpAPI;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.app.PostEpCommentActivity;
import in.renvalio.Yuki.app.repost.RepostActivityActivity;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.Ep;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.view.ContentActionBar;
import in.renvalio.Yuki.view.UserView;

public class ActivityPostVideoView extends RelativeLayout {

    @Bind(R.id.userView) UserView userView;
    @Bind(R.id.contentView) TextView titleTextView;
    @Bind(R.id.relatedVideoView) RelatedVideoView relatedVideoView;
    @Bind(R.id.actionView) ContentActionBar actionView;
    @Bind(R.id.recommendIcon) View recommendIcon;
    @Bind(R.id.stickIcon) View stickIcon;

    /**
     * Set by setUp on every call, even when the view ends up hidden, and read by all three
     * listeners.
     */
    private in.renvalio.Yuki.data.Activity activity;

    private OnClickListener onCommentClick = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (activity != null) {
                Ep ep = (Ep)activity.getRelatedObject();
                Intent intent = new Intent(getContext(), PostEpCommentActivity.class);
                intent.putExtra("episodeId", ep.getId());
                getContext().startActivity(intent);
            }
        }
    };

    private OnClickListener onVoteClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (activity != null) {
                Ep ep = (Ep)activity.getRelatedObject();
                EpAPI epAPI = RetrofitAdapter.getInstance(true).create(EpAPI.class);
                // This is a toggle. For a voted episode with count 5 it sends unvote and shows 4;
                // for an unvoted one with count 5 it sends vote and shows 6. The local flag and
                // count change here, not in the request's listener.
                if (ep.isVoted()) {
                    epAPI.unvote(ep.getId(), "timeline", new SimpleApiListener());
                    ep.setVoted(false);
                    ep.setVoteCount(ep.getVoteCount() - 1);
                } else {
                    epAPI.vote(ep.getId(), "timeline", new SimpleApiListener());
                    ep.setVoted(true);
                    ep.setVoteCount(ep.getVoteCount() + 1);
                }
                // Passing this listener back keeps later taps on the vote button toggling through
                // the same code.
                actionView.setVote(ep.getVoteCount(), ep.isVoted(), this);
            }
        }
    };

    private OnClickListener onRepostClick = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (activity != null) {
                Intent intent = new Intent(getContext(), RepostActivityActivity.class);
                intent.putExtra("activityId", activity.get_id());
                getContext().startActivity(intent);
            }
        }
    };

    public ActivityPostVideoView(Context context) {
        super(context);
        init(context, null);
    }

    public ActivityPostVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ActivityPostVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Inflating with this as the root attaches the layout's views to this view, so binding
        // with this as both target and source finds them.
        LayoutInflater.from(context).inflate(R.layout.item_activity_post_video, this);
        ButterKnife.bind(this, this);
    }

    public void setUp(in.renvalio.Yuki.data.Activity activity, boolean showFollowButton) {
        this.activity = activity;
        // only post-video activities (type 10009) with owner and episode are shown
        if (activity == null || activity.getType() != in.renvalio.Yuki.data.Activity.TYPE_USER_EPISODE
                || activity.getOwnerObject() == null || activity.getRelatedObject() == null) {
            setVisibility(GONE);
            return;
        }

        setVisibility(VISIBLE);
        User user = (User)activity.getOwnerObject();
        Ep ep = (Ep)activity.getRelatedObject();

        // The title is a fixed label rather than text from the activity.
        titleTextView.setText("发布视频");

        userView.setUp(user, ep.getInsertedTime());
        relatedVideoView.setUp(ep);
        // Vote and comment counts come from the episode, while the repost count comes from the
        // activity itself.
        actionView.setVote(ep.getVoteCount(), ep.isVoted(), onVoteClick)
                .setComment(ep.getCommentCount(), onCommentClick)
                .setRepost(activity.getRepostCount(), onRepostClick);

        // Both icons are set on every setUp, so a view set up again never keeps an icon from an
        // earlier activity.
        recommendIcon.setVisibility(activity.isRecommended() ? VISIBLE : GONE);
        stickIcon.setVisibility(activity.isSticked() ? VISIBLE : GONE);

        // The follow button is only ever shown here, never hidden, so a false flag leaves it as it
        // was.
        if (showFollowButton) userView.showFollowButton();
    }

}
