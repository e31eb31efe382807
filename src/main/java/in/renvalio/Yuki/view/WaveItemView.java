package in.renvalio.Yuki.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.usepropeller.routable.Router;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.app.chat.ChatGroupInfoActivity;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.data.chat.ChatGroup;
import in.renvalio.Yuki.data.chat.ChatMessage;
import in.renvalio.Yuki.data.chat.NotificationChannel;
import in.renvalio.Yuki.data.chat.StrangeWaveItem;
import in.renvalio.Yuki.data.chat.WaveItem;
import in.renvalio.Yuki.misc.ChatAtKeeper;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.misc.TimeUtils;
import in.renvalio.Yuki.misc.chat.UserDao;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

/**
 * List row for one WaveItem. setUp fills it either from a chat Conversation or from a
 * NotificationChannel.
 */
public class WaveItemView extends RelativeLayout {

    @Bind(R.id.iconView) ImageView iconView;
    @Bind(R.id.notificationCountView) View unreadView;
    @Bind(R.id.nameView) TextView nameView;
    @Bind(R.id.alertTextView) TextView alertView;
    @Bind(R.id.infoView) TextView infoView;
    @Bind(R.id.timeView) TextView timeView;
    @Bind(R.id.enterArrowView) View enterArrowView;
    @Bind(R.id.seperateLine) View seperateLine;
    @Bind(R.id.seperateBottom) View seperateBottom;

    /**
     * Only User and ChatGroup items react. Any other type, or a click before setUp, does nothing.
     */
    @OnClick(R.id.iconView)
    void onIconClick() {
        if (waveItem instanceof User) {
            Router.sharedRouter().open("user/" + ((User) waveItem).get_id());
        } else if (waveItem instanceof ChatGroup) {
            Intent intent = new Intent(getContext(), ChatGroupInfoActivity.class);
            intent.putExtra("chatGroupId", ((ChatGroup) waveItem).get_id());
            getContext().startActivity(intent);
        }
    }

    private UserDao userDao;
    private WaveItem waveItem;

    public WaveItemView(Context context) {
        super(context);
        init();
    }

    public WaveItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_wave_item, this);
        ButterKnife.bind(this, this);

        userDao = new UserDao(getContext());

        setBackgroundResource(R.drawable.bg_white_gray);
    }


    /**
     * position is zero-based and total is the row count. Only the last row (position + 1 == total)
     * shows the bottom separator instead of the line. A null item is stored, and the row keeps
     * whatever it showed before.
     */
    public void setUp(WaveItem waveItem, int position, int total) {
        this.waveItem = waveItem;

        if (waveItem == null) {
            return;
        }

        // 设置icon
        if (waveItem instanceof NotificationChannel && waveItem.getIcon() != null) {
            ImageDisplayHelper.displayAvatar(waveItem.getIcon().getUrl(), iconView);
        } else if (waveItem.getIcon() != null) {
            ImageDisplayHelper.displayAvatar(waveItem.getIcon().getUrlInDp(
                    getContext(), 46, 46), iconView);
        }

        // Items of type StrangeWaveItem show an entry arrow in place of the time.
        enterArrowView.setVisibility(waveItem instanceof StrangeWaveItem ? VISIBLE :
                GONE);
        timeView.setVisibility(waveItem instanceof StrangeWaveItem ? GONE :
                VISIBLE);

        // name
        nameView.setText(waveItem.getName());

        // 评论、私信、系统通知、聊天组
        seperateLine.setVisibility((position + 1) != total ? VISIBLE : GONE);
        seperateBottom.setVisibility((position + 1) != total ? GONE : VISIBLE);

        // A conversation wins over the NotificationChannel branch. If neither applies, the unread
        // badge, time, info and alert keep their previous values.
        Conversation conversation = waveItem.getConversation();
        if (conversation != null) {
            Log.d("mzulev5", waveItem.getName() + " -> " + getLatestMessageContent(conversation, null, false));

            unreadView.setVisibility(conversation.getUnreadMessageCount() > 0 ?
                    VISIBLE : GONE);
            timeView.setText(TimeUtils.formatReceiveTime(conversation.getSentTime()));

            // Prefix shown while ChatAtKeeper reports an @ mention for this conversation's target.
            String alertText = ChatAtKeeper.isAtted(conversation.getTargetId()) ?
                    "[有人@我] " : "";
            alertView.setText(alertText);

            // User
            String userId = conversation.getSenderUserId();
            // The result may be null. getLatestMessageContent then leaves out the sender name.
            final User user = userDao.read(userId, true,
                    new SimpleApiListener<User>());
            // The sender name is only prefixed when the row is not a single User.
            infoView.setText(getLatestMessageContent(conversation, user,
                            !(waveItem instanceof User)));

            infoView.setVisibility(VISIBLE);
            alertView.setVisibility(VISIBLE);
        } else if (waveItem instanceof NotificationChannel) {
            int count = ((NotificationChannel) waveItem).getUnreadCount();
            String content = ((NotificationChannel) waveItem).getLastMessage();

            if (waveItem.getLastMessageTime() > 0) {
                timeView.setText(TimeUtils.formatReceiveTime(waveItem.getLastMessageTime()));
            } else {
                timeView.setText("");
            }

            // Unlike conversations, this count is not capped at 999.
            if (count > 0) {
                infoView.setText("[" + count + " 条] " + content);
            } else {
                infoView.setText(content);
            }

            // TextUtils.isEmpty also treats a null message as empty.
            infoView.setVisibility(TextUtils.isEmpty(content) ? GONE : VISIBLE);
            alertView.setVisibility(GONE);
            unreadView.setVisibility(count > 0 ? VISIBLE : GONE);
        }
    }

    /**
     * Builds "[count 条] sender: text". For example, 3 unread, group sender "A" and text "hi" give
     * "[3 条] A: hi". More than 999 unread shows "[999+ 条] ".
     */
    private String getLatestMessageContent(Conversation conversation, User from, boolean isGroup)
    {
        String unreadCountStr = "";
        if (conversation.getUnreadMessageCount() > 999) {
            unreadCountStr = "[999+ 条] ";
        } else if (conversation.getUnreadMessageCount() > 0) {
            unreadCountStr = "[" + conversation.getUnreadMessageCount() + " 条] ";
        }

        String content = "";
        if (from != null && isGroup) {
            content += from.getNickname() + ": ";
        }

        // The count goes in front of the sender prefix.
        content = unreadCountStr + content;

        MessageContent messageContent = conversation.getLatestMessage();
        if (messageContent instanceof TextMessage) {
            content += ((TextMessage) messageContent).getContent();
        } else if (messageContent instanceof ImageMessage) {
            content += "[图片]";
        } else if (messageContent instanceof ChatMessage) {
            // ChatMessage replaces the sender prefix and keeps only the count.
            content = unreadCountStr + ((ChatMessage)messageContent).getContent();
        } else if (messageContent instanceof VoiceMessage) {
            content += "[语音]";
        } else {
            // Also used when the latest message is null.
            content += "未知类型";
        }

        return content;
    }
}
