/*
 * A reply input bar with the current user's avatar, a text field with highlighting, an emoji
 * button, a send button and an optional sync-to-origin checkbox. Callers attach the send and emoji
 * click handlers, and they drive the keyboard, the text, the hint and the sync checkbox through
 * the public methods. Every method relies on the fields that init binds after inflating the
 * layout.
 */
package in.renvalio.Yuki.view;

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
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.peterson.misc.DensityUtil;

public class ReplyInputView extends RelativeLayout {
    @Bind(R.id.avatarView) CircleImageView avatarView;
    @Bind(R.id.sendButton) Button sendButton;
    @Bind(R.id.editTextView) HyperlinkEditText editTextView;
    @Bind(R.id.emotionButton) View emotionButton;
    @Bind(R.id.replySyncContainer) View replySyncContainer;
    @Bind(R.id.isSyncToOrigin) CheckBox isSyncToOriginCheckbox;

    public ReplyInputView(Context context) {
        super(context);
        init(context);
    }

    public ReplyInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ReplyInputView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_reply_input, this);
        // The view is both the binding target and the source of the views, which were just
        // inflated into it.
        ButterKnife.bind(this);

        // In the layout editor's preview the current user and image loading are skipped, and only
        // the layout is shown.
        if (!isInEditMode()) {
            // The avatar is loaded for the current user at a pixel size derived from 30 dp.
            ImageDisplayHelper.displayAvatar(DataReader.getInstance().getCurrentUser(), avatarView, DensityUtil.dip2px(getContext(), 30));
        }
    }

    public void setText(String text) {
        editTextView.setText(text);
        // highlight runs after setText so the styling covers the text just set.
        editTextView.highlight();
    }

    public String getText() {
        // Returns the plain text, without any styling spans.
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
        // Clearing the text also hides the soft keyboard, so a reset ends the typing session.
        hideKeyboard();
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token of the edit text identifies which window's keyboard to hide. Flag 0
        // sets no extra conditions.
        imm.hideSoftInputFromWindow(editTextView.getWindowToken(), 0);
    }

    public void active() {
        InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focus is requested first because the input method shows the keyboard for the focused
        // view. SHOW_IMPLICIT marks the request as not made explicitly by the user.
        editTextView.requestFocus();
        imm.showSoftInput(editTextView, InputMethodManager.SHOW_IMPLICIT);
    }


    public void showSyncContainer() {
        replySyncContainer.setVisibility(View.VISIBLE);
    }

    public void hideSyncContainer() {
        replySyncContainer.setVisibility(View.GONE);
    }

    public boolean isSyncToOriginChecked() {
        return isSyncToOriginCheckbox.isChecked();
    }

    public void setSyncToOriginChecked(boolean check) {
        isSyncToOriginCheckbox.setChecked(check);
    }

    public void setHint(String hint) {
        editTextView.setHint(hint);
    }

    public void insert(String toAdd) {
        editTextView.insert(toAdd);
    }

    public void setEmojiSelected(boolean b) {
        // The button's selected state is the flag that isEmojiSelected reads back, so both must go
        // through this view.
        emotionButton.setSelected(b);
    }

    public boolean isEmojiSelected() {
        return emotionButton.isSelected();
    }

    public void setSyncCheckboxText(String checkboxText) {
        isSyncToOriginCheckbox.setText(checkboxText);
    }
}
