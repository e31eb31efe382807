package in.renvalio.Yuki.event.picture;

/**
 * Whether the picture image shows behind the navigation bar. Two shared instances, one per state.
 */
public class PictureImageVisibleChangeEvent {
    private static final PictureImageVisibleChangeEvent VISIBLE = new PictureImageVisibleChangeEvent(true);
    private static final PictureImageVisibleChangeEvent INVISIBLE = new PictureImageVisibleChangeEvent(false);

    private final boolean visible;

    private PictureImageVisibleChangeEvent(boolean visible) {
        this.visible = visible;
    }

    public static PictureImageVisibleChangeEvent getInstance(boolean visible) {
        return visible ? VISIBLE : INVISIBLE;
    }

    public boolean isVisible() {
        return visible;
    }
}
