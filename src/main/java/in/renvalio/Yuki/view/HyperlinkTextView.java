package in.renvalio.Yuki.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Html;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.misc.URLSpanNoUnderline;
import in.renvalio.peterson.misc.DensityUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HyperlinkTextView extends TextView {

    private static final int MAX_LEN = 86;

    /**
     * The lazy group ends at the first colon or space, so a mention at the very end needs the
     * trailing space that setText appends. Group 1 matches an anchor already inserted, which is
     * kept whole.
     */
    private static final String PATTERN_STR_AT = "(<a [^>]*>.*?</a>)|@((?:(?!<).)*?)(?=[: ])";
    private static final String BASE_URI_AT = "pudding://username/";
    private static final Pattern PATTERN_AT = Pattern.compile(PATTERN_STR_AT);

    private static final String PATTERN_STR_SUBJECT = "(<subject>\\((.*?)\\)\\[(.*?)\\]</subject>)";
    private static final String BASE_URI_SUBJECT = "pudding://game_subject/";
    private static final Pattern PATTERN_SUBJECT = Pattern.compile(PATTERN_STR_SUBJECT);

    /**
     * Matches an http, https or ftp URL whose host has at least two dot-separated parts. The last
     * character of the optional path may not be a period, comma or colon, so punctuation right
     * after a link stays outside it.
     */
    private static final String PATTERN_STR_WEB_URL = "((http|ftp|https):\\/\\/[\\w\\-_]+(\\.[\\w\\-_]+)+([\\w\\-\\.,@?^=%&amp;:/~\\+#]*[\\w\\-\\@?^=%&amp;/~\\+#])?)";
    private static final String BASE_URI_LINK = "pudding://openurl/";
    private static final Pattern PATTERN_WEB_URL = Pattern.compile(PATTERN_STR_WEB_URL);

    /**
     * Group 1 skips anchors made by the earlier passes. Otherwise a hashtag is text between two #
     * signs with no < in it, taken as short as possible, so "#a# #b#" gives two tags.
     */
    private static final String PATTERN_STR_HASHTAG = "(<a [^>]*>.*?</a>)|#((?:(?!<).)*?)#";
    private static final String BASE_URI_HASHTAG = "pudding://activity/search/";
    private static final Pattern PATTERN_HASHTAG = Pattern.compile(PATTERN_STR_HASHTAG);

    /**
     * Off by default; when true, onTouchEvent runs the delayed copy-menu logic for touches that do
     * not land on a link.
     */
    private boolean supportLongPressed;

    /**
     * Where the last DOWN happened, used to tell whether a later MOVE has left the touch slop.
     */
    private float downX;
    private float downY;

    public void setSupportLongPressed(boolean supportLongPressed) {
        this.supportLongPressed = supportLongPressed;
    }

    public HyperlinkTextView(Context context) {
        super(context);
    }

    public HyperlinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HyperlinkTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HyperlinkTextView enableAt() {
        return this;
    }

    /**
     * Read by the setText override on the call that stores it and on every later setText until it
     * is changed.
     */
    private boolean ellipsizeEnabled;

    /**
     * TextView.setText(CharSequence) goes on to the override below, which reads the flag just
     * stored.
     */
    public void setText(CharSequence text, boolean ellipsizeEnabled) {
        this.ellipsizeEnabled = ellipsizeEnabled;
        setText(text);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Only String input is rewritten. Spanned text, such as what getText returns, passes to
        // TextView unchanged, so already processed text is not linked twice.
        if (text instanceof String) {
            try {
                String s = (String) text;
                s = s + " ";
                int maxLen = MAX_LEN;
                // Subject tags are long markup, so text carrying one gets a larger limit before it
                // is cut.
                if (s.contains("<subject>")) {
                    maxLen += 30;
                }
                if (ellipsizeEnabled && s.length() > maxLen) {
                    // Cutting before escaping counts raw characters, and appending the anchor
                    // after escaping keeps it as real markup rather than escaped text.
                    s = escapeMarkup(s.substring(0, maxLen));
                    s = s + " ...<a href='pudding://empty'>[详细]</a>";
                } else {
                    s = escapeMarkup(s);
                }
                // Each match is replaced as the matcher scans, so text already replaced is not
                // scanned again.
                Matcher matcher = PATTERN_WEB_URL.matcher(s);
                StringBuffer sb = new StringBuffer();
                while (matcher.find()) {
                    String link = matcher.group(1);
                    // The URL is UTF-8 percent-encoded into the href after BASE_URI_LINK, while
                    // the visible text stays as matched. quoteReplacement stops a $ or \ in the
                    // text from being read as a group reference by appendReplacement.
                    matcher.appendReplacement(sb, Matcher.quoteReplacement(
                            "<a href='" + BASE_URI_LINK +
                                    URLEncoder.encode(link, "UTF-8") +
                                    "'>" + link + "</a>"));
                }
                matcher.appendTail(sb);
                s = sb.toString();
                // This runs after URL linking, so anchors already inserted are matched whole and
                // kept as they are.
                matcher = PATTERN_AT.matcher(s);
                sb = new StringBuffer();
                while (matcher.find()) {
                    String nickname = matcher.group(2);
                    matcher.appendReplacement(sb, Matcher.quoteReplacement(matcher.group(1) != null ? matcher.group() :
                            "<a href='" + BASE_URI_AT +
                                    nickname + "'>@" +
                                    nickname + "</a>"));
                }
                matcher.appendTail(sb);
                s = sb.toString();
                // Runs after the URL and mention passes, so their anchors are skipped as whole
                // matches, including any # inside a URL.
                matcher = PATTERN_HASHTAG.matcher(s);
                sb = new StringBuffer();
                while (matcher.find()) {
                    String hashtag = matcher.group(2);
                    matcher.appendReplacement(sb, Matcher.quoteReplacement(matcher.group(1) != null ? matcher.group() :
                            "<a href='" + BASE_URI_HASHTAG +
                                    hashtag + "'>#" +
                                    hashtag + "#</a>"));
                }
                matcher.appendTail(sb);
                s = sb.toString();

                // The subject pass comes after the hashtag pass, so the "#name#" text it produces
                // is not rewritten as a hashtag. Tags are collected first and then replaced with
                // String.replace, which changes every copy of the same tag at once; a repeated
                // entry in the list then finds nothing left to replace.
                matcher = PATTERN_SUBJECT.matcher(s);
                List<String[]> subjects = new ArrayList<String[]>();
                while (matcher.find()) {
                    String subject = matcher.group(1);
                    String id = matcher.group(2);
                    String name = matcher.group(3);
                    subjects.add(new String[]{subject, id, name});
                }
                for (String[] subject : subjects) {
                    s = s.replace(subject[0], "<a href='" + BASE_URI_SUBJECT + subject[1] + "'>#" + subject[2] + "# </a>");
                }

                // Html.fromHtml treats a newline as plain whitespace, so line breaks are turned
                // into <br/> first so they survive parsing.
                text = Html.fromHtml(s.replace("\n", "<br/>"));
                text = removeUnderline(text);
                setLinkTextColor(getResources().getColor(R.color.Orange));
                setMovementMethod(LinkMovementMethod.getInstance());
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        super.setText(text, type);
    }

    /**
     * Escapes every < and > so angle brackets in the text display literally after Html.fromHtml.
     * It then turns the escaped subject open and close tags back into markup so PATTERN_SUBJECT
     * can still find them.
     */
    private static String escapeMarkup(String s) {
        return s.replace("<", "&lt;").replace(">", "&gt;")
                .replace("&lt;subject&gt;", "<subject>")
                .replace("&lt;/subject&gt;", "</subject>");
    }

    /**
     * Replaces each URLSpan from the HTML parse with a URLSpanNoUnderline over the same range and
     * URL. The new spans are still URLSpans, so the ClickableSpan lookup in onTouchEvent still
     * finds them.
     */
    private CharSequence removeUnderline(CharSequence text) {
        SpannableString spannableString = new SpannableString(text);
        URLSpan[] spans = spannableString.getSpans(0, spannableString.length(), URLSpan.class);
        for (URLSpan s : spans) {
            int start = spannableString.getSpanStart(s);
            int end = spannableString.getSpanEnd(s);
            spannableString.removeSpan(s);
            URLSpan url = new URLSpanNoUnderline(s.getURL());
            spannableString.setSpan(url, start, end, 0);
        }
        return spannableString;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        CharSequence text = getText();
        if (text instanceof Spannable) {
            Spannable buffer = (Spannable) text;
            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP ||
                    action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                x -= getTotalPaddingLeft();
                y -= getTotalPaddingTop();

                x += getScrollX();
                y += getScrollY();

                Layout layout = getLayout();
                // No layout exists before the first layout pass, so the touch is refused.
                if (layout == null)
                    return false;

                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                // A zero-length range returns the spans covering that offset; when several
                // overlap, only the first is used.
                ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

                if (link.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        link[0].onClick(this);
                    } else if (action == MotionEvent.ACTION_DOWN) {
                        Selection.setSelection(buffer,
                                buffer.getSpanStart(link[0]),
                                buffer.getSpanEnd(link[0]));
                    }
                    return true;
                }

            }
        }
        // DOWN schedules the menu after 500 ms and returns true so later events arrive. Any other
        // action cancels it, and so does a MOVE beyond the touch slop.
        if (supportLongPressed) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                downX = event.getX();
                downY = event.getY();
                postDelayed(longPressed, 500);
                return true;
            } else {
                if (event.getAction() != MotionEvent.ACTION_MOVE
                        || Math.hypot(event.getX() - downX, event.getY() - downY)
                        > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    removeCallbacks(longPressed);
                }
                // Non-DOWN events are never consumed here, whether or not the callback was
                // removed.
                return false;
            }
        }

        return false;
    }

    /**
     * Posted from onTouchEvent, and removed on any event other than DOWN or a MOVE within the
     * touch slop.
     */
    Runnable longPressed = new Runnable() {
        @Override
        public void run() {
            showActionMenu();
        }
    };

    /**
     * Builds a one-item dialog, 200 dp wide and without a title, whose item copies the current
     * text. The context must be an Activity, or the cast throws.
     */
    private void showActionMenu() {
        final String[] actions = {"复制"};
        final Activity activity = (Activity) getContext();
        final Dialog dialog = new Dialog(activity, R.style.alert_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = activity.getLayoutInflater().inflate(R.layout.element_listview, null);
        dialog.setContentView(view, new LinearLayout.LayoutParams(DensityUtil.dip2px(activity, 200), LinearLayout.LayoutParams.WRAP_CONTENT));
        ListView listView = (ListView) view.findViewById(R.id.listView);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, R.layout.element_textview, R.id.textView, actions);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ListView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                // getText() returns the displayed, already linked text, which is stored under the
                // label "content".
                cmb.setPrimaryClip(ClipData.newPlainText("content", getText()));
                Toast.makeText(activity, "复制成功~", Toast.LENGTH_SHORT).show();
                // Checked so that cancel is only called on a dialog still on screen.
                if (dialog.isShowing()) {
                    dialog.cancel();
                }

            }
        });
        dialog.show();
    }

}
