/*
 * Holds a single isScrollDown flag that is false by default and changed only through
 * setScrollDown.
 */
package in.renvalio.Yuki.event;

public class ScrollDirectionChangeEvent {
    private boolean isScrollDown;

    public boolean isScrollDown() {
        return isScrollDown;
    }

    public void setScrollDown(boolean ScrollDirectionUpDown) {
        isScrollDown = ScrollDirectionUpDown;
    }
}
