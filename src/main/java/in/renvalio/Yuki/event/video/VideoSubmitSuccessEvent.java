/*
 * Declares an empty public class with no fields or methods, so nothing but its type is available.
 */
package in.renvalio.Yuki.event.video;

public class VideoSubmitSuccessEvent {
}
