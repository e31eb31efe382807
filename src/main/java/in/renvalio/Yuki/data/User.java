/*
 * Represents an account: both the signed-in user (token, RongCloud credentials, notification
 * counters) and other users shown in lists, profiles and chat. Identity is _id alone; equals and
 * hashCode read nothing else, and the author checks in Topic and TopicReply depend on that. Static
 * helpers convert gender and birthday to display text and back, read the current user from
 * DataReader (directly or on a background thread), and cache data under the "User" key. It also
 * acts as a chat list item, taking its label, icon and last-message time from nickname, avatar and
 * an attached Conversation.
 */
package in.renvalio.Yuki.data;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.chat.WaveItem;

import io.rong.imlib.model.Conversation;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;

public class User implements Serializable, Verifiable, WaveItem {

    private static final long serialVersionUID = 2L;
    public static final int GENDER_MALE = 1;
    public static final int GENDER_FEMALE = 2;
    public static final int GENDER_OTHER = 0;
    public static final int ROLE_ANIME_STUDIO = 1;

    /**
     * Transient, so it is dropped on serialization; a deserialized user has no conversation, and
     * getLastMessageTime then gives 0.
     */
    private transient Conversation conversation;

    private String _id;

    private String nickname;
    private Image avatar;
    private String intro;
    private int gender;

    /**
     * Seconds since the epoch, with 0 meaning unset; displayBirthday multiplies by 1000 to build a
     * Date.
     */
    private long birthday;
    private String qq;
    private String location;

    private int age;

    private String[] authorities;
    private String[] authorityDes;

    private Map<Integer, String> roleIntro;
    private Anime[] animes;

    /**
     * Boxed, so an absent server value stays null; isFollowing reads null as false.
     */
    private Boolean isFollowing;
    private int followerCount;
    private int followingCount;
    private int boardCount;
    private float coinCount;
    private int picCount;
    private int topicCount;
    private int commentCount;
    private int epCount;
    private long epPlayCount;
    private int followedNewEpCount;
    private int newNotificationCount;
    private boolean isFollower;
    private boolean isAdmin;
    private int audioCount;
    private ThirdPartyAccount[] thirdPartyAccounts;

    private int followingBoardCount;

    private int[] roles;
    private Image background;

    private String token;
    private boolean checked;

    private boolean rongCloudActivated;
    private String rongCloudToken;

    private boolean deviceBound;

    private boolean blocked;

    public int[] getRoles() {
        return roles;
    }

    public long getEpPlayCount() {
        return epPlayCount;
    }

    public Map<Integer, String> getRoleIntro() {
        return roleIntro;
    }

    public Anime[] getAnimes() {
        return animes;
    }

    /**
     * True when any entry equals ROLE_ANIME_STUDIO. Roles {3, 1} give true, stopping at the second
     * entry; an empty array gives false.
     */
    public boolean isAnimeStudio() {
        boolean isAnimeStudio = false;
        for (int role : roles) {
            if (role == ROLE_ANIME_STUDIO) {
                isAnimeStudio = true;
                break;
            }
        }
        return isAnimeStudio;
    }

    public boolean isDeviceBound() {
        return deviceBound;
    }

    public void setDeviceBound(boolean deviceBound) {
        this.deviceBound = deviceBound;
    }

    public boolean isFollower() {
        return isFollower;
    }

    public void setIsFollower(boolean isFollower) {
        this.isFollower = isFollower;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isRongCloudActivated() {
        return rongCloudActivated;
    }

    public void setRongCloudActivated(boolean rongCloudActivated) {
        this.rongCloudActivated = rongCloudActivated;
    }

    public String getRongCloudToken() {
        return rongCloudToken;
    }

    public void setRongCloudToken(String rongCloudToken) {
        this.rongCloudToken = rongCloudToken;
    }

    public int getFollowingBoardCount() {
        return followingBoardCount;
    }

    public void setFollowingBoardCount(int followingBoardCount) {
        this.followingBoardCount = followingBoardCount;
    }

    /**
     * Null is replaced in place by an empty array, so callers such as isProcurator always get an
     * array back.
     */
    public String[] getAuthorities() {
        if (authorities == null) {
            authorities = new String[] {};
        }
        return authorities;
    }

    public void setAuthorities(String[] authorities) {
        this.authorities = authorities;
    }

    public String[] getAuthorityDes() {
        return authorityDes;
    }

    public void setAuthorityDes(String[] authorityDes) {
        this.authorityDes = authorityDes;
    }

    public Image getBackground() {
        return background;
    }

    public void setBackground(Image background) {
        this.background = background;
    }

    public Boolean isFollowing() {
        return isFollowing == null ? false : isFollowing;
    }

    public void setIsFollowing(Boolean isFollowing) {
        this.isFollowing = isFollowing;
    }

    public int getFollowerCount() {
        return followerCount;
    }

    public void setFollowerCount(int followerCount) {
        this.followerCount = followerCount;
    }

    public int getFollowingCount() {
        return followingCount;
    }

    public void setFollowingCount(int followingCount) {
        this.followingCount = followingCount;
    }

    public float getCoinCount() {
        return coinCount;
    }

    public void setCoinCount(float coinCount) {
        this.coinCount = coinCount;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public Image getAvatar() {
        return avatar;
    }

    public void setAvatar(Image avatar) {
        this.avatar = avatar;
    }

    /**
     * Never returns null: a missing nickname becomes the empty string, and line breaks become
     * spaces, so "a\nb" shows as "a b". getName returns the raw field instead.
     */
    public String getNickname() {

        if (nickname != null) {
            return nickname.replace("\n", " ");
        } else {
            return "";
        }
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public ThirdPartyAccount[] getThirdPartyAccounts() {
        return thirdPartyAccounts;
    }

    public void setThirdPartyAccounts(ThirdPartyAccount[] thirdPartyAccounts) {
        this.thirdPartyAccounts = thirdPartyAccounts;
    }

    /**
     * Adjusts only the local follower counter; no request is made here.
     */
    public void followUser() {
        followerCount++;
    }

    public void unFollowUser() {
        // Clamps at zero, so repeated calls cannot go negative: 3 becomes 2, 0 stays 0, and a
        // negative stored value is reset to 0.
        if (followerCount <= 0) {
            followerCount = 0;
        } else {
            followerCount--;
        }
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public int getPicCount() {
        return picCount;
    }

    public void setPicCount(int picCount) {
        this.picCount = picCount;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setBirthday(long date) {
        this.birthday = date;
    }

    public long getBirthday() {
        return birthday;
    }

    public int getAge() {
        // Derived from birthday rather than the age field: the whole years between now and
        // birthday, in seconds, using 365-day years and truncating. A gap of 631,152,000 seconds
        // gives 175,320 hours, 7,305 days and 20 years. A birthday of 0 means unknown and yields
        // 0.
        return birthday == 0 ? 0 : (int) (((System.currentTimeMillis() / 1000) - birthday) / (60 * 60) / 24 / 365);
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getTopicCount() {
        return topicCount;
    }

    public void setTopicCount(int topicCount) {
        this.topicCount = topicCount;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public int getBoardCount() {
        return boardCount;
    }

    public void setBoardCount(int boardCount) {
        this.boardCount = boardCount;
    }

    public int getEpCount() {
        return epCount;
    }

    public void setEpCount(int epCount) {
        this.epCount = epCount;
    }

    /**
     * Female and male get their own labels; any other code, including GENDER_OTHER and unknown
     * values, falls through to the third label.
     */
    public static String displayGender(int gender) {
        if (gender == GENDER_FEMALE)
            return "女";
        if (gender == GENDER_MALE)
            return "男";

        return "秀吉";

    }

    public static String displayBirthday(long birthday) {
        if (birthday == 0)
            return "";
        else {
            // Seconds are scaled to milliseconds and formatted in the device's default time zone;
            // 0 gives an empty string.
            return new SimpleDateFormat("yyyy-MM-dd").format(new Date(birthday * 1000));
        }

    }

    /**
     * Inverse of displayGender: the two gender labels map back to their codes, and anything else,
     * including displayGender's third label, gives GENDER_OTHER. So a round trip from any code
     * other than 1 or 2 yields 0.
     */
    public static int parseGender(String displayValue) {
        int gender;

        if (displayValue.equals("男")) {
            gender = GENDER_MALE;
        } else if (displayValue.equals("女")) {
            gender = GENDER_FEMALE;
        } else {
            gender = GENDER_OTHER;
        }
        return gender;
    }

    public int getFollowedNewEpCount() {
        return followedNewEpCount;
    }

    public void setFollowedNewEpCount(int followedNewEpCount) {
        this.followedNewEpCount = followedNewEpCount;
    }

    public int getNewNotificationCount() {
        return newNotificationCount;
    }

    public void setNewNotificationCount(int newNotificationCount) {
        this.newNotificationCount = newNotificationCount;
    }

    /**
     * getAuthorities never returns null, so this reduces to whether the authority list contains
     * "procurator".
     */
    public boolean isProcurator() {
        return getAuthorities() != null
                && Arrays.asList(getAuthorities()).contains("procurator");
    }

    /**
     * Returns a color resource id, not a color value; unknown codes share the GENDER_OTHER color.
     */
    public int getColorResource() {
        int color;
        switch (this.gender) {
            case User.GENDER_MALE:
                color = R.color.Blue;
                break;
            case User.GENDER_FEMALE:
                color = R.color.GenderFemaleRed;
                break;
            default:
                color = R.color.GenderOtherPurple;
        }
        return color;
    }

    /**
     * Equality rests on _id alone, so two instances with the same id but different profile fields
     * are equal, as are two users whose ids are both null.
     */
    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o != null) {
            if (o == this) {
                result = true;
            } else if (o instanceof User) {
                User u = (User) o;
                boolean isIdEquals = _id == null ? u._id == null : _id.equals(u._id);
                result = isIdEquals;
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        return _id == null ? 0 : _id.hashCode();
    }

    @Override
    public boolean isValid() {
        // A user counts as valid only with a valid avatar, and TopicReply.isValid depends on this.
        return this.avatar != null && this.avatar.isValid();
    }

    public int getAudioCount() {
        return audioCount;
    }

    public void setAudioCount(int audioCount) {
        this.audioCount = audioCount;
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(boolean isAdmin) {
        this.isAdmin = isAdmin;
    }

    public void setBlocked(boolean isBlocked) {
        this.blocked = isBlocked;
    }

    public boolean getBlocked() {
        return blocked;
    }

    /**
     * Wraps any object in CachedData stamped with the current time in milliseconds, and saves it
     * through DataMgr under the "User" key.
     */
    public static void saveUserData(final Object data) {
        CachedData saveData = new CachedData();
        saveData.setData(data);
        saveData.setUpdatedAt(System.currentTimeMillis());
        saveData.save(DataMgr.getInstance(), "User");
    }

    public static interface Callback {
        void onReadUserFinish(User user);
    }

    public static boolean currentIsProcurator() {
        User currentUser = User.current();
        return currentUser != null && currentUser.isProcurator();
    }

    /**
     * Reads synchronously from the DataReader singleton; callers such as Topic.eatable handle a
     * null result.
     */
    public static User current() {
        DataReader dr = DataReader.getInstance();
        return dr.getCurrentUser();
    }

    /**
     * Runs the same lookup on a newly started thread and calls back on that thread, not the
     * caller's, so code that touches views must switch threads itself.
     */
    public static void current(final Callback callback) {
        new Thread() {
            @Override
            public void run() {
                User currentUser = User.current();
                callback.onReadUserFinish(currentUser);
            }
        }.start();
    }

    public String getGenderDescription() {
        // Uses its own labels for male and female, distinct from displayGender's, with the same
        // fallback label for other codes.
        return gender == GENDER_FEMALE ? "软妹子" : gender == GENDER_MALE ? "汉子" : "秀吉";
    }

    @Override
    public Image getIcon() {
        return avatar;
    }

    @Override
    public String getName() {
        return nickname;
    }

    @Override
    public Conversation getConversation() {
        return conversation;
    }

    @Override
    public long getLastMessageTime() {
        // The last message time is the attached conversation's sent time, or 0 when none is
        // attached.
        return conversation == null ? 0 : conversation.getSentTime();
    }

    public void setConversation(Conversation conversation) {
        this.conversation = conversation;
    }

}
