package in.renvalio.Yuki.data.chat;

import in.renvalio.Yuki.data.Image;

import io.rong.imlib.model.Conversation;

import java.io.Serializable;

/**
 * A chat group. userId is its owner, no the number people search it by, userChatGroup the current
 * user's membership (null when not a member). Status 2 means it can be found by search. The
 * conversation is only attached while the group is listed, and is never stored.
 */
public class ChatGroup implements Serializable, WaveItem {
    private static final long serialVersionUID = 1L;

    private transient Conversation conversation;

    private String _id;
    private String no;
    private String userId;
    private String name;
    private Image icon;
    private String intro;
    private int level;
    private int memberCount;
    private int memberLimit;
    private int status;
    private UserChatGroup userChatGroup;

    /**
     * Takes every stored field of the other group; the conversation stays as it is.
     */
    public void copyFrom(ChatGroup other) {
        this._id = other._id;
        this.no = other.no;
        this.userId = other.userId;
        this.name = other.name;
        this.icon = other.icon;
        this.intro = other.intro;
        this.level = other.level;
        this.memberCount = other.memberCount;
        this.memberLimit = other.memberLimit;
        this.status = other.status;
        this.userChatGroup = other.userChatGroup;
    }

    /**
     * True while the owner is still alone in the group.
     */
    public boolean isMemberLess() {
        return memberCount <= 1;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getNo() {
        return no;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public Image getIcon() {
        return icon;
    }

    public void setIcon(Image icon) {
        this.icon = icon;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public int getMemberLimit() {
        return memberLimit;
    }

    public int getStatus() {
        return status;
    }

    public UserChatGroup getUserChatGroup() {
        return userChatGroup;
    }

    public void setUserChatGroup(UserChatGroup userChatGroup) {
        this.userChatGroup = userChatGroup;
    }

    @Override
    public Conversation getConversation() {
        return conversation;
    }

    public void setConversation(Conversation conversation) {
        this.conversation = conversation;
    }

    @Override
    public long getLastMessageTime() {
        return conversation == null ? 0 : conversation.getSentTime();
    }
}
