/*
 * Wraps a reply text field with send, emoji and sync-to-origin controls, so a screen can read and
 * edit the text, handle the keyboard and track the emoji toggle without touching the inner views.
 * The caller supplies the click handling for send and emoji. The emoji button's selected flag
 * doubles as the stored toggle state.
 */
package in.renvalio.Yuki.view.timeline;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.view.HyperlinkEditText;

public class ActivityReplyInput extends RelativeLayout {

    @Bind(R.id.sendButton) Button sendButton;
    @Bind(R.id.editTextView) HyperlinkEditText editTextView;
    @Bind(R.id.emotionButton) View emotionButton;
    @Bind(R.id.isSyncToOrigin) CheckBox isSyncToOriginCheckbox;

    public ActivityReplyInput(Context context) {
        super(context);
        init(context);
    }

    public ActivityReplyInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ActivityReplyInput(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_activity_reply_input, this);
        // The single-argument bind uses this view as both target and source, finding the views
        // just inflated into it.
        ButterKnife.bind(this);
    }

    public void setText(String text) {
        editTextView.setText(text);
        editTextView.highlight();
    }

    public String getText() {
        return editTextView.getText().toString();
    }

    public void setOnSendClickListener(OnClickListener onClickListener) {
        sendButton.setOnClickListener(onClickListener);
    }

    public void setOnEmojiButtonClickListener(OnClickListener onClickListener) {
        emotionButton.setOnClickListener(onClickListener);
    }

    public void reset() {
        editTextView.setText("");
        hideKeyboard();
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the text field's window token to hide the keyboard for this window; flag 0 means no
        // extra hide options.
        imm.hideSoftInputFromWindow(editTextView.getWindowToken(), 0);
    }

    public void active() {
        InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focus is requested first because the input method is shown for the focused view.
        // SHOW_IMPLICIT marks the request as not made explicitly by the user.
        editTextView.requestFocus();
        imm.showSoftInput(editTextView, InputMethodManager.SHOW_IMPLICIT);
    }

    public boolean isSyncToOriginChecked() {
        return isSyncToOriginCheckbox.isChecked();
    }

    public void setHint(String hint) {
        editTextView.setHint(hint);
    }

    public void insert(String text) {
        editTextView.insert(text);
    }

    /**
     * Only the selected state changes here; showing or hiding an emoji panel is up to the caller.
     */
    public void setEmojiSelected(boolean selected) {
        emotionButton.setSelected(selected);
    }

    public boolean isEmojiSelected() {
        return emotionButton.isSelected();
    }

}
