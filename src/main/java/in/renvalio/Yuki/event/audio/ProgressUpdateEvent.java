package in.renvalio.Yuki.event.audio;

/**
 * The audio player's position and duration in milliseconds; fresh unless it is a replay of the
 * last one.
 */
public class ProgressUpdateEvent {
    private int duration;
    private int currentPosition;
    private boolean fresh;

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public boolean isFresh() {
        return fresh;
    }

    public void setFresh(boolean fresh) {
        this.fresh = fresh;
    }
}
