package in.renvalio.Yuki.data.chat;

import java.io.Serializable;

/**
 * Whether the current user may start a private chat with someone, and why not when refused.
 */
public class ChatOpportunity implements Serializable {
    private boolean enabled;
    private String reason;

    public boolean isEnabled() {
        return enabled;
    }

    public String getReason() {
        return reason;
    }
}
