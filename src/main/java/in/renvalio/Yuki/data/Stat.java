/*
 * Groups today's counts by section, each held in a small nested type with a single int. A reader
 * therefore goes through two getters, as in getPicture().getTodayPost(). picture, topic and audio
 * share PostStat, while video and board use their own types with differently named fields.
 */
package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * Today's counts of new content per section, shown on the explore page.
 */
public class Stat implements Serializable {
    /**
     * Each section is an object reference that stays null when not set, so check it before reading
     * its count.
     */
    private PostStat picture;
    private PostStat topic;
    private PostStat audio;
    private VideoStat video;
    private BoardStat board;
    /**
     * Unlike the other fields, this one is a config object and not a count.
     */
    private GamePromotionConfig gamePromotion;

    public PostStat getPicture() {
        return picture;
    }

    public PostStat getTopic() {
        return topic;
    }

    public PostStat getAudio() {
        return audio;
    }

    public VideoStat getVideo() {
        return video;
    }

    public BoardStat getBoard() {
        return board;
    }

    public GamePromotionConfig getGamePromotion() {
        return gamePromotion;
    }

    /**
     * Posts added today in a section.
     */
    public static class PostStat implements Serializable {
        /**
         * An int, so it reads 0 when never set.
         */
        private int todayPost;

        public int getTodayPost() {
            return todayPost;
        }
    }

    /**
     * Videos added today.
     */
    public static class VideoStat implements Serializable {
        private int todayVideo;

        public int getTodayVideo() {
            return todayVideo;
        }
    }

    /**
     * Pictures added to boards today.
     */
    public static class BoardStat implements Serializable {
        private int todayBoarded;

        public int getTodayBoarded() {
            return todayBoarded;
        }
    }
}
