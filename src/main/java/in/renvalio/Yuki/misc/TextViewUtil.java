package in.renvalio.Yuki.misc;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import in.renvalio.Yuki.R;

/**
 * Sets text on TextViews with part of it highlighted.
 */
public class TextViewUtil {

    /**
     * Shows prefix + highlight + suffix with the highlight in the app's orange, e.g.
     * "更新到 12 话" with "12" coloured.
     */
    public static void showHighlightText(TextView textView, String prefix, Object highlight, String suffix) {
        String middle = String.valueOf(highlight);
        String before = prefix == null ? "" : prefix;
        SpannableString text = new SpannableString(before + middle + (suffix == null ? "" : suffix));
        int color = textView.getResources().getColor(R.color.Orange);
        text.setSpan(new ForegroundColorSpan(color), before.length(), before.length() + middle.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(text);
    }
}
