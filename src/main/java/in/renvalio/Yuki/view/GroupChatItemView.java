/*
 * A list row that shows a chat group's avatar and name, plus a flag that marks groups the user
 * owns. Every constructor inflates the row layout into this view and binds the three fields. setUp
 * then copies data from a UserChatGroup into those fields.
 */
package in.renvalio.Yuki.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.Image;
import in.renvalio.Yuki.data.chat.ChatGroup;
import in.renvalio.Yuki.data.chat.UserChatGroup;
import in.renvalio.Yuki.misc.ImageDisplayHelper;

public class GroupChatItemView extends RelativeLayout {

  @Bind(R.id.avatarView) CircleImageView avatarView;
  @Bind(R.id.titleTextView) TextView titleTextView;
  @Bind(R.id.flagView) TextView flagView;

  public GroupChatItemView(Context context) {
    super(context);
    init(context, null);
  }

  public GroupChatItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  public GroupChatItemView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context, attrs);
  }

  /**
   * Inflating with this as the root attaches the layout's views as children, so the bind that
   * follows finds them inside this view.
   */
  private void init(Context context, AttributeSet attrs) {
    LayoutInflater.from(context).inflate(R.layout.item_group_chat, this);
    ButterKnife.bind(this, this);
  }

  /**
   * A null argument changes nothing. A null inner ChatGroup leaves the avatar and title as they
   * were but still updates the flag. Without an icon the avatar keeps its previous image, which
   * matters when a row is reused.
   */
  public void setUp(UserChatGroup userChatGroup) {
    if (userChatGroup != null) {
      ChatGroup chatGroup = userChatGroup.getChatGroup();
      if (chatGroup != null) {
        Image icon = chatGroup.getIcon();
        if (icon != null) {
          // Asks for an image URL sized for 45 by 45 dp.
          ImageDisplayHelper.displayAvatar(icon.getUrlInDp(getContext(), 45, 45), avatarView);
        }
        titleTextView.setText(chatGroup.getName());
      }
      flagView.setVisibility(userChatGroup.isOwner() ? View.VISIBLE : View.GONE);
    }
  }
}
