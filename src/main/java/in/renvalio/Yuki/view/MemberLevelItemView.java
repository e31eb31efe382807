/*
 * Shows one row for a chat member level or role, with read-only text or, in edit mode, an edit box
 * in its place. setUp stores the MemberBaseLevel model and fills the views. Typed text flows back
 * into the model as draft text and a touch marks the model focused, so a later setUp with the same
 * model restores both.
 */
package in.renvalio.Yuki.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.chat.MemberBaseLevel;
import in.renvalio.Yuki.data.chat.MemberLevel;
import in.renvalio.Yuki.data.chat.MemberRole;
import in.renvalio.Yuki.data.chat.UserChatGroup;

public class MemberLevelItemView extends RelativeLayout implements TextWatcher, View.OnTouchListener {

    @Bind(R.id.paddingView)
    View paddingView;

    @Bind(R.id.levelView)
    TextView levelView;

    @Bind(R.id.textView)
    TextView textView;

    @Bind(R.id.editTextView)
    EditText editText;

    @Bind(R.id.seperateTop)
    View seperateTop;

    @Bind(R.id.seperateBottom)
    View seperateBottom;

    @Bind(R.id.seperate)
    View seperate;

    private MemberBaseLevel memberLevel;

    public MemberLevelItemView(Context context) {
        super(context);
        init();
    }

    public MemberLevelItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Inflates the row into this layout before binding, because the bind step looks up the child
     * ids that the inflation adds.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_member_level_item, this);
        ButterKnife.bind(this, this);

        setBackgroundResource(R.color.White);
    }

    public void setUp(
            MemberBaseLevel memberLevel, boolean editMode, boolean showPadding, boolean showBottomLine) {
        this.memberLevel = memberLevel;

        // MemberLevel rows show a level number, so level 3 becomes LV.3. MemberRole rows show the
        // owner label or the admin label, and any other role leaves the label as it was.
        if (memberLevel instanceof MemberLevel) {
            levelView.setText("LV." + memberLevel.getLevel());
        } else if (memberLevel instanceof MemberRole) {
            if (memberLevel.getRole() == UserChatGroup.ROLE_OWNER) {
                levelView.setText("群主");
            } else if (memberLevel.getRole() == UserChatGroup.ROLE_ADMIN) {
                levelView.setText("管理员");
            }
        }

        // An unsaved draft takes precedence over the stored text, so edits survive a rebind.
        String text = (memberLevel.getDraftText() == null ? memberLevel.getText() : memberLevel.getDraftText());

        paddingView.setVisibility((showPadding ? View.VISIBLE : View.GONE));
        textView.setText(text);
        editText.setText(text);

        textView.setVisibility((editMode ? View.GONE : View.VISIBLE));
        editText.setVisibility((editMode ? View.VISIBLE : View.GONE));
        seperateTop.setVisibility((showPadding ? View.VISIBLE : View.GONE));
        seperateBottom.setVisibility((showBottomLine ? View.VISIBLE : View.GONE));
        // The full-width separator and the bottom line are exclusive: exactly one of the two is
        // visible.
        seperate.setVisibility((showBottomLine ? View.GONE : View.VISIBLE));

        editText.addTextChangedListener(this);
        editText.setOnTouchListener(this);

        if (memberLevel.isFocused() && editMode) {
            active();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each change overwrites the model's draft with the whole current text.
        memberLevel.setDraftText(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the release of a touch on an unfocused box is consumed, and it activates editing;
        // all other events go on to the EditText as usual.
        if (!editText.isFocused() && event.getAction() == MotionEvent.ACTION_UP) {
            active();
            return true;
        }

        return false;
    }

    /**
     * Moves the cursor to the end of the text before asking the input method to show the keyboard.
     */
    protected void active() {
        memberLevel.setIsFocused(true);

        editText.requestFocus();
        editText.setSelection(editText.getText().length());

        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }
}
