/*
 * A search box built from an inflated layout that holds an edit field and a search button. The
 * caller registers one listener. A search fires from the button, from the keyboard's search action
 * or, in realtime mode, on every text change. Button and keyboard searches go through doSearch,
 * which trims the input, rejects empty keywords with a toast and hides the keyboard after a
 * search.
 */
package in.renvalio.Yuki.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class SearchInputView extends RelativeLayout implements View.OnTouchListener {

    public static final int MODE_NORMAL = 0;
    public static final int MODE_INPUT = 0;
    public static final int MODE_ANIMATION = 0;

    @Bind(R.id.searchInput)
    EditText searchInput;
    @Bind(R.id.searchButton)
    TextView searchButton;

    private int mode = MODE_NORMAL;
    private String hint = "输入关键词";
    private TextWatcher realtimeWatcher;

    public interface DoSearchListener {
        void doSearch(String keyword);
    }

    public SearchInputView(Context context) {
        super(context);
        init(context, null);
    }

    public SearchInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SearchInputView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_search_input, this);
        ButterKnife.bind(this, this);

        if (attrs != null) {
            // The siv_hint attribute is read as the hint. When it is absent the default hint
            // stays, and recycle returns the array.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SearchInputView);
            String customHint = typedArray.getString(R.styleable.SearchInputView_siv_hint);
            if (customHint != null) {
                hint = customHint;
            }
            typedArray.recycle();
        }
        // Runs after bind because searchInput is only set once binding succeeds.
        searchInput.setHint(hint);
    }

    public EditText getSearchInput() {
        return searchInput;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Set again on every layout pass; the listener is this view itself.
        searchInput.setOnTouchListener(this);
    }

    public void setDoSearchListener(final DoSearchListener doSearchListener) {
        setDoSearchListener(doSearchListener, false);
    }

    public void setDoSearchListener(final DoSearchListener doSearchListener, boolean realtime) {
        // In realtime mode the button is hidden, but its click handler is still installed.
        searchButton.setVisibility(realtime ? GONE : VISIBLE);
        searchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doSearch(doSearchListener);
            }
        });

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    doSearch(doSearchListener);
                    handled = true;
                }
                return handled;
            }
        });

        // Removes the watcher from an earlier call so repeated registrations do not stack up and
        // also fire the old listener.
        if (realtimeWatcher != null) {
            searchInput.removeTextChangedListener(realtimeWatcher);
            realtimeWatcher = null;
        }
        if (realtime) {
            realtimeWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Unlike doSearch, this passes the trimmed text even when it is empty, shows
                    // no toast and leaves the keyboard open.
                    String keyword = searchInput.getText().toString().trim();
                    doSearchListener.doSearch(keyword);
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            };
            searchInput.addTextChangedListener(realtimeWatcher);
        }
    }

    private void doSearch(DoSearchListener doSearchListener) {
        String keyword = searchInput.getText().toString().trim();
        // Input of only whitespace trims to empty and is rejected here.
        if(keyword.length() == 0) {
            Toast.makeText(getContext(), "关键词不能为空", Toast.LENGTH_SHORT).show();
        } else {
            doSearchListener.doSearch(keyword);
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden only after a non-empty search.
            imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        }
    }

    public String getInput() {
        // Returns the text untrimmed, unlike the keyword passed to listeners.
        return searchInput.getText().toString();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mode == MODE_NORMAL) {
            mode = MODE_INPUT;
            mode = MODE_ANIMATION;
        }
        // Returning false lets the edit field still handle the touch, so focus and cursor
        // placement keep working.
        return false;
    }

    public void active() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focus is requested first so the keyboard has a focused field to attach to.
        searchInput.requestFocus();
        imm.showSoftInput(searchInput, InputMethodManager.SHOW_IMPLICIT);
    }
}
