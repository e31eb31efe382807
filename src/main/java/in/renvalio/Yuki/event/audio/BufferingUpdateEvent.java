package in.renvalio.Yuki.event.audio;

/**
 * The audio player's buffered percent.
 */
public class BufferingUpdateEvent {
    private int percent;

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }
}
