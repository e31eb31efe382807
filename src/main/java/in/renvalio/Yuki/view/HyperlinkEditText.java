/*
 * An EditText that reports when the user types an @, and can turn each @name mention in its text
 * into an orange link with no underline. Every constructor adds a TextWatcher that calls the
 * OnAtInputListener on insertions ending in @. insert places text at the cursor. highlight runs
 * Linkify with this class as the transform filter, then swaps the resulting URLSpans for
 * URLSpanNoUnderline while keeping the cursor position.
 */
package in.renvalio.Yuki.view;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.widget.EditText;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.misc.URLSpanNoUnderline;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HyperlinkEditText extends EditText implements Linkify.TransformFilter {

    private static final String BASE_URI = "pudding://empty/";
    private static final String PATTERN_AT = "@(.*?)[: ]";
    private OnAtInputListener onAtInputListener;

    public HyperlinkEditText(Context context) {
        super(context);
        init();
    }

    public HyperlinkEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HyperlinkEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        addTextChangedListener(watcher);
    }

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // count greater than before means characters were added, and only the newly inserted
            // range is checked. Typing @ gives start at the cursor and count 1. Pasting text that
            // ends in @ also fires, and deletions never do.
            if (count > before && s.toString().substring(start, start + count).endsWith("@") && onAtInputListener != null) {
                onAtInputListener.onAtInput();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {}
    };

    public void setOnAtInputListener(OnAtInputListener onAtInputListener) {
        this.onAtInputListener = onAtInputListener;
    }

    public void insert(String text) {
        // Inserts at the selection start; any selected text stays in place.
        getText().insert(getSelectionStart(), text);
    }

    /**
     * 将所有 @xxx 高亮。
     */
    public HyperlinkEditText highlight() {
        // Saved because removeUnderline calls setText, which moves the cursor; the position is
        // restored at the end.
        int selectionStart = getSelectionStart();
        final Pattern pattern = Pattern.compile(PATTERN_AT);
        // Linkify builds each link URL by passing the match through transformUrl and then
        // prefixing BASE_URI, so "@bob:" becomes BASE_URI followed by bob.
        Linkify.addLinks(this, pattern, BASE_URI, null, this);
        setLinkTextColor(getResources().getColor(R.color.Orange));
        removeUnderline();
        setSelection(selectionStart);
        return this;
    }

    private void removeUnderline() {
        // Each URLSpan is removed and added back as a URLSpanNoUnderline over the same range and
        // with the same URL, so the link target stays and only the style changes. setText then
        // replaces the field's content with this copy.
        Spannable s = new SpannableString(getText());
        URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
        for (URLSpan span : spans) {
            int start = s.getSpanStart(span);
            int end = s.getSpanEnd(span);
            s.removeSpan(span);
            span = new URLSpanNoUnderline(span.getURL());
            s.setSpan(span, start, end, 0);
        }
        setText(s);
    }

    @Override
    public String transformUrl(Matcher match, String url) {
        // Removes every @, space and colon anywhere in the match, not only at its ends.
        return url.replace("@", "").replace(" ", "").replace(":", "");
    }

    public interface OnAtInputListener {
        void onAtInput();
    }
}
