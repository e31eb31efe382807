/*
 * Shows a full-width popup offering two ways to contribute a video, by link or from a computer,
 * plus a close button. All three buttons share one click listener, which opens the chosen activity
 * and then dismisses the popup.
 */
package in.renvalio.Yuki.view;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.video.ContributeVideoActivity;
import in.renvalio.Yuki.app.video.VideoURLInputActivity;
import in.renvalio.Yuki.data.DataReader;

public class PostAnimePopup extends PopupWindow {

  private Activity mContext;
  private View btnLink;
  private View btnComputer;
  private View btnClose;

  public PostAnimePopup(Activity context) {
    super(context);
    setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
    mContext = context;
    initLayout();
  }

  private void initLayout() {
    View contentView = (LayoutInflater.from(mContext)).inflate(R.layout.view_post_pop, null);
    btnLink = contentView.findViewById(R.id.btnLink);
    btnComputer = contentView.findViewById(R.id.btnComputer);
    btnClose = contentView.findViewById(R.id.btnClose);
    btnLink.setOnClickListener(mOnClickListener);
    btnComputer.setOnClickListener(mOnClickListener);
    btnClose.setOnClickListener(mOnClickListener);
    setContentView(contentView);
  }

  /**
   * Compares the clicked view by identity with the stored buttons, so it only reacts to the views
   * found in initLayout.
   */
  View.OnClickListener mOnClickListener = new View.OnClickListener() {

    @Override
    public void onClick(View view) {
      if (view == btnLink) {
        // Link contribution requires a signed-in user; otherwise a login reminder is shown, and
        // the early return keeps the popup open.
        if (DataReader.getInstance().getCurrentUser() == null) {
          LoginReminderWindow.init(mContext).show("登录后才能投稿哦~");
          return;
        }
        Intent intent = new Intent(mContext, VideoURLInputActivity.class);
        mContext.startActivity(intent);
      } else if (view == btnComputer) {
        Intent intent = new Intent(mContext, ContributeVideoActivity.class);
        mContext.startActivity(intent);
      }
      // Reached by the close button and by both launch buttons after they start their activity.
      PostAnimePopup.this.dismiss();
    }
  };
}
