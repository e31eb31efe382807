/*
 * Common contract for user-generated posts such as Topic. It covers identity, content, author,
 * counters, timestamps, images, subject, selection and stick flags, linked activity and favorite
 * state, on top of sharing and image-content behaviour.
 */
package in.renvalio.Yuki.data;

import in.renvalio.Yuki.share.Sharable;

/**
 * UGC = User Generated Content.
 */

public interface UGC extends Sharable, ImageContent {

    public String get_id();

    public Group getGroup();

    public String getContent();

    /**
     * Each implementation decides how the two flags shape the text; Topic ignores the first and
     * turns line breaks into spaces for the second.
     */
    public String getContent(boolean simpleContent, boolean includeSubject);

    public User getUser();

    public Integer getReplyCount();

    public Integer getVoteCount();

    public void setVoteCount(Integer voteCount);

    public Boolean getVoted();

    public void setVoted(Boolean voted);

    public long getInsertedTime();

    public long getReplyTime();

    @Override
    public Image[] getImages();

    public Subject getSubject();

    public void setSubject(Subject subject);

    public boolean isSelected();

    public void setSelected(boolean selected);

    public boolean isStick();

    public void setStick(boolean stick);

    public String getActivityId();

    public Activity getActivity();

    public int getRepostCount();

    public void setFavorited(boolean isFavorited);

    public boolean isFavorited();

}
