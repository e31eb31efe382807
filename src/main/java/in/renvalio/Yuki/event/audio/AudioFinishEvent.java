/*
 * No fields or methods, so only its class carries meaning.
 */
package in.renvalio.Yuki.event.audio;

public class AudioFinishEvent {
}
