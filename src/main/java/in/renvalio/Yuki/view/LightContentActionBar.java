/*
 * Action bar row with comment, vote and repost buttons, each paired with a count label. The
 * constructors inflate the layout and bind the fields. Callers then chain setComment, setVote and
 * setRepost, each of which returns this. The comment click goes straight to the caller's listener.
 * Vote and repost clicks go through this class's onClick, which checks for a logged-in user before
 * handing off to the stored listener. When nobody is logged in, it opens the login screen instead.
 */
package in.renvalio.Yuki.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.DataReader;

public class LightContentActionBar extends RelativeLayout implements View.OnClickListener {
  @Bind(R.id.commentButton) View commentButton;
  @Bind(R.id.voteButton) View voteButton;
  @Bind(R.id.repostButton) View repostButton;
  @Bind(R.id.commentCountView) TextView commentCountView;
  @Bind(R.id.voteCountView) TextView voteCountView;
  @Bind(R.id.repostCountView) TextView repostCountView;
  private OnClickListener repostClick;
  private OnClickListener voteClick;

  public LightContentActionBar(Context context) {
    super(context);
    init(context, null);
  }

  public LightContentActionBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  public LightContentActionBar(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context, attrs);
  }

  /**
   * Inflation has to happen before ButterKnife.bind, because binding looks up the ids among the
   * children just attached to this view. The attrs argument is accepted but not read.
   */
  private void init(Context context, AttributeSet attrs) {
    LayoutInflater.from(context).inflate(R.layout.layout_light_content_action_bar, this);
    ButterKnife.bind(this, this);
  }

  /**
   * A count of zero or below shows a fixed word label instead of the number. For example, 3 shows
   * "3" and 0 shows the label.
   */
  public LightContentActionBar setComment(int numberOfComments, OnClickListener commentClick) {
    if (numberOfComments > 0) {
      commentCountView.setText(String.valueOf(numberOfComments));
    } else {
      commentCountView.setText("回复");
    }
    commentButton.setOnClickListener(commentClick);
    return this;
  }

  public LightContentActionBar setVote(int numberOfStars, boolean hasStarred,
                                       OnClickListener onClickListener) {
    if (numberOfStars > 0) {
      voteCountView.setText(String.valueOf(numberOfStars));
    } else {
      voteCountView.setText("点赞");
    }

    // The starred state drives both the selected flag and the text colour: red when starred, light
    // gray when not.
    voteCountView.setSelected(hasStarred);
    voteCountView.setTextColor(getResources().getColor(hasStarred ? R.color.Red
            : R.color.LightGray));
    // The button listens through this class so that onClick can check for a login first. The
    // caller's listener is kept in voteClick and only runs once a user is logged in.
    voteButton.setOnClickListener(this);

    voteClick = onClickListener;

    return this;
  }

  public LightContentActionBar setRepost(int numberOfRepost, OnClickListener repostClick) {
    // The repost button is made visible here, so it only shows once setRepost has been called.
    repostButton.setVisibility(VISIBLE);

    if (numberOfRepost > 0) {
      repostCountView.setText(String.valueOf(numberOfRepost));
    } else {
      repostCountView.setText("转发");
    }

    repostButton.setOnClickListener(this);

    this.repostClick = repostClick;

    return this;
  }

  /**
   * Only the vote and repost buttons reach this method. A user counts as logged in when DataReader
   * returns a non-null current user.
   */
  @Override public void onClick(View v) {
    if (v == voteButton) {
      boolean isLogin = DataReader.getInstance().getCurrentUser() != null;
      if (!isLogin) {
        // Casting getContext() to Activity requires that this bar be inflated with an Activity
        // context.
        LoginReminderWindow.init((Activity) getContext()).show("登录后才能点赞哦~");
      } else {
        voteClick.onClick(v);
      }
    } else if (v == repostButton) {
      boolean isLogin = DataReader.getInstance().getCurrentUser() != null;
      if (!isLogin) {
        LoginReminderWindow.init((Activity) getContext()).show("登录后才能转发哦~");
      } else {
        repostClick.onClick(v);
      }
    }
  }
}
