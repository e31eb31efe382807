/*
 * Serializable audio post carrying its text, counts, cover Image, File, author User and activity
 * id, all filled through plain setters. Identity rests only on _id: equals and hashCode both
 * compare it, so two copies of the same post match in sets and maps whatever their counts. isValid
 * requires a valid cover plus a present file, and createShare turns the title, author nickname,
 * cover url and _id into a Share.
 */
package in.renvalio.Yuki.data;

import in.renvalio.Yuki.misc.CountUtil;
import in.renvalio.Yuki.misc.TimeUtils;
import in.renvalio.Yuki.share.Sharable;
import in.renvalio.Yuki.share.Share;

import java.io.Serializable;

public class Audio implements Serializable, Verifiable, Sharable {
    private String _id;
    private String content;
    private int replyCount;
    private String title;
    private int voteCount;
    private boolean voted;
    private Image cover;
    private int viewedCount;
    private int bulletCount;
    private long insertedTime;
    private User user;
    private File file;
    private String activityId;

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    private int todayAudio;


    public int getTodayAudio() {
        return todayAudio;
    }

    public void setTodayAudio(int todayAudio) {
        this.todayAudio = todayAudio;
    }

    @Override
    public boolean isValid() {
        // Valid only when the cover exists and passes its own isValid and a file is attached; the
        // file itself is not checked further.
        boolean ret = false;
        if(cover != null && cover.isValid() && file != null) {
            ret = true;
        }
        return ret;
    }
    
    public int getViewedCount() {
        return viewedCount;
    }
    
    public String getFormatedViewedCount() {
        // Formats the raw count through CountUtil to one decimal digit for display; the stored int
        // is unchanged.
        return CountUtil.count2StringWithOneDigit(viewedCount);
    }
    
    public void setViewedCount(int viewedCount) {
        this.viewedCount = viewedCount;
    }
    
    public int getBulletCount() {
        return bulletCount;
    }
    
    public void setBulletCount(int bulletCount) {
        this.bulletCount = bulletCount;
    }
    
    public long getInsertedTime() {
        return insertedTime;
    }
    
    public void setInsertedTime(long insertedTime) {
        this.insertedTime = insertedTime;
    }
    
    public String get_id() {
        return _id;
    }
    
    public void set_id(String _id) {
        this._id = _id;
    }
    
    public String getContent() {
        return content;
    }
    
    public void setContent(String content) {
        this.content = content;
    }
    
    public int getReplyCount() {
        return replyCount;
    }
    
    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }
    
    public String getTitle() {
        return title;
    }
    
    public void setTitle(String title) {
        this.title = title;
    }
    
    public User getUser() {
        return user;
    }
    
    public void setUser(User user) {
        this.user = user;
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
    
    public Image getCover() {
        return cover;
    }
    
    public void setCover(Image cover) {
        this.cover = cover;
    }
    
    public File getFile() {
        return file;
    }
    
    public void setFile(File file) {
        this.file = file;
    }
    
    @Override
    public int hashCode() {
        // Matches equals: a null _id hashes to 0, so all Audio objects without an id share one
        // bucket and compare equal.
        return _id == null ? 0 : _id.hashCode();
    }
    
    @Override
    public boolean equals(Object obj) {
        boolean ret = (obj == this);
        if(!ret) {
            if(obj instanceof Audio) {
                Audio other = (Audio)obj;
                // Two Audio objects that both lack an _id count as equal; otherwise the ids are
                // compared with String.equals.
                if(_id == null) {
                    ret = other._id == null;
                } else {
                    ret = _id.equals(other._id);
                }
            }
        }
        return ret;
    }
    
    public String getFormatedDuration() {
        // A missing file formats as a zero duration instead of failing.
        return TimeUtils.formatDuration(file == null ? 0 : file.getDuration()); 
    }

    @Override
    public Share createShare() {
        // Plain concatenation with no spaces: title "Song" and nickname "Ann" give "SongbyAnn";
        // with no user the text ends in "null".
        String content = title + "by"
                + (user == null ? null : user.getNickname());
        Share share = new Share.Builder().setContent(content)
                .setImageUrl(cover.getUrl())
                .setUrl("http://app.example/audio/" + _id)
                .get();
        return share;
    }
}
