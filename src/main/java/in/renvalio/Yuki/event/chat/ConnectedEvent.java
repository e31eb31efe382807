/*
 * Only an empty constructor and no fields, so receivers can match it solely by class.
 */
package in.renvalio.Yuki.event.chat;

public class ConnectedEvent {

    public ConnectedEvent() {

    }
}
