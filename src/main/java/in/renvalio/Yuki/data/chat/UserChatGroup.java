/*
 * Holds one user's membership record in one chat group; each side appears both as an id and as an
 * optional embedded object. The role field feeds the two role checks, and most fields have setters
 * so the record can be updated in place.
 */
package in.renvalio.Yuki.data.chat;

import in.renvalio.Yuki.data.User;

import java.io.Serializable;

/**
 * A user's membership of a chat group. Role 1 is the owner and 2 an admin; lastActiveTime is in
 * seconds.
 */
public class UserChatGroup implements Serializable {
    /**
     * Fixed at 1 so Java serialization keeps reading stored instances while the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * A role of 0 or any value other than these two makes both isOwner and isAdmin false.
     */
    public static final int ROLE_OWNER = 1;
    public static final int ROLE_ADMIN = 2;

    private String _id;
    private String userId;
    private User user;
    private String groupId;
    /**
     * The embedded ChatGroup may point back here through its own userChatGroup; Java serialization
     * keeps such a cycle as shared references.
     */
    private ChatGroup chatGroup;
    private int level;
    private String levelIntro;
    private int role;
    private boolean enablePushMessage;
    private long lastActiveTime;

    public boolean isOwner() {
        return role == ROLE_OWNER;
    }

    /**
     * An owner is not an admin here: role 1 gives isOwner true and isAdmin false, so a check for
     * either right needs both calls.
     */
    public boolean isAdmin() {
        return role == ROLE_ADMIN;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public User getUser() {
        return user;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public ChatGroup getChatGroup() {
        return chatGroup;
    }

    public void setChatGroup(ChatGroup chatGroup) {
        this.chatGroup = chatGroup;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getLevelIntro() {
        return levelIntro;
    }

    public void setLevelIntro(String levelIntro) {
        this.levelIntro = levelIntro;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public boolean isEnablePushMessage() {
        return enablePushMessage;
    }

    public void setEnablePushMessage(boolean enablePushMessage) {
        this.enablePushMessage = enablePushMessage;
    }

    public long getLastActiveTime() {
        return lastActiveTime;
    }

    public void setLastActiveTime(long lastActiveTime) {
        this.lastActiveTime = lastActiveTime;
    }
}
