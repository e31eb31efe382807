/*
 * Interface for list entries that expose a last message time, an icon, a name and a Rong
 * conversation.
 */
package in.renvalio.Yuki.data.chat;

import in.renvalio.Yuki.data.Image;

import io.rong.imlib.model.Conversation;

public interface WaveItem {
    public long getLastMessageTime();

    public Image getIcon();

    public String getName();

    public Conversation getConversation();
}
