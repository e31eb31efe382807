/*
 * Draws one member row of a chat group list. Each constructor inflates the row layout into the
 * view itself and binds the child fields. setUp then fills them from a UserChatGroup. The caller
 * supplies the position-dependent flags: whether this row opens the owner, admin or member
 * section, which shows a titled header, and whether the separator line and bottom spacer appear.
 * Each setUp call sets every one of these visibilities again, so a reused row does not keep the
 * previous member's header or separators.
 */
package in.renvalio.Yuki.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.data.chat.UserChatGroup;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.misc.TimeUtils;
import in.renvalio.peterson.misc.DensityUtil;

import io.vov.vitamio.utils.Log;

public class ChatGroupMemberItemView extends RelativeLayout {

    @Bind(R.id.sectionView)
    View sectionView;

    @Bind(R.id.titleTextView)
    TextView titleTextView;

    @Bind(R.id.avatarView)
    ImageView avatarView;

    @Bind(R.id.levelView)
    TextView levelView;

    @Bind(R.id.nicknameView)
    TextView nicknameView;

    @Bind(R.id.lastActiveTime)
    TextView lastActiveTimeView;

    @Bind(R.id.introView)
    TextView introView;

    @Bind(R.id.seperateLine)
    View seperateLine;

    @Bind(R.id.seperateBottom)
    View seperateBottom;

    public ChatGroupMemberItemView(Context context) {
        super(context);
        init();
    }

    public ChatGroupMemberItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflating with this as the root attaches the layout's children under this
        // RelativeLayout. The bind call must come after it, or the required ids cannot be found.
        inflater.inflate(R.layout.view_chat_group_member_item, this);
        ButterKnife.bind(this, this);
    }

    /**
     * At most one of the three isFirst flags is expected to matter. If several are true, owner
     * beats admin and admin beats member.
     */
    public void setUp(UserChatGroup userChatGroup, boolean showSepline, boolean isFirstOwner, boolean isFirstAdmin, boolean isFirstMember, boolean isBottom) {
        // A null entry or a null user returns before anything is touched, so the row keeps
        // whatever a previous setUp drew.
        if(userChatGroup == null || userChatGroup.getUser() == null) {
            return;
        }

        // For example, isFirstOwner=false and isFirstAdmin=true shows the header with the admin
        // title. With all three flags false, the header is removed with GONE.
        if (isFirstOwner || isFirstAdmin || isFirstMember) {
            if (isFirstOwner) {
                titleTextView.setText("群主");
            } else if (isFirstAdmin) {
                titleTextView.setText("管理员");
            } else {
                titleTextView.setText("成员");
            }

            sectionView.setVisibility(View.VISIBLE);
        } else {
            sectionView.setVisibility(View.GONE);
        }
        User user = userChatGroup.getUser();
        // The avatar size is 40dp converted to pixels for the current screen density.
        ImageDisplayHelper.displayAvatar(user, avatarView, DensityUtil.dip2px(getContext(), 40));

        nicknameView.setText(user.getNickname());

        introView.setText(user.getIntro());
        // TextUtils.isEmpty treats null and "" alike, so a missing intro collapses the line
        // instead of leaving an empty gap.
        introView.setVisibility(TextUtils.isEmpty(user.getIntro()) ? View.GONE : View.VISIBLE);

        seperateLine.setVisibility(showSepline ? View.VISIBLE : View.GONE);
        seperateBottom.setVisibility(isBottom ? View.VISIBLE : View.GONE);

        levelView.setText(userChatGroup.getLevelIntro());
        // The stored time is multiplied by 1000, so it is taken as seconds and passed to the
        // formatter in milliseconds. A value of 0 or less clears the text so a reused row shows no
        // stale time.
        if(userChatGroup.getLastActiveTime() > 0) {
            lastActiveTimeView.setText(TimeUtils.formatReceiveTime(userChatGroup.getLastActiveTime() * 1000));
        } else {
            lastActiveTimeView.setText("");
        }
    }

    /**
     * Runs through the binder's debounced click listener on the section header.
     */
    @OnClick(R.id.sectionView)
    void onClick(View view) {
        Log.d("smhjsw", "hello world");
    }
}
