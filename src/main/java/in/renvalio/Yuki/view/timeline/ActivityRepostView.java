/*
 * Renders one feed item for a user activity that reposts another activity: author header,
 * reposting text, the embedded original and a vote/comment/repost bar. The constructors inflate
 * the item layout into this view and bind its children. setUp then stores the activity that every
 * click handler reads, and either hides the whole view or fills the children. overrideVoteListener
 * and overrideCommentListener also read the stored activity, so they belong after a setUp call
 * with a non-null activity.
 */
package in.renvalio.Yuki.view.timeline;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.usepropeller.routable.Router;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.ActivityAPI;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.app.repost.RepostActivityActivity;
import in.renvalio.Yuki.app.timeline.ReplyActivityActivity;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.Activity;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.view.ContentActionBar;
import in.renvalio.Yuki.view.HyperlinkTextView;
import in.renvalio.Yuki.view.UserView;

public class ActivityRepostView  extends RelativeLayout implements View.OnClickListener {

  @Bind(R.id.userView)
  UserView userView;
  @Bind(R.id.contentView)
  HyperlinkTextView contentView;
  @Bind(R.id.repostContentView)
  RepostContentView repostContentView;
  @Bind(R.id.actionView)
  ContentActionBar actionView;
  @Bind(R.id.recommendIcon)
  View recommendIcon;
  @Bind(R.id.stickIcon)
  View stickIcon;
  /**
   * Set by setUp and read by every listener; it is null after setUp(null, ...).
   */
  private Activity activity;

  public ActivityRepostView(Context context) {
    super(context);
    init(context, null);
  }

  public ActivityRepostView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  public ActivityRepostView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context, attrs);
  }

  /**
   * Inflating with this as root attaches the layout's children to this view, so ButterKnife can
   * then find each bound id; binding first would fail the required-view lookups.
   */
  private void init(Context context, AttributeSet attrs) {
    LayoutInflater.from(context).inflate(R.layout.item_activity_repost, this);
    ButterKnife.bind(this, this);
  }

  /**
   * Returns this for chaining. The view is hidden unless the activity is non-null, of the
   * user-activity type and has an owner; a timeline-post activity, for example, yields GONE and
   * leaves the children as an earlier call left them.
   */
  public ActivityRepostView setUp(final Activity activity,
                                  boolean showFollowButton,
                                  boolean enableEllipsize) {
    this.activity = activity;
    if (activity == null || activity.getType() != Activity.TYPE_USER_ACTIVITY || activity.getOwnerObject() == null) {
      setVisibility(View.GONE);
    } else {
      setVisibility(View.VISIBLE);
      // The owner is cast to User here and the related object to Activity below, so the activity
      // must carry objects of those types.
      User user = (User) activity.getOwnerObject();
      userView.setUp(user, activity.getPostedTime());
      // Null or empty content falls back to a fixed label so the text row is never blank.
      String text = TextUtils.isEmpty(activity.getContent()) ? "转发" : activity.getContent();
      contentView.setText(text, false);
      repostContentView.setUp((Activity) activity.getRelatedObject(), enableEllipsize, true);
      actionView.setVote(activity.getVoteCount(), activity.isVoted(), onVoteClick)
                .setComment(activity.getReplyCount(), onCommentClick)
                .setRepost(activity.getRepostCount(), onRepostClick);
      recommendIcon.setVisibility(activity.isRecommended() ? View.VISIBLE : View.GONE);
      stickIcon.setVisibility(activity.isSticked() ? View.VISIBLE : View.GONE);
      setOnClickListener(this);
      contentView.setOnClickListener(this);
      if (showFollowButton) {
        userView.showFollowButton();
      }
    }
    return this;
  }

  public void overrideVoteListener(OnClickListener onClickListener) {
    actionView.setVote(activity.getVoteCount(), activity.isVoted(), onClickListener);
  }

  public void overrideCommentListener(OnClickListener onClickListener) {
    actionView.setComment(activity.getReplyCount(), onClickListener);
  }

  public ActivityRepostView showUserFollowButton() {
    userView.showFollowButton();
    return this;
  }


  @Override
  public void onClick(View v) {
    // Opens the detail route through the shared Router, e.g. id "a1" gives "activity/a1".
    Router.sharedRouter().open("activity/" + activity.get_id());
  }

  private OnClickListener onCommentClick = new OnClickListener() {
    @Override
    public void onClick(View v) {
      if (activity != null) {
        ReplyActivityActivity.show(
          (android.app.Activity) getContext(),
          activity,
          null,
          true);
      }
    }
  };

  private OnClickListener onVoteClick = new OnClickListener() {
    @Override
    public void onClick(View v) {
      // Applies the toggle locally right after sending the request, without waiting for a
      // response: count 4 and not voted sends vote, then shows 5 and voted. Re-setting the bar
      // with this keeps the same listener attached.
      if (activity != null) {
        ActivityAPI api = RetrofitAdapter.getInstance(true).create(ActivityAPI.class);
        if (activity.isVoted()) {
          api.unvote(activity.get_id(), new SimpleApiListener<>());
          activity.setVoted(false);
          activity.setVoteCount(activity.getVoteCount() - 1);
        } else {
          api.vote(activity.get_id(), new SimpleApiListener<>());
          activity.setVoted(true);
          activity.setVoteCount(activity.getVoteCount() + 1);
        }
        actionView.setVote(activity.getVoteCount(), activity.isVoted(), this);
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

  public void hideActionBar() {
    actionView.setVisibility(GONE);
  }

}
