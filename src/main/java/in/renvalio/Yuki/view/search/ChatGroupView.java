/*
 * Shows one chat group as a list row with avatar, name, member count and intro. The constructors
 * inflate view_chat_group into the view and bind its children. The three-argument setUp chooses
 * between the inner separator and the bottom line from the row's position, then delegates to
 * setUp(group), which returns untouched on a null group.
 */
package in.renvalio.Yuki.view.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.chat.ChatGroup;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.view.CircleImageView;

public class ChatGroupView extends LinearLayout {
    @Bind(R.id.avatarView) CircleImageView avatarView;
    @Bind(R.id.titleTextView) TextView titleTextView;
    @Bind(R.id.flagView) TextView flagView;
    @Bind(R.id.introView) TextView introView;
    @Bind(R.id.seperate) View seperate;
    @Bind(R.id.bottomSepLine) View bottomSepLine;

    public ChatGroupView(Context context) {
        super(context);
        init();
    }

    public ChatGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_chat_group, this);
        ButterKnife.bind(this, this);
    }

    /**
     * Example with total 4: index 3 hides seperate and shows bottomSepLine, while indexes 0 to 2
     * do the reverse. With total 0, only index -1 would count as last.
     */
    public void setUp(ChatGroup group, int index, int total) {
        if (index == total - 1) {
            seperate.setVisibility(GONE);
            bottomSepLine.setVisibility(VISIBLE);
        }
        else {
            seperate.setVisibility(VISIBLE);
            bottomSepLine.setVisibility(GONE);
        }
        setUp(group);
    }

    public void setUp(ChatGroup group) {
        if (group == null) {
            return;
        }

        // Without an icon, the bundled global_avatar drawable is set, so a reused row never keeps
        // an earlier group's picture.
        if (group.getIcon() != null) {
            ImageDisplayHelper.displayImage(group.getIcon().getUrl(), avatarView);
        }
        else {
            avatarView.setImageResource(R.drawable.global_avatar);
        }

        titleTextView.setText(group.getName());
        // For example, 8 members with a limit of 50 shows "8/50".
        flagView.setText(group.getMemberCount() + "/" + group.getMemberLimit());
        // Null and empty intros both hide the view, so an absent intro takes no space in the row.
        if (group.getIntro() == null || group.getIntro().length() == 0) {
            introView.setVisibility(GONE);
        }
        else {
            introView.setVisibility(VISIBLE);
            introView.setText(group.getIntro());
        }
    }

}
