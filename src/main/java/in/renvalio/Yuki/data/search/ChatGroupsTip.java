package in.renvalio.Yuki.data.search;

import in.renvalio.Yuki.data.chat.ChatGroup;

import java.io.Serializable;

/**
 * One page of chat groups found by a search, with the total number of matches.
 */
public class ChatGroupsTip implements Serializable {
    private ChatGroup[] chatGroups;
    private int total;

    public ChatGroup[] getChatGroups() {
        return chatGroups;
    }

    public int getTotal() {
        return total;
    }
}
