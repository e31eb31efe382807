/*
 * Renders one timeline entry of type TYPE_USER_TOPIC: the poster, the topic text and images,
 * recommend and stick badges, and a comment, vote and repost action bar. The constructors inflate
 * the layout and bind the child fields through init. setUp must then be called with each Activity,
 * and it stores that Activity for the three click listeners to read. Voting changes the Topic held
 * by that Activity in place and redraws the bar. Tapping the whole view opens the topic through
 * the shared Router.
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

import com.usepropeller.routable.Router;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.api.TopicAPI;
import in.renvalio.Yuki.app.group.ReplyTopicActivity;
import in.renvalio.Yuki.app.repost.RepostActivityActivity;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.Activity;
import in.renvalio.Yuki.data.Topic;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.misc.TimeUtils;
import in.renvalio.Yuki.view.ContentActionBar;
import in.renvalio.Yuki.view.HyperlinkTextView;
import in.renvalio.Yuki.view.ImageGridView;
import in.renvalio.Yuki.view.UserView;

public class ActivityTopicView extends RelativeLayout {

    @Bind(R.id.userView) UserView userView;
    @Bind(R.id.contentView) HyperlinkTextView contentView;
    @Bind(R.id.imageGridView) ImageGridView imageGridView;
    @Bind(R.id.actionView) ContentActionBar actionView;
    @Bind(R.id.recommendIcon) View recommendIcon;
    @Bind(R.id.stickIcon) View stickIcon;

    /**
     * Holds the last value passed to setUp. The listeners read it at click time rather than
     * capturing it, so a reused view acts on whichever activity it currently shows.
     */
    private Activity activity;

    /**
     * Inflation has to come first, because binding looks the ids up among the children that
     * inflation adds to this layout. attrs is not used.
     */
    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.item_activity_post_topic, this);
        ButterKnife.bind(this, this);
    }

    public ActivityTopicView(Context context) {
        super(context);
        init(context, null);
    }

    public ActivityTopicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ActivityTopicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Hides the view and stops when the activity is null, is not a user topic, or lacks its owner
     * or related object. Otherwise the owner is treated as a User and the related object as a
     * Topic. The argument is stored before the check, so passing null makes the comment and vote
     * listeners return early.
     */
    public void setUp(Activity activity, boolean showFollowButton) {
        this.activity = activity;
        if (activity == null ||
                activity.getType() != Activity.TYPE_USER_TOPIC ||
                activity.getOwnerObject() == null ||
                activity.getRelatedObject() == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);

        final User user = (User) activity.getOwnerObject();
        final Topic topic = (Topic) activity.getRelatedObject();

        // The text handed to userView is the formatted post time, a middle dot, and the group
        // name. With a group named Music it ends in " · Music".
        String extra = TimeUtils.format(activity.getPostedTime());
        extra += " \u00b7 " + topic.getGroup().getName();

        userView.setUp(user, extra);
        setUpTopic(topic);

        recommendIcon.setVisibility(activity.isRecommended() ? VISIBLE : GONE);
        stickIcon.setVisibility(activity.isSticked() ? VISIBLE : GONE);

        // Each setter returns the bar, so the calls chain. The reply and vote counts come from the
        // topic, but the repost count comes from the activity.
        actionView
                .setComment(topic.getReplyCount(), onCommentClick)
                .setVote(topic.getVoteCount(), topic.getVoted(), onVoteClick)
                .setRepost(activity.getRepostCount(), onRepostClick);

        if (showFollowButton) {
            userView.showFollowButton();
        }

        // A new listener is set on every call, so the route always uses the topic from the latest
        // setUp. For example, id 42 opens "topic/42".
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.sharedRouter().open("topic/" + topic.get_id());
            }
        });
    }

    /**
     * The image grid is shown only when the topic has at least one image. A null or empty array
     * hides it.
     */
    private void setUpTopic(Topic topic) {
        if (topic.getImages() == null || topic.getImages().length == 0) {
            imageGridView.setVisibility(GONE);
        } else {
            imageGridView.setUp(topic);
            imageGridView.setVisibility(VISIBLE);
        }
        contentView.setText(topic.getContent(true), true);
    }

    /**
     * Opens the reply screen for the current topic, passing its id, the poster's nickname and the
     * source tag "timeline" as extras.
     */
    private View.OnClickListener onCommentClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (activity == null) return;

            User user = (User) activity.getOwnerObject();
            Topic topic = (Topic) activity.getRelatedObject();
            Intent intent = new Intent(getContext(), ReplyTopicActivity.class);
            intent.putExtra("replyTopicId", topic.get_id());
            intent.putExtra("replyUserName", user.getNickname());
            intent.putExtra("source", "timeline");
            getContext().startActivity(intent);
        }
    };

    /**
     * Applies the vote optimistically: the request is sent without waiting for its result, and the
     * local flag and count change at once. For example, a count of 5 and not voted becomes voted
     * with 6, and a second tap sends the unvote and returns the count to 5.
     */
    private View.OnClickListener onVoteClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (activity == null) return;

            Topic topic = (Topic) activity.getRelatedObject();
            TopicAPI topicAPI = RetrofitAdapter.getInstance(true).create(TopicAPI.class);
            if (topic.getVoted()) {
                topicAPI.unvoteTopic(topic.get_id(), "", new SimpleApiListener<>());
                topic.setVoted(false);
                topic.setVoteCount(topic.getVoteCount() - 1);
            } else {
                topicAPI.voteTopic(topic.get_id(), "", new SimpleApiListener<>());
                topic.setVoted(true);
                topic.setVoteCount(topic.getVoteCount() + 1);
            }
            // Passing this re-registers the same listener, so later taps keep toggling.
            actionView.setVote(topic.getVoteCount(), topic.getVoted(), this);
        }
    };

    /**
     * Opens the repost screen keyed by the activity's id rather than the topic's.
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
