/*
 * Holds a single flag saying whether chat is enabled.
 */
package in.renvalio.Yuki.data.chat;

public class ChatConfig {
    private boolean chatEnabled;

    public boolean isChatEnabled() {
        return chatEnabled;
    }

    public void setChatEnabled(boolean chatEnabled) {
        this.chatEnabled = chatEnabled;
    }
}
