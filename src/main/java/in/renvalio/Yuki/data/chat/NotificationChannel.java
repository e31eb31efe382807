/*
 * A WaveItem for a notification channel that carries an id, icon, name, last message text and
 * time, and an unread count. It has no backing Rong conversation. init seeds
 * NotificationChannelDao with three fixed channels made by buildChannel, but only when the DAO
 * holds none.
 */
package in.renvalio.Yuki.data.chat;

import android.content.Context;

import in.renvalio.Yuki.data.Image;
import in.renvalio.Yuki.misc.chat.NotificationChannelDao;

import io.rong.imlib.model.Conversation;

import java.util.List;

public class NotificationChannel implements WaveItem {
    private String _id;

    private Image icon;
    private String name;

    private long lastMessageTime;
    private String lastMessage;
    private int unreadCount;

    public static void init(Context context) {
        NotificationChannelDao notificationChannelDao = new NotificationChannelDao(context);
        List<NotificationChannel> channels = notificationChannelDao.getAll();
        // Seeding happens only when getAll returns null or an empty list. If even one channel is
        // stored, none of the three defaults is added, so a partial set is not filled in here.
        if (channels == null || channels.isEmpty()) {
            NotificationChannel vote = buildChannel("55b9cd027dfea5b4548b4568",
                    "赞",
                    "http://cdn.example/notification_channel/" +
                            "55b9cd027dfea5b4548b4568/582c98be9967ed52d249cf69c489c38d.jpg");

            NotificationChannel reply = buildChannel("55b9cd027dfea5b4548b4567",
                    "回复",
                    "http://cdn.example/notification_channel/" +
                            "55b9cd027dfea5b4548b4567/7aa7fd0e61cfa8c8928968e5ecdc9da5.jpg");

            NotificationChannel at = buildChannel("55b9ccbc7dfea518548b4567",
                    "@",
                    "http://cdn.example/notification_channel/" +
                            "55b9ccbc7dfea518548b4567/091d6f3ec5de2bb428321ab9d9f9c34a.jpg");

            // Each channel is stored by its own save call, in this order.
            notificationChannelDao.save(vote);
            notificationChannelDao.save(reply);
            notificationChannelDao.save(at);
        }
    }

    /**
     * Only id, name and icon are set. lastMessageTime and unreadCount start at 0, and lastMessage
     * starts as null.
     */
    protected static NotificationChannel buildChannel(String _id, String name, String iconUrl) {
        NotificationChannel notificationChannel = new NotificationChannel();
        notificationChannel.set_id(_id);
        notificationChannel.setName(name);
        Image icon = new Image();
        icon.setUrl(iconUrl);
        notificationChannel.setIcon(icon);
        return notificationChannel;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    @Override
    public long getLastMessageTime() {
        return lastMessageTime;
    }

    public void setLastMessageTime(long lastMessageTime) {
        this.lastMessageTime = lastMessageTime;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    @Override
    public Image getIcon() {
        return icon;
    }

    public void setIcon(Image icon) {
        this.icon = icon;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public Conversation getConversation() {
        // This type always returns null, so code using WaveItem.getConversation must handle null
        // for channels.
        return null;
    }
}
