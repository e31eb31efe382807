/*
 * Holds the state of one video download: which anime episode or standalone video it is, the chosen
 * source and quality, the video's sections with their progress, and status flags. Derived strings
 * come from two identities: animeId with epNumber for anime episodes, or epId with videoTitle
 * otherwise, where the animeId value "empty" marks the second kind. Source failures are not stored
 * on the object but in the shared VideoDownloadTracker, under a key built from that identity.
 * Equality and hashing use only videoId, while ordering uses epNumber.
 */
package in.renvalio.Yuki.download.v2.data;

import in.renvalio.Yuki.data.VideoPlayInfo;
import in.renvalio.Yuki.misc.VideoDownloadTracker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class VideoTaskInfo implements Serializable, Comparable {

    /**
     * Fixed serial version; changing it makes previously serialized tasks fail to deserialize.
     */
    private static final long serialVersionUID = 0x2L;

    // 标题
    private String videoTitle;

    // 自动暂停
    private boolean autoPause;

    // 显示是否是动漫下载
    private boolean isAnimeEp;

    // 下载目录所在的根路径
    private String basePath;

    // 动漫的唯一ID标识
    private String animeId;

    // 动漫名称
    private String animeName;

    // 动漫 ep 的唯一表示
    private String epId;

    // 当前集数
    private Integer epNumber;

    // 视频当前清晰度类型
    private Integer qualityType;

    // 当前视频播放的 ID
    private String videoId;

    // 下载源key
    private String sourceDescription;

    // 视频文件总共有多少个片段
    private Integer sectionCount;

    // 视频文件片段对应的下载任务信息
    private List<VideoSectionInfo> sectionTaskInfos = new LinkedList<>();

    // 是否是以前数据库迁移的数据
    private boolean isMigration = true;

    // 视频播放信息
    private VideoPlayInfo videoPlayInfo;

    // 动漫的封面
    private String animeImageUrl;

    // 任务状态
    private int status;

    private boolean completed;

    private boolean paused;

    public VideoTaskInfo() {
        // Starts at 0 so getTotalSize passes its null check; the size estimate stays 0 until
        // setSectionCount gives a real count.
        this.sectionCount = 0;
    }

    /**
     * 记录此视频下载失败的源
     */
    public void addFailureSource(String sourceDescription) {
        // The record lives in the VideoDownloadTracker singleton rather than in this object, so it
        // is not part of the serialized task and is shared by every task with the same key, such
        // as a replacement task for the same episode.
        String failureKey = generateFailureKey();
        VideoDownloadTracker.getInstance().addFailedSource(failureKey, sourceDescription);
    }

    /**
     * 此视频的某一个源是不是已经下载失败过
     */
    public boolean isSourceFailed(String sourceDescription) {
        // Uses the same key as addFailureSource, so it also sees failures recorded by earlier
        // tasks for this episode.
        String failuerKey = generateFailureKey();
        return VideoDownloadTracker.getInstance().containsFailedSource(failuerKey, sourceDescription);
    }

    /**
     * 删除此视频的下载失败的记录
     */
    public void clearFailedRecord() {
        // Drops every source recorded under this key, so all sources can be tried again.
        VideoDownloadTracker.getInstance().clear(generateFailureKey());
    }

    private String generateFailureKey() {
        // Tasks added through the service always have a non-null animeId ("empty" for non-anime
        // videos). Anime episodes take the anime key; the video key is used when animeId is null
        // or "empty".
        return animeId != null && !"empty".equals(animeId) ? VideoDownloadTracker.generateKeyForAnime(animeId, epNumber) : VideoDownloadTracker.generateKeyForVideo(videoId);
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public boolean isAnimeEp() {
        return isAnimeEp;
    }

    public void setAnimeEp(boolean isAnimeEp) {
        this.isAnimeEp = isAnimeEp;
    }

    /**
     * Recomputes isAnimeEp from animeId before building the key, so animeId must be non-null, and
     * the call also changes the flag that getPath reads. For animeId "123" and episode 5 it
     * returns "123,5"; for a non-anime task with epId "e9" and title "OP" it returns "e9,OP".
     */
    public String genDatabaseKey() {
        // 在动漫id等于默认id的前提下，特殊方法标示
        if (animeId.equals("empty")) {
            setAnimeEp(false);
        } else {
            setAnimeEp(true);
        }
        return isAnimeEp() ? getAnimeId() + "," + getEpNumber() : getEpId() + "," + getVideoTitle();
    }

    public boolean isMigration() {
        return isMigration;
    }

    public void setMigration(boolean isMigration) {
        this.isMigration = isMigration;
    }

    public boolean isAutoPause() {
        return autoPause;
    }

    public void setAutoPause(boolean userPause) {
        this.autoPause = userPause;
    }

    public String getBasePath() {
        return basePath;
    }

    public void setBasePath(String basePath) {
        this.basePath = basePath;
    }

    // TODO: 这里的方法有没有办法统一更改
    public String getPath() {
        // Reads isAnimeEp as currently set rather than recomputing it, and joins the same parts as
        // genDatabaseKey with "-", e.g. "123-5".
        return isAnimeEp() ? getAnimeId() + "-" + getEpNumber() : getEpId() + "-" + getVideoTitle();
    }

    public String getAnimeId() {
        return animeId;
    }

    public void setAnimeId(String animeId) {
        this.animeId = animeId;
    }

    public String getAnimeName() {
        return animeName;
    }

    public void setAnimeName(String animeName) {
        this.animeName = animeName;
    }

    public VideoPlayInfo getVideoPlayInfo() {
        return videoPlayInfo;
    }

    public void setVideoPlayInfo(VideoPlayInfo videoPlayInfo) {
        this.videoPlayInfo = videoPlayInfo;
    }

    public Integer getEpNumber() {
        return epNumber;
    }

    public void setEpNumber(Integer epNumber) {
        this.epNumber = epNumber;
    }

    /**
     * 得到预估的整个视频文件的大小
     */
    public long getTotalSize() {
        // Estimates the size from sections whose total is known: section totals 100, 0 and 300
        // with sectionCount 4 give a known sum of 400 over 2 sections, an average of 200 and an
        // estimate of 800. Integer division drops remainders, and the result is 0 when there are
        // no sections or no known totals.
        long totalLoad = 0L;

        if (sectionTaskInfos == null || sectionTaskInfos.size() == 0) {
            return totalLoad;
        }

        if (sectionCount == null) {
            return totalLoad;
        }

        // 先算出来所有已知的大小
        long haveLoad = 0L;
        int haveLoadSize = 0;
        for (VideoSectionInfo sectionInfo : sectionTaskInfos) {
            haveLoad += sectionInfo.getTotalSize();
            if (sectionInfo.getTotalSize() == 0L) {
                continue;
            }
            haveLoadSize++;
        }

        // haveLoadSize 表示已经下载的文件列表中，有多少个是已经知道总共的大小
        if (haveLoadSize > 0) {
            // 得到每片的平均大小，乘以片数进行粗略估测
            haveLoad = haveLoad / haveLoadSize;
            totalLoad = haveLoad * sectionCount.intValue();
        }

        return totalLoad;
    }

    // 获取当前下载的总量
    public long getDownloadedSize() {
        // Adds the downloaded bytes of every section, including sections whose total size is still
        // unknown.
        long totalLoaded = 0L;

        if (sectionTaskInfos == null || sectionTaskInfos.size() == 0) {
            return totalLoaded;
        }

        for (VideoSectionInfo sectionInfo : sectionTaskInfos) {
            totalLoaded += sectionInfo.getDownloadSize();
        }

        return totalLoaded;
    }

    public List<VideoSectionInfo> getSectionTaskInfos() {
        return sectionTaskInfos;
    }

    public void setSectionTaskInfos(List<VideoSectionInfo> sectionTaskInfos) {
        this.sectionTaskInfos = sectionTaskInfos;
    }

    public Integer getSectionCount() {
        return sectionCount;
    }

    public void setSectionCount(Integer sectionCount) {
        this.sectionCount = sectionCount;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public Integer getQualityType() {
        return qualityType;
    }

    public void setQualityType(Integer qualityType) {
        this.qualityType = qualityType;
    }

    public String getAnimeImageUrl() {
        return animeImageUrl;
    }

    public void setAnimeImageUrl(String animeImageUrl) {
        this.animeImageUrl = animeImageUrl;
    }

    public String getSourceDescription() {
        return sourceDescription;
    }

    public void setSourceDescription(String sourceDescription) {
        this.sourceDescription = sourceDescription;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public boolean equals(Object anotherObject) {
        if (!(anotherObject instanceof VideoTaskInfo)) {
            return false;
        }

        VideoTaskInfo anotherDownloadTaskInfo = (VideoTaskInfo) anotherObject;

        // Compares only videoId by calling equals on the other task's id, so that id must be set;
        // two tasks for the same episode from different sources are unequal.
        return anotherDownloadTaskInfo.getVideoId().equals(this.getVideoId());
    }

    @Override
    public int hashCode() {
        // Hashes videoId alone, consistent with equals; a null id hashes to 0.
        return videoId == null ? 0 : videoId.hashCode();
    }

    public List<String> getFilePathList() {
        List<String> pathList = new ArrayList<String>();
        for (VideoSectionInfo taskInfo : sectionTaskInfos) {
            pathList.add("file://" + taskInfo.getPath() + "/" + taskInfo.getFilename());
        }

        return pathList;
    }

    @Override
    public int compareTo(Object o) {
        // Orders by epNumber. The argument must be a VideoTaskInfo, or a ClassCastException is
        // thrown, and both episode numbers must be non-null, or a NullPointerException is thrown.
        VideoTaskInfo downloadTaskInfo = (VideoTaskInfo) o;
        return getEpNumber().compareTo(downloadTaskInfo.getEpNumber());
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setEpId(String epId) {
        this.epId = epId;
    }

    public String getEpId() {
        return epId;
    }

    public boolean isDownloading() {
        // Any status of 3 or below counts as downloading, including the default 0 of a new task.
        return status <= 3;
    }

}
