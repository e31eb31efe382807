/*
 * Groups the video download tasks of one anime and derives summary state from their statuses and
 * sizes: completion, a paused flag, total and downloaded bytes, the count of finished episodes and
 * the last play position. Every query walks the shared videoDownloadTaskInfos list in order, so
 * each result reflects task statuses at the moment of the call. The paused flag is the only stored
 * state. It changes only through setPause or checkPause, so checkPause must run after task
 * statuses change for isPaused to follow them.
 */
package in.renvalio.Yuki.download;

import in.renvalio.Yuki.data.CachedData;
import in.renvalio.Yuki.data.Image;
import in.renvalio.Yuki.download.v2.DownloadConstants;
import in.renvalio.Yuki.download.v2.data.VideoTaskInfo;
import in.renvalio.Yuki.misc.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class AnimeDownloadTaskInfo {
    private String animeId;
    private String animeName;
    private Image animeImage;
    private List<VideoTaskInfo> videoDownloadTaskInfos = new ArrayList<>();
    private boolean isPause;

    public String getAnimeId() {
        return animeId;
    }

    /**
     * Returns true unless the id is the literal "empty". animeId must be non-null before this is
     * called.
     */
    public boolean isAnimeEp() {
        return !getAnimeId().equals("empty");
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

    public Image getAnimeImage() {
        return animeImage;
    }

    public void setAnimeImage(Image animeImage) {
        this.animeImage = animeImage;
    }

    public List<VideoTaskInfo> getVideoDownloadTaskInfos() {
        return videoDownloadTaskInfos;
    }

    public void setVideoDownloadTaskInfos(List<VideoTaskInfo> videoDownloadTaskInfos) {
        this.videoDownloadTaskInfos = videoDownloadTaskInfos;
    }

    /**
     * An empty list counts as completed, since no task fails the check.
     */
    public boolean isCompleted() {
        for (VideoTaskInfo videoTaskInfo : videoDownloadTaskInfos) {
            if (videoTaskInfo.getStatus() != DownloadConstants.COMPLETE)
                return false;
        }
        return true;
    }

    public boolean isPaused(){
        return isPause;
    }
    public void setPause(boolean isPause){
       this.isPause = isPause;
    }
    /**
     * Marks paused only when every task is COMPLETE, PAUSE or FAIL; an empty list is paused.
     */
    public void checkPause(){
        for (VideoTaskInfo videoTaskInfo : videoDownloadTaskInfos){
            if (videoTaskInfo.getStatus() != DownloadConstants.COMPLETE
                    && videoTaskInfo.getStatus() != DownloadConstants.PAUSE
                    && videoTaskInfo.getStatus() != DownloadConstants.FAIL){
                setPause(false);
                return ;
            }
        }
        setPause(true);
    }
    /**
     * Like checkPause, but FAIL does not qualify; an empty list returns true.
     */
    public boolean getcheck(){
        for (VideoTaskInfo videoTaskInfo : videoDownloadTaskInfos){
            if (videoTaskInfo.getStatus() != DownloadConstants.COMPLETE
                    && videoTaskInfo.getStatus() != DownloadConstants.PAUSE){
                return false;
            }
        }
        return true;
    }
    /**
     * Estimates the total by averaging only the tasks whose size is known (non-zero) and
     * multiplying by the count of all tasks, so unsized tasks are assumed to be average. Example:
     * sizes 100, 0 and 300 sum to 400 over 2 sized tasks, giving an average of 200 and a result of
     * 600. If every size is 0 the result is 0. Integer division drops any remainder before the
     * multiply.
     */
    public long getTotalSize() {
        if (videoDownloadTaskInfos == null || videoDownloadTaskInfos.size() == 0) {
            return 0;
        }
        long size = 0;
        int sizeNot0Count = 0;
        for (VideoTaskInfo videoTaskInfo : videoDownloadTaskInfos) {
            if (videoTaskInfo.getTotalSize() != 0) {
                size += videoTaskInfo.getTotalSize();
                sizeNot0Count += 1;
            }
        }
        long averageSize = sizeNot0Count == 0 ? 0 : size / sizeNot0Count;
        return averageSize * videoDownloadTaskInfos.size();
    }
    /**
     * Returns the progress text for the first COMPLETE task in list order that has a stored play
     * position, or null. The key is "VideoPlayer.PlayProgress" + animeId + "-" + epNumber, and its
     * data must be a Long.
     */
    public String getLastRecord(){
        CachedData cached = null;
        // Tasks are walked in list order, so the earliest completed episode with a stored position
        // wins.
        for ( int i= 0; i <= videoDownloadTaskInfos.size()-1; i++){
            if (videoDownloadTaskInfos.get(i).getStatus() == DownloadConstants.COMPLETE){
                cached = CachedData.readFromDatabase("VideoPlayer.PlayProgress"+videoDownloadTaskInfos.get(i).getAnimeId()+"-"+videoDownloadTaskInfos.get(i).getEpNumber());
                if (cached != null){
                    Long recodeposition =(Long) cached.getData();
                    String playRecord = TimeUtils.millisToTimeString(recodeposition);
                    // A null time string does not end the search; the loop moves on to the next
                    // completed task.
                    if (playRecord != null)
                        return "观看到: "+"第"+videoDownloadTaskInfos.get(i).getEpNumber()+"话 " +playRecord;
                }
            }
        }
        return null;
    }
    public int getCompleteCount() {
        int count = 0;
        for (VideoTaskInfo videoTaskInfo : videoDownloadTaskInfos) {
            if (videoTaskInfo.getStatus() == DownloadConstants.COMPLETE) {
                count += 1;
            }
        }
        return count;
    }

    /**
     * Unlike getTotalSize, this is an exact sum that also includes tasks whose total size is still
     * 0.
     */
    public long getDownloadedSize() {
        if (videoDownloadTaskInfos == null || videoDownloadTaskInfos.size() == 0) {
            return 0;
        }
        long downloadSize = 0;
        for (VideoTaskInfo videoTaskInfo : videoDownloadTaskInfos) {
            downloadSize += videoTaskInfo.getDownloadedSize();
        }
        return downloadSize;
    }
    

    /**
     * Any single RUNNING task makes this false; an empty list returns true.
     */
    public boolean isAllTaskPaused (){
        for ( VideoTaskInfo taskInfo : videoDownloadTaskInfos){
            if(taskInfo.getStatus() == DownloadConstants.RUNNING)
                return false;
        }
        return true;
    }

}
