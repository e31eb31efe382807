/*
 * A WaveItem with a fixed icon and name that wraps an optional Rong Conversation supplied later
 * through the setter.
 */
package in.renvalio.Yuki.data.chat;

import in.renvalio.Yuki.data.Image;

import io.rong.imlib.model.Conversation;

public class StrangeWaveItem implements WaveItem {
    private Image icon;
    private Conversation conversation;

    public StrangeWaveItem() {
        icon = new Image();
        icon.setUrl("http://cdn.example/icon_wave_item_strange.png");
    }

    @Override
    public Image getIcon() {
        return icon;
    }

    @Override
    public String getName() {
        return "陌生人";
    }

    @Override
    public Conversation getConversation() {
        return conversation;
    }

    @Override
    public long getLastMessageTime() {
        // Until a conversation is set, the item reports time 0.
        return conversation == null ? 0 : conversation.getSentTime();
    }

    public void setConversation(Conversation conversation) {
        this.conversation = conversation;
    }
}
