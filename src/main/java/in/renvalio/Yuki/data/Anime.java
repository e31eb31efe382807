/*
 * Holds an anime's catalogue data, with many boxed or array fields that may be null. Several
 * getters mask null with a default (0, 0.0f, false or an empty array) while others return the raw
 * value, so callers must know which ones can still yield null. Identity uses _id alone, validity
 * requires a valid Image, and sharing builds its content from name, the image URL and a link made
 * from _id.
 */
package in.renvalio.Yuki.data;

import in.renvalio.Yuki.share.Sharable;
import in.renvalio.Yuki.share.Share;

import java.io.Serializable;

public class Anime implements Serializable, Verifiable, Sharable {

    private static final long serialVersionUID = 2L;
    public static final String EMPTY_ID = "empty";
    private String _id;
    private String name; //名称
    private String onairRuleDescription; //在线信息
    private Image image; //海报
    private String[] aliases;
    private String[] seiyuNames;
    private String[] scenaristNames;
    private String[] directorNames;
    private String[] categoryNames;
    private String intro; //介绍
    /**
     * Boxed so a missing value stays null; getOnairEpNumber and getTotalEpCount map null to 0, but
     * isReachFinalEpisode reads the raw fields.
     */
    private Integer onairEpNumber; //在线集数
    private Integer totalEpCount; //总集数
    private Integer commentCount;

    private Integer picCount;


    private Float score; //评分
    private String tip;

    private String[] reasons;
    private String[] relatedGroupIds;
    private Boolean watched;
    private String[] peripheryIds;
    private String[] subjectIds;
    private boolean newEpUpComming;
    private int[] videoSources;
    private Work work;


    private User studioUser;

    private Image defaultEpImage;

    private boolean showEpCoverImage;

    /**
     * Only the value 2 is interpreted in this class, by isShowEpCoverImage.
     */
    private int viewMode;

    private boolean isEpCollection;
    private boolean checked;

    private int chatGroupCount;

    private int displayPlayCount;

    public Image getDefaultEpImage() {
        return defaultEpImage;
    }

    public User getStudioUser() {
        return studioUser;
    }

    /**
     * True only when viewMode is 2; the showEpCoverImage field plays no part.
     */
    public boolean isShowEpCoverImage() {
        return viewMode == 2;
    }

    public boolean isEpCollection() {
        return isEpCollection;
    }


    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }


    public int getChatGroupCount() {
        return chatGroupCount;
    }

    public void setDisplayPlayCount(int displayPlayCount) {
        this.displayPlayCount = displayPlayCount;
    }

    public int getDisplayPlayCount() {
        return displayPlayCount;
    }

    public String[] getReasons() {
        return reasons;
    }

    public void setReasons(String[] reasons) {
        this.reasons = reasons;
    }

    public int[] getVideoSources() {
        return videoSources;
    }

    public void setVideoSources(int[] videoSources) {
        this.videoSources = videoSources;
    }

    public String[] getPeripheryIds() {
        return peripheryIds;
    }


    public void setPeripheryIds(String[] peripheryIds) {
        this.peripheryIds = peripheryIds;
    }


    public String[] getSubjectIds() {
        return subjectIds;
    }


    public void setSubjectIds(String[] subjectIds) {
        this.subjectIds = subjectIds;
    }


    public boolean isNewEpUpComming() {
        return newEpUpComming;
    }


    public void setNewEpUpComming(boolean newEpUpComming) {
        this.newEpUpComming = newEpUpComming;
    }


    /**
     * Compares the raw boxed values with equals, so values count rather than identity: onair 12
     * and total 12 gives true, onair 11 and total 12 gives false, and a null onairEpNumber gives
     * false.
     */
    public boolean isReachFinalEpisode() {
        return onairEpNumber != null && onairEpNumber.equals(totalEpCount);
    }


    public Work getWork() {
        return work;
    }


    public void setWork(Work work) {
        this.work = work;
    }


    /**
     * Unlike getPicCount, a null count reads as 0.
     */
    public Integer getCommentCount() {

        return this.commentCount == null ? 0 : commentCount;
    }


    public void setCommentCount(Integer commentCount) {
        this.commentCount = commentCount;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String[] getAliases() {
        return aliases;
    }

    public void setAliases(String[] aliases) {
        this.aliases = aliases;
    }

    public String[] getCategoryNames() {
        return categoryNames;
    }

    public void setCategoryNames(String[] categoryNames) {
        this.categoryNames = categoryNames;
    }

    /**
     * A null array yields a fresh empty array on each call, as do getScenaristNames and
     * getSeiyuNames; getAliases and getCategoryNames return null as stored.
     */
    public String[] getDirectorNames() {
        return directorNames==null?new String[]{}:directorNames;
    }

    public void setDirectorNames(String[] directorNames) {
        this.directorNames = directorNames;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public Integer getOnairEpNumber() {
        return onairEpNumber == null ? 0 : onairEpNumber;
    }

    public void setOnairEpNumber(Integer onairEpNumber) {
        this.onairEpNumber = onairEpNumber;
    }

    public String[] getScenaristNames() {
        return scenaristNames ==null?new String[0]:scenaristNames;
    }

    public void setScenaristNames(String[] scenaristNames) {
        this.scenaristNames = scenaristNames;
    }

    public String[] getSeiyuNames() {
        return seiyuNames ==null?new String[0]:seiyuNames;
    }

    public void setSeiyuNames(String[] seiyuNames) {
        this.seiyuNames = seiyuNames;
    }

    public Integer getTotalEpCount() {
        return totalEpCount == null ? 0 : totalEpCount;
    }

    public void setTotalEpCount(Integer totalEpCount) {
        this.totalEpCount = totalEpCount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    /**
     * A missing score reads as 0.0f, so it cannot be told apart from a real zero.
     */
    public Float getScore() {
        return score == null ? 0.0f : score;
    }

    public void setScore(Float score) {
        this.score = score;
    }

    /**
     * A null value reads as false.
     */
    public Boolean getWatched() {
        return watched == null ? false : watched;
    }

    public void setWatched(Boolean watched) {
        this.watched = watched;
    }

    public String getOnairRuleDescription() {
        return onairRuleDescription;
    }

    public void setOnairRuleDescription(String onairRuleDescription) {
        this.onairRuleDescription = onairRuleDescription;
    }

    /**
     * Joins id and name with no separator, e.g. _id abc and name X give abcX; null parts print as
     * null.
     */
    @Override
    public String toString() {
        return get_id() + getName();
    }

    public String[] getRelatedGroupIds() {
        return relatedGroupIds;
    }

    public void setRelatedGroupIds(String[] groupIds) {
        this.relatedGroupIds = groupIds;
    }

    /**
     * Returns the boxed value as stored, so it may be null; unboxing it into an int would throw a
     * NullPointerException.
     */
    public Integer getPicCount() {

        return picCount;
    }

    public void setPicCount(Integer picCount) {
        this.picCount = picCount;

    }


    /**
     * Needs a non-null image whose own isValid passes; no other field is checked.
     */
    @Override
    public boolean isValid() {

        return image != null&&image.isValid();
    }

    /**
     * Dereferences image directly, so it requires a non-null image, which isValid guarantees.
     */
    @Override
    public Share createShare() {
        String imageUrl =  image.getUrl();
        String url = "http://app.example/anime/" + _id;
        return new Share.Builder().setContent(name).setImageUrl(imageUrl).setUrl(url).get();
    }

    /**
     * True only for a non-null, non-empty array; hasRelatedPeripheries, isSourceAvailable and
     * hasRelatedGroups apply the same rule to their arrays.
     */
    public boolean hasRelatedSubjects() {
        return subjectIds!=null&&subjectIds.length> 0;
    }

    /**
     * Equality and hashCode both depend only on _id; two instances with null ids are equal.
     */
    @Override
    public boolean equals(Object obj) {

        if (obj == this) {
            return true;
        } else if (obj instanceof Anime) {
            Anime anime = (Anime) obj;

            return anime._id==null?_id == null:anime._id.equals(_id);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return _id == null ? 0 : _id.hashCode();
    }

    public boolean hasRelatedPeripheries() {
        return peripheryIds!=null&&peripheryIds.length> 0;
    }

    public boolean isSourceAvailable() {
        return videoSources!=null&&videoSources.length> 0;
    }

    public boolean hasRelatedGroups() {
        return getRelatedGroupIds()!=null&&getRelatedGroupIds().length> 0;
    }
}
