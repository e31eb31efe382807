// Stand-in for the MessageBar library: a short message shown at the bottom of an activity.
package net.simonvt.messagebar;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Shows a message in a bar along the bottom of the activity's content for a few seconds. A new
 * message replaces the one on show and starts the time again.
 */
public class MessageBar {
    private static final long SHOW_MS = 3000;

    private final Activity activity;
    private TextView barView;

    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            barView.setVisibility(View.GONE);
        }
    };

    public MessageBar(Activity activity) {
        this.activity = activity;
    }

    public void show(String message) {
        if (barView == null) {
            barView = createBar();
        }
        barView.removeCallbacks(hide);
        barView.setText(message);
        barView.setVisibility(View.VISIBLE);
        barView.bringToFront();
        barView.postDelayed(hide, SHOW_MS);
    }

    private TextView createBar() {
        float density = activity.getResources().getDisplayMetrics().density;
        int padding = (int) (12 * density);
        TextView view = new TextView(activity);
        view.setBackgroundColor(Color.argb(0xdd, 0x22, 0x22, 0x22));
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setPadding(padding, padding, padding, padding);
        view.setVisibility(View.GONE);
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        return view;
    }
}
