package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * A danmaku comment shown over a video or audio at timePoint seconds. The danmaku views also keep
 * its on-screen box here (position, size, speed, colour); those fields are transient.
 * A box is laid out as padding, avatar, padding, text, padding.
 */
public class Danmuku implements Serializable, Verifiable {
    private String _id;
    private String content;
    private int timePoint;
    private User user;

    private transient int x;
    private transient int y;
    private transient int width;
    private transient int height;
    private transient int speed;
    private transient int colorIndex;
    private transient int fontSize;
    private transient int padding;
    private transient int avatarSize;
    private transient boolean selected;

    /**
     * Valid when it has text to show.
     */
    @Override
    public boolean isValid() {
        return content != null && content.trim().length() > 0;
    }

    public String get_id() {
        return _id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getTimePoint() {
        return timePoint;
    }

    public void setTimePoint(int timePoint) {
        this.timePoint = timePoint;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getUserId() {
        return user == null ? null : user.get_id();
    }

    /**
     * The sender's avatar cropped to the size, or "" when the sender has none.
     */
    public String getUserAvatarUrl(int width, int height) {
        return user == null || user.getAvatar() == null || user.getAvatar().getUrl() == null
                ? "" : user.getAvatar().getCropUrl(width, height);
    }

    /**
     * Moves the box left by its speed and returns the new x.
     */
    public int decrXBySpeed() {
        x -= speed;
        return x;
    }

    public int getAvatarX() {
        return x + padding;
    }

    public int getAvatarY() {
        return y + padding;
    }

    public int getTextX() {
        return x + avatarSize + padding * 2;
    }

    /**
     * The text baseline, which puts the text in the middle of the box.
     */
    public int getTextY() {
        return y + height / 2 + fontSize / 3;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getColorIndex() {
        return colorIndex;
    }

    public void setColorIndex(int colorIndex) {
        this.colorIndex = colorIndex;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    public void setAvatarSize(int avatarSize) {
        this.avatarSize = avatarSize;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
