package in.renvalio.Yuki.data.chat;

import java.io.Serializable;

/**
 * A chat group's title text for a member level (MemberLevel) or a role (MemberRole: 1 owner,
 * 2 admin). While editing, the typed text is kept as a draft; the draft and focus are local and
 * never sent.
 */
public class MemberBaseLevel implements Serializable {
    private int level;
    private int role;
    private String text;

    private transient String draftText;
    private transient boolean isFocused;

    public int getLevel() {
        return level;
    }

    public int getRole() {
        return role;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getDraftText() {
        return draftText;
    }

    public void setDraftText(String draftText) {
        this.draftText = draftText;
    }

    /**
     * True when a draft exists and differs from the text.
     */
    public boolean isModified() {
        return draftText != null && !draftText.equals(text);
    }

    public boolean isFocused() {
        return isFocused;
    }

    public void setIsFocused(boolean isFocused) {
        this.isFocused = isFocused;
    }
}
