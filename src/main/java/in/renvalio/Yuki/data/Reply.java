/*
 * Sets out what a reply exposes to lists: id, author, formatted time, related reply, text and vote
 * state, plus two status codes.
 */
package in.renvalio.Yuki.data;

public interface Reply extends Stateful, ImageContent {

    public static final int STATUS_NORMAL = 0;
    public static final int STATUS_REMOVED = 1;

    String get_id();
    User getUser();
    String getFormatedInsertedTime();
    Reply getRelatedReply();

    String getContent();
    boolean isVoted();
    void setVoted(boolean v);
    void setVoteCount(int c);
    int getVoteCount();
}
