package in.renvalio.Yuki.data;

public interface Stateful {
    int getStatus();
    /**
     * The viewer may be null, which PictureReply treats as seeing only normal items.
     */
    boolean validForDisplay(User user);
}
