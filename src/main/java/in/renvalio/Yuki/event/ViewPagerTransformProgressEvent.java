package in.renvalio.Yuki.event;

/**
 * How far the root pager has moved towards the slide menu page, with the page position.
 */
public class ViewPagerTransformProgressEvent {
    private float progress;
    private float position;

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public float getPosition() {
        return position;
    }

    public void setPosition(float position) {
        this.position = position;
    }
}
