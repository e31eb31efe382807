/*
 * Holds a user's aggregate figures: interests, days since registration, counts of watched anime,
 * episodes and comments, and a long update time. It has paired getters and setters and no logic,
 * so each value is stored and returned exactly as given.
 */
package in.renvalio.Yuki.data;

import java.io.Serializable;

public class UserStatistic implements Serializable {

    /**
     * The getter returns the same array reference that was set, so a caller's changes to it show
     * through here. It is null until setInterests runs.
     */
    private Interest[] interests;
    private int daysSinceRegistered;
    private int watchedAnimeCount;
    private int watchedEpCount;
    private int commentedCount;
    private long updatedTime;

    public Interest[] getInterests() {
        return interests;
    }

    public void setInterests(Interest[] interests) {
        this.interests = interests;
    }

    public int getDaysSinceRegistered() {
        return daysSinceRegistered;
    }

    public void setDaysSinceRegistered(int daysSinceRegistered) {
        this.daysSinceRegistered = daysSinceRegistered;
    }

    public int getWatchedAnimeCount() {
        return watchedAnimeCount;
    }

    public void setWatchedAnimeCount(int watchedAnimeCount) {
        this.watchedAnimeCount = watchedAnimeCount;
    }

    public int getWatchedEpCount() {
        return watchedEpCount;
    }

    public void setWatchedEpCount(int watchedEpCount) {
        this.watchedEpCount = watchedEpCount;
    }

    public int getCommentedCount() {
        return commentedCount;
    }

    public void setCommentedCount(int commentedCount) {
        this.commentedCount = commentedCount;
    }

    public long getUpdatedTime() {
        return updatedTime;
    }

    public void setUpdatedTime(long updatedTime) {
        this.updatedTime = updatedTime;
    }
}
