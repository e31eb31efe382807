/*
 * Renders a compact feed item for an activity wrapping a timeline post: author header, post text,
 * image grid, a light vote/comment/repost bar and a bottom border line. The constructors inflate
 * and bind the children. setUp stores the activity that the click handlers read and either fills
 * or hides the view. Comment opens the post screen with the keyboard requested. Vote toggles the
 * post's vote locally after sending the request. Repost opens the repost screen with the activity
 * id.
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
import in.renvalio.Yuki.api.TimelinePostAPI;
import in.renvalio.Yuki.app.repost.RepostActivityActivity;
import in.renvalio.Yuki.app.timeline.UGCActivity;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.Activity;
import in.renvalio.Yuki.data.TimelinePost;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.view.HyperlinkTextView;
import in.renvalio.Yuki.view.ImageGridView;
import in.renvalio.Yuki.view.LightContentActionBar;
import in.renvalio.Yuki.view.UserView;

public class ActivityTimelinePostLightView extends RelativeLayout implements View.OnClickListener {

  @Bind(R.id.userView)
  UserView userView;
  @Bind(R.id.contentView)
  HyperlinkTextView contentView;
  @Bind(R.id.actionView)
  LightContentActionBar contentActionBar;
  @Bind(R.id.imageGridView)
  ImageGridView imageGridView;
  @Bind(R.id.recommendIcon)
  View recommendIcon;
  @Bind(R.id.stickIcon)
  View stickIcon;
  @Bind(R.id.bottomBorderLine)
  View bottomBorderLine;
  private Activity activity;

  public ActivityTimelinePostLightView(Context context) {
    super(context);
    init(context, null);
  }

  public ActivityTimelinePostLightView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  public ActivityTimelinePostLightView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context, attrs);
  }

  private void init(Context context, AttributeSet attrs) {
    LayoutInflater.from(context).inflate(R.layout.item_activity_post_light, this);
    ButterKnife.bind(this, this);
  }

  /**
   * position and count give this item's place in its list. The view is hidden unless the activity
   * is non-null, of the timeline-post type and has both an owner and a related object.
   */
  public void setUp(final Activity activity, boolean showFollowButton, int position, int count) {
    this.activity = activity;
    if (activity == null ||
      activity.getType() != Activity.TYPE_TIMELINE_POST ||
      activity.getOwnerObject() == null ||
      activity.getRelatedObject() == null) {
      setVisibility(View.GONE);
    } else {
      setVisibility(View.VISIBLE);
      User user = (User) activity.getOwnerObject();
      TimelinePost post = (TimelinePost) activity.getRelatedObject();
      // The header shows the post's inserted time, not a time taken from the activity.
      userView.setUp(user, post.getInsertedTime());
      contentView.setText(post.getContent(true, true), true);
      // Comment and vote counts come from the post, while the repost count comes from the wrapping
      // activity.
      contentActionBar.setComment(post.getReplyCount(), onCommentClick)
                      .setVote(post.getVoteCount(), post.getVoted(), onVoteClick)
                      .setRepost(activity.getRepostCount(), onRepostClick);
      imageGridView.setUp(post);
      recommendIcon.setVisibility(activity.isRecommended() ? View.VISIBLE : View.GONE);
      stickIcon.setVisibility(activity.isSticked() ? View.VISIBLE : View.GONE);
      setOnClickListener(this);
      contentView.setOnClickListener(this);
      if (showFollowButton) {
        userView.showFollowButton();
      }
      // only the last item shows the bottom border line
      bottomBorderLine.setVisibility(position == count - 1 ? View.VISIBLE : View.GONE);
    }

  }

  @Override
  public void onClick(View v) {
    // The instanceof check also rejects a null related object, so a click with no stored post does
    // nothing.
    if (activity != null && activity.getRelatedObject() instanceof TimelinePost) {
      TimelinePost post = (TimelinePost) activity.getRelatedObject();
      Router.sharedRouter().open("post/" + post.get_id());
    }
  }

  private OnClickListener onCommentClick = new OnClickListener() {
    @Override
    public void onClick(View v) {
      if (activity != null) {
        TimelinePost post = (TimelinePost) activity.getRelatedObject();
        // The extras tell the post screen which post to open, to show the keyboard, and that it
        // was reached from the timeline.
        Intent intent = new Intent(getContext(), UGCActivity.class);
        intent.putExtra("postId", post.get_id());
        intent.putExtra("showKeyboard", true);
        intent.putExtra("source", "timeline");
        getContext().startActivity(intent);
      }
    }
  };

  private OnClickListener onVoteClick = new OnClickListener() {
    @Override
    public void onClick(View v) {
      if (activity != null) {
        TimelinePost post = (TimelinePost) activity.getRelatedObject();
        TimelinePostAPI timelinePostAPI = RetrofitAdapter.getInstance(true)
                                                         .create(TimelinePostAPI.class);
        // Toggles the post's state and count locally right after sending the request, without
        // awaiting a result: 2 votes and not voted sends votePost, then shows 3 and voted. Passing
        // this to setVote keeps the same listener attached.
        if (post.getVoted()) {
          timelinePostAPI.unvotePost(post.get_id(), "", new SimpleApiListener<>());
          post.setVoted(false);
          post.setVoteCount(post.getVoteCount() - 1);
        } else {
          timelinePostAPI.votePost(post.get_id(), "", new SimpleApiListener<>());
          post.setVoted(true);
          post.setVoteCount(post.getVoteCount() + 1);
        }
        contentActionBar.setVote(post.getVoteCount(), post.getVoted(), this);
      }
    }
  };

  private OnClickListener onRepostClick = new OnClickListener() {
    @Override
    public void onClick(View v) {
      Intent intent = new Intent(getContext(), RepostActivityActivity.class);
      intent.putExtra("activityId", activity.get_id());
      getContext().startActivity(intent);
    }
  };

}
