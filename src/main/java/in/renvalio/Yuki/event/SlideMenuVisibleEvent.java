/*
 * An empty marker type whose class alone is its message.
 */
package in.renvalio.Yuki.event;

public class SlideMenuVisibleEvent {
}
