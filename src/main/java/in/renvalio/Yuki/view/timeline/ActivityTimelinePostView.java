/*
 * Renders a full feed item for an activity wrapping a timeline post: author header, post text,
 * image grid and a vote/comment/repost bar. The constructors inflate and bind the children. setUp
 * stores the activity and either hides the view or fills it from the post, and the click handlers
 * later read that stored activity. Commenting opens a reply screen for the post itself, and this
 * item has no position-based border.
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
import in.renvalio.Yuki.app.timeline.ReplyTimelinePostActivity;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.Activity;
import in.renvalio.Yuki.data.TimelinePost;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.view.ContentActionBar;
import in.renvalio.Yuki.view.HyperlinkTextView;
import in.renvalio.Yuki.view.ImageGridView;
import in.renvalio.Yuki.view.UserView;

public class ActivityTimelinePostView extends RelativeLayout implements View.OnClickListener {

  @Bind(R.id.userView)
  UserView userView;
  @Bind(R.id.contentView)
  HyperlinkTextView contentView;
  @Bind(R.id.actionView)
  ContentActionBar contentActionBar;
  @Bind(R.id.imageGridView)
  ImageGridView imageGridView;
  @Bind(R.id.recommendIcon)
  View recommendIcon;
  @Bind(R.id.stickIcon)
  View stickIcon;
  private Activity activity;

  public ActivityTimelinePostView(Context context) {
    super(context);
    init(context, null);
  }

  public ActivityTimelinePostView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  public ActivityTimelinePostView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context, attrs);
  }

  private void init(Context context, AttributeSet attrs) {
    LayoutInflater.from(context).inflate(R.layout.item_activity_post, this);
    ButterKnife.bind(this, this);
  }

  /**
   * The view is hidden unless the activity is non-null, of the timeline-post type and has both an
   * owner and a related object. The stored activity is replaced in either case, so later clicks
   * act on the new value.
   */
  public void setUp(final Activity activity, boolean showFollowButton) {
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
      // A post without a subject takes the activity's subject. The change is made on the post
      // object itself, so anything else holding that post sees it too.
      if (post.getSubject() == null) {
        post.setSubject(activity.getSubject());
      }
      userView.setUp(user, post.getInsertedTime());
      contentView.setText(post.getContent(true, true), true);
      // Comment and vote counts come from the post, but the repost count comes from the wrapping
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
        User user = (User) activity.getOwnerObject();
        // The reply screen receives the post with its user set to the activity's owner, filled in
        // just before opening.
        post.setUser(user);
        ReplyTimelinePostActivity.show((android.app.Activity) getContext(), post, null);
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
        // Flips the post's state and count locally right after sending the request, without
        // awaiting a result: 7 votes and already voted sends unvotePost, then shows 6 and not
        // voted. Passing this to setVote keeps the listener attached.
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
      // Repost passes the wrapping activity's id, not the post's id.
      Intent intent = new Intent(getContext(), RepostActivityActivity.class);
      intent.putExtra("activityId", activity.get_id());
      getContext().startActivity(intent);
    }
  };

}
