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
import in.renvalio.Yuki.api.ActivityAPI;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.app.repost.RepostActivityActivity;
import in.renvalio.Yuki.app.timeline.ReplyActivityActivity;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.GameGift;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.view.ContentActionBar;
import in.renvalio.Yuki.view.UserView;

public class ActivityGameGiftView extends RelativeLayout {
    @Bind(R.id.userView)
    UserView userView;
    @Bind(R.id.contentView)
    TextView contentView;
    @Bind(R.id.relatedGameGiftView)
    RelatedGameGiftView relatedGameGiftView;
    @Bind(R.id.actionView)
    ContentActionBar actionView;

    /**
     * Assigned only when setUp accepts an activity; a later rejected call leaves the earlier value
     * in place.
     */
    private in.renvalio.Yuki.data.Activity activity;

    public ActivityGameGiftView(Context context) {
        super(context);
        init(context, null);
    }

    public ActivityGameGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Inflating with this as root attaches the layout's children to this view directly, and
     * binding has to come after it so that the ids can be found.
     */
    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_activity_game_gift, this);
        ButterKnife.bind(this, this);
    }

    /**
     * Hides the view for a null activity, a missing owner or related object, or any type other
     * than a user game gift. The casts to User and GameGift depend on that type check. All counts
     * shown on the bar come from the activity itself, and the follow button is only ever turned on
     * here, never off.
     */
    public void setUp(in.renvalio.Yuki.data.Activity activity, boolean showFollowButton) {
        if (activity == null || activity.getOwnerObject() == null || activity.getRelatedObject() == null) {
            setVisibility(GONE);
        } else if (activity.getType() != in.renvalio.Yuki.data.Activity.TYPE_USER_GAME_GIFT) {
            setVisibility(GONE);
        } else {
            this.activity = activity;

            setVisibility(View.VISIBLE);
            User user = (User) activity.getOwnerObject();
            GameGift gift = (GameGift) activity.getRelatedObject();

            userView.setUp(user, activity.getPostedTime());
            relatedGameGiftView.setUp(gift);
            contentView.setText(activity.getRelatedObjectContent());
            actionView.setVote(activity.getVoteCount(), activity.isVoted(), onVoteClick)
                    .setComment(activity.getReplyCount(), onReplyClick)
                    .setRepost(activity.getRepostCount(), onRepostClick);
            if (showFollowButton) {
                userView.showFollowButton();
            }
        }
    }
    public void hideActionBar() {
        actionView.setVisibility(GONE);
    }

    private OnClickListener onReplyClick = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (activity != null) {
                // The cast requires the view's context to be an Android Activity.
                ReplyActivityActivity.show((android.app.Activity) getContext(), activity, null, false);
            }
        }
    };
    /**
     * Sends vote or unvote and, without waiting for the reply, flips the flag and changes the
     * count on the stored activity before redrawing the bar; for example, 5 votes and not voted
     * becomes 6 votes and voted.
     */
    private OnClickListener onVoteClick = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (activity != null) {
                ActivityAPI activityAPI = RetrofitAdapter.getInstance(true).create(ActivityAPI.class);
                if (activity.isVoted()){
                    activityAPI.unvote(activity.get_id(), new SimpleApiListener<>());
                    activity.setVoted(false);
                    activity.setVoteCount(activity.getVoteCount() - 1);
                } else {
                    activityAPI.vote(activity.get_id(), new SimpleApiListener<>());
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
            if (activity != null) {
                // The repost screen receives only the activity id, under the key activityId.
                Intent intent = new Intent(getContext(), RepostActivityActivity.class);
                intent.putExtra("activityId", activity.get_id());
                getContext().startActivity(intent);
            }
        }
    };
}
