/*
 * Models one episode or uploaded video as a serializable entity, with counts, an owner, the
 * related anime and channel, and its playable videos. Several getters derive data on first use and
 * keep it on the object: getImage fills the image field from the anime's images, and the two
 * auth-type getters fill fullVideos and searchVideos from videos. The type code t decides
 * isOriginal and isAnimeEp, and through them which share link createShare builds. Equality and
 * hashing rest on the inherited id.
 */
package in.renvalio.Yuki.data;

import android.content.ContentValues;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import in.renvalio.Yuki.misc.TimeUtils;
import in.renvalio.Yuki.share.Sharable;
import in.renvalio.Yuki.share.Share;

import java.util.ArrayList;

public class Ep extends Entity implements Sharable{
    private static final long serialVersionUID = 2L;
    private int number;
    private String title;
    private String userId;
    private User user;
    private Anime anime;
    private Channel channel;
    private Stamp[] commentStamps;
    private long insertedTime;
    private int bulletCount;
    private int duration;
    private int t; // 类型: 1: 原创; 2: 转载
    private int commentCount;
    private String animeId;
    private String animeName;
    private int playCount;
    private int coinCount;
    private String intro;
    private Image image;
    private String[] animeCategoryNames;
    private String animeImageUrl;
    private Video[] videos;
    /**
     * These lists cache the videos whose auth type is 1 (fullVideos) or 2 (searchVideos). They are
     * ordinary fields, so they are serialized along with the object, and setVideos does not clear
     * them.
     */
    ArrayList<Video> fullVideos = new ArrayList<>();
    ArrayList<Video> searchVideos = new ArrayList<>();
    private int status;
    // 评审状态: 1: 正常; 3: 评审中; 4: 被拒
    public static final int STATUS_NORMAL = 1;
    public static final int STATUS_REVIEW = 3;
    public static final int STATUS_REJECT = 4;
    private int todayVideo;
    private int voteCount;
    private boolean voted;
    public static final int TYPE_ORIGINAL = 1;
    public static final int TYPE_REPOST = 2;

    public String getRejectReason() {
        return rejectReason;
    }

    public void setRejectReason(String rejectReason) {
        this.rejectReason = rejectReason;
    }

    private String rejectReason;


    public Stamp[] getCommentStamps() {
        return commentStamps;
    }


    private String giftUrl;
    private String giftImageUrl;
    private String giftText;
    private String serialId;
    private String policy;
    private boolean isFromAudio;
    public String getSerialId() {
        return serialId;
    }

    public void setSerialId(String serialId) {
        this.serialId = serialId;
    }

    public String getPolicy() {
        return policy;
    }

    public void setPolicy(String policy) {
        this.policy = policy;
    }

    public boolean isFromAudio() {
        return isFromAudio;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    private String activityId;

    /**
     * True only when the title is non-empty and at least one promoted episode is present. A null
     * or empty title, or a null or empty array, gives false.
     */
    public boolean isPromotionValid() {
        return !TextUtils.isEmpty(watchedPromotionTitle)
                && watchedPromotions != null && watchedPromotions.length != 0;
    }

    @Nullable
    public String getWatchedPromotionTitle() {
        return watchedPromotionTitle;
    }

    public void setWatchedPromotionTitle(String watchedPromotionTitle) {
        this.watchedPromotionTitle = watchedPromotionTitle;
    }
    private String watchedPromotionTitle;

    @Nullable
    public Ep[] getWatchedPromotions() {
        return watchedPromotions;
    }

    public void setWatchedPromotions(Ep[] watchedPromotions) {
        this.watchedPromotions = watchedPromotions;
    }

    private Ep[] watchedPromotions;

    public Ep () {
    }

    public Channel getChannel() {
        return channel;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    public Anime getAnime() {
        return anime;
    }

    public void setAnime(Anime anime) {
        this.anime = anime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Takes the first usable image in this order: this episode's own image, then the anime's
     * default episode image, then the anime's image. An image is usable when it is non-null and
     * has a non-empty URL. The choice is written back into the field, so later calls skip the
     * lookup. With no image and no anime, an empty Image is created and stored, so callers never
     * get null. Example: if the own URL is empty and the anime's default image URL is empty but
     * the anime image has a URL, the anime image is returned and kept.
     */
    public Image getImage() {
        if ((image == null || image.getUrl() == null || image.getUrl().length() == 0) && anime != null) {
            if (anime.getDefaultEpImage() != null && anime.getDefaultEpImage().getUrl() != null
                    && anime.getDefaultEpImage().getUrl().length() != 0) {
                image = anime.getDefaultEpImage();
            } else if (anime.getImage() != null && anime.getImage().getUrl() != null
                    && anime.getImage().getUrl().length() != 0) {
                image = anime.getImage();
            }
        }
        if (image == null) {
            image = new Image();
        }

        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public int getBulletCount() {
        return bulletCount;
    }

    public void setBulletCount(int bulletCount) {
        this.bulletCount = bulletCount;
    }

    public int getCoinCount() {
        return coinCount;
    }

    public void setCoinCount(int coinCount) {
        this.coinCount = coinCount;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public long getInsertedTime() {
        return insertedTime;
    }

    public void setInsertedTime(long insertedTime) {
        this.insertedTime = insertedTime;
    }

    public int getVoteCount() {
        return voteCount;
    }

    public void setVoteCount(int voteCount) {
        this.voteCount = voteCount;
    }

    public boolean isVoted() {
        return voted;
    }

    public void setVoted(boolean voted) {
        this.voted = voted;
    }

    public int getTodayVideo() {
        return todayVideo;
    }

    public void setTodayVideo(int todayVideo) {
        this.todayVideo = todayVideo;
    }

    public String[] getAnimeCategoryNames() {
        return this.animeCategoryNames;
    }

    public void setAnimeCategoryNames(String[] animeCategoryNames) {
        this.animeCategoryNames = animeCategoryNames;
    }

    public String getAnimeImageUrl() {
        return this.animeImageUrl;
    }

    public void setAnimeImageUrl(String animeImageUrl) {
        this.animeImageUrl = animeImageUrl;
    }

    public String getAnimeId() {
        return this.animeId;
    }

    public String getAnimeName() {
        return this.animeName;
    }

    public int getNumber() {
        return this.number;
    }

    public Video[] getVideos() {
        return this.videos;
    }

    /**
     * Returns the videos whose auth type is 1. Once the cache holds any video, later calls return
     * it without scanning videos again. If a scan finds none, the cache stays empty and the next
     * call scans again. Each call returns a new array, so changes to it do not reach the cache.
     */
    public Video[] getAuthTypeFullVideos() {
        if (fullVideos != null && fullVideos.size() > 0) {
            return fullVideos.toArray(new Video[fullVideos.size()]);
        }
        // A null videos array counts as empty, and null entries are skipped.
        for (Video mVideo : this.videos == null ? new Video[0] : this.videos) {
            if (mVideo != null && mVideo.getAuthType() == 1) {
                fullVideos.add(mVideo);
            }
        }
        return fullVideos.toArray(new Video[fullVideos.size()]);
    }

    /**
     * Follows the same caching rule as the full-video getter, but selects auth type 2 and fills
     * its own list.
     */
    public Video[] getAuthTypeSearchVideos() {
        if (searchVideos != null && searchVideos.size() > 0) {
            return searchVideos.toArray(new Video[searchVideos.size()]);
        }
        for (Video mVideo : this.videos == null ? new Video[0] : this.videos) {
            if (mVideo != null && mVideo.getAuthType() == 2) {
                searchVideos.add(mVideo);
            }
        }
        return searchVideos.toArray(new Video[searchVideos.size()]);
    }

    public void setAnimeId(String animeId) {
        this.animeId = animeId;
    }

    public void setAnimeName(String animeName) {
        this.animeName = animeName;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setVideos(Video[] videos) {
        this.videos = videos;
    }

    public String getGiftUrl() {
        return giftUrl;
    }

    public void setGiftUrl(String giftUrl) {
        this.giftUrl = giftUrl;
    }

    public String getGiftImageUrl() {
        return giftImageUrl;
    }

    public void setGiftImageUrl(String giftImageUrl) {
        this.giftImageUrl = giftImageUrl;
    }

    public String getGiftText() {
        return giftText;
    }

    public void setGiftText(String giftText) {
        this.giftText = giftText;
    }

    @Override
    public ContentValues toContentValues() {
        return null;
    }

    @Override
    public ContentValues toUpdateContentValues() {
        return null;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getFormatedInsertedTime() {
        return TimeUtils.format(insertedTime);
    }

    public String getFormatedDuration() {

        return TimeUtils.formatDuration(duration);
    }

    public int getT() {
        return t;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setT(int t) {
        this.t = t;
    }

    /**
     * Only a type code of 1 counts as original. A repost (2) or any other value, including the
     * default 0, gives false.
     */
    public boolean isOriginal() {
        return this.t == TYPE_ORIGINAL;
    }

    /**
     * Any type code other than original or repost counts as an anime episode. This includes the
     * default 0 of an object whose t was never set.
     */
    public boolean isAnimeEp() {
        return this.t != TYPE_ORIGINAL && this.t != TYPE_REPOST;
    }

    @Override
    public Share createShare() {
        // Anime episodes share a link built from the anime id and the episode number; for example,
        // anime id a1 with number 3 gives a path ending /anime/a1/ep/3. The text combines the
        // anime name and the number.
        if (isAnimeEp()) {
            return new Share.Builder()
                    .setContent(animeName + " 第" + number + "话 ")
                    .setImageUrl(animeImageUrl)
                    .setUrl("http://share.example/anime/" + animeId + "/ep/" +number)
                    .get();
        } else {
            // Other episodes link by serialId when it is non-empty and fall back to the inherited
            // id otherwise. A missing user appears as the text null in the content. The image URL
            // comes from getImage, which never returns null.
            if (TextUtils.isEmpty(serialId)) {
                return new Share.Builder()
                        .setWeiboContent(title)
                        .setContent("UP主：" + (user == null ? "null" : user.getNickname()) + "\n" + intro)
                        .setTitle(title)
                        .setImageUrl(getImage().getUrl())
                        .setUrl("http://video.example/ep/" + id)
                        .get();
            }
            return new Share.Builder()
                    .setWeiboContent(title)
                    .setContent("UP主：" + (user == null ? "null" : user.getNickname()) + "\n" + intro)
                    .setTitle(title)
                    .setImageUrl(getImage().getUrl())
                    .setUrl("http://video.example/ep/" + serialId)
                    .get();
        }

    }

    /**
     * Two episodes with non-null ids are equal when the ids match, and the superclass decides when
     * both ids are null. If exactly one id is null, the result is false, whichever side holds it.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof Ep) {
            Ep other = (Ep) o;
            if (this.id == null && other.id == null) {
                return super.equals(o);
            }
            if (this.id != null && this.id.equals(other.id)) {
                return true;
            }
            return false;
        }

        return false;
    }

    /**
     * Hashes on id alone, which agrees with equals for episodes that have ids. Every episode
     * without an id hashes to 0.
     */
    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
