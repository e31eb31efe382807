package in.renvalio.Yuki.event.chat;

import io.rong.imlib.model.Message;

/**
 * Posted when a chat message arrives.
 */
public class NewMessageEvent {
    private Message message;

    public NewMessageEvent(Message message) {
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }
}
