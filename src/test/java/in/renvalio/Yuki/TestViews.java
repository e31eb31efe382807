package in.renvalio.Yuki;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

/**
 * What a screen shows, for the tests of every part: the texts of the shown text views under a view,
 * the shown views that show a text (or are of a kind), and taps on them.
 */
public final class TestViews {

    private TestViews() {
    }

    /** The non-empty texts of the shown TextViews under view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        for (TextView textView : all(view, TextView.class)) {
            if (textView.getText().length() > 0) {
                texts.add(textView.getText().toString());
            }
        }
        return texts;
    }

    /** The texts the activity's window shows. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The shown views of the type under view (itself included), in layout order. */
    public static <T extends View> List<T> all(View view, Class<T> type) {
        List<T> out = new ArrayList<>();
        collect(view, type, out);
        return out;
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> out) {
        if (!view.isShown()) {
            return;
        }
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), type, out);
            }
        }
    }

    /** The first shown view under view (itself included, in layout order) that passes the test, or null. */
    public static View first(View view, Predicate<View> test) {
        if (!view.isShown()) {
            return null;
        }
        if (test.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = first(group.getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first shown view of the type under view, or null. */
    public static <T extends View> T first(View view, Class<T> type) {
        return type.cast(first(view, type::isInstance));
    }

    /** The first shown TextView under view whose text is exactly text, or null. */
    public static TextView find(View view, String text) {
        return (TextView) first(view, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
    }

    /** The first shown TextView under view whose text holds text, or null. */
    public static TextView containing(View view, String text) {
        return (TextView) first(view, v -> v instanceof TextView && ((TextView) v).getText().toString().contains(text));
    }

    /** Clicks the shown view under root whose text is text. */
    public static void clickText(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no view shows " + text + " in " + texts(root));
        }
        view.performClick();
    }

    /** Taps the view showing the text in the dialog shown last (e.g. an alert's 确定). */
    public static void clickInLatestDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            throw new AssertionError("no dialog shown");
        }
        clickText(dialog.getWindow().getDecorView(), text);
    }

    /** Waits until the activity shows every one of the texts; fails with what it shows instead. */
    public static void awaitTexts(Activity activity, String... expected) {
        try {
            TestServer.await(() -> texts(activity).containsAll(Arrays.asList(expected)));
        } catch (AssertionError e) {
            throw new AssertionError(Arrays.toString(expected) + " not shown; shown: " + texts(activity));
        }
    }

    /** Clicks the list or grid item that shows the text (waiting for it), as a tap on it would. */
    public static void clickItem(AdapterView<?> list, String text) {
        try {
            TestServer.await(() -> item(list, text) != null);
        } catch (AssertionError e) {
            throw new AssertionError("no item shows " + text + " in " + texts(list));
        }
        clickItemHolding(item(list, text));
    }

    private static View item(AdapterView<?> list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Clicks a list item as a tap would, by its position in the list (headers counted). */
    public static void clickItem(AdapterView<?> list, int position) {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** Clicks the item of the AdapterView that holds the view (the row it is in), as a tap on that row does. */
    public static void clickItemHolding(View view) {
        View row = view;
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /**
     * Taps the view as a user does: after the screen has handled what is pending (the click
     * debouncing of the app's view binder is lifted by a posted task), and lets the tap's own
     * work run.
     */
    public static void tap(View view) {
        ShadowLooper.idleMainLooper();
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Touches the middle of the view as a finger does: the press and release go to the window's
     * root at that point, so the tap reaches whatever is laid out there (the view, the clickable
     * view holding it, or one drawn over it), then the main looper runs the click.
     */
    public static void touch(View view) {
        ShadowLooper.idleMainLooper();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View root = view.getRootView();
        long down = SystemClock.uptimeMillis();
        MotionEvent press = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0);
        root.dispatchTouchEvent(press);
        press.recycle();
        MotionEvent release = MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0);
        root.dispatchTouchEvent(release);
        release.recycle();
        ShadowLooper.idleMainLooper();
    }
}
