/*
 * Row of seven equal square slots showing chat group members. The constructors inflate the layout
 * and bind the slots into an array. setUp sizes the slots from the view's measured width and fills
 * them with member avatars. The slot right after the last member becomes an add button that
 * reports clicks to an optional Callback.
 */
package in.renvalio.Yuki.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.chat.UserChatGroup;
import in.renvalio.Yuki.misc.ImageDisplayHelper;

public class MemberBriefView extends LinearLayout {
  @Bind({R.id.avatar0, R.id.avatar1, R.id.avatar2, R.id.avatar3, R.id.avatar4, R.id.avatar5, R.id.avatar6})
  ImageView[] avatarViews;
  private Callback callback;

  public MemberBriefView(Context context) {
    super(context);
    init();
  }

  public MemberBriefView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  private void init() {
    LayoutInflater.from(getContext()).inflate(R.layout.view_member_brief, this);
    ButterKnife.bind(this, this);
  }

  /**
   * Relies on getMeasuredWidth, so the row must already have been measured or every slot is sized
   * from a width of 0.
   */
  public void setUp(UserChatGroup ...members) {
    int padding = getResources().getDimensionPixelSize(R.dimen.page_padding);
    // Splits the free width evenly after the paddings and the six gaps between seven slots. For
    // example, a width of 720 with no padding and a page_padding of 16 gives (720 - 6*16) / 7 = 89
    // px per slot.
    int width = (getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - (avatarViews.length - 1) * padding) / avatarViews.length;
    for (int i = 0; i < avatarViews.length; i++) {
      // Three members fill slots 0 to 2 with avatars, slot 3 becomes the add button, and slots 4
      // to 6 stay invisible. Seven or more members fill every slot with an avatar and leave no add
      // button.
      if (i > members.length) {
        avatarViews[i].setVisibility(INVISIBLE);
      } else {
        avatarViews[i].setVisibility(VISIBLE);
        if (i < members.length) {
          // Clears any listener left over from a call where this slot was the add button.
          avatarViews[i].setOnClickListener(null);
          ImageDisplayHelper.displayAvatar(members[i].getUser(), avatarViews[i], width);
        } else {
          // the slot right after the last member becomes the add button
          avatarViews[i].setImageResource(R.drawable.btn_chat_group_add_member);
          avatarViews[i].setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
              if (callback != null) {
                callback.onAddMemberClick();
              }
            }
          });
        }
      }
      // Every slot gets the square size, including invisible ones, because INVISIBLE slots still
      // take up space and keep the spacing even.
      ViewGroup.LayoutParams layoutParams = avatarViews[i].getLayoutParams();
      layoutParams.width = width;
      layoutParams.height = width;
      avatarViews[i].setLayoutParams(layoutParams);
    }
  }

  public interface Callback {
    void onAddMemberClick();
  }

  /**
   * May be null, in which case taps on the add button do nothing.
   */
  public void setCallback(Callback callback) {
    this.callback = callback;
  }

  public Callback getCallback() {
    return callback;
  }
}
