package in.renvalio.Yuki.data.chat;

import in.renvalio.Yuki.data.User;

import java.io.Serializable;

/**
 * A notification in a notification channel. Type t: 2 invitation to a group, 3 application to
 * join, 4 group recommendation, 9 application approved. Status: 1 pending, 2 accepted, 3 rejected.
 * isUnread is kept by the app only.
 */
public class ChatNotification implements Serializable {
    private String _id;
    private int t;
    private User sender;
    private String content;
    private long insertedTime;
    private String groupId;
    private boolean chatGroupChannel;
    private int status;
    private String url;
    private boolean isUnread;

    public String get_id() {
        return _id;
    }

    public int getT() {
        return t;
    }

    public User getSender() {
        return sender;
    }

    public String getContent() {
        return content;
    }

    public long getInsertedTime() {
        return insertedTime;
    }

    public String getGroupId() {
        return groupId;
    }

    public boolean isChatGroupChannel() {
        return chatGroupChannel;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUrl() {
        return url;
    }

    public boolean isUnread() {
        return isUnread;
    }

    public void setIsUnread(boolean isUnread) {
        this.isUnread = isUnread;
    }
}
