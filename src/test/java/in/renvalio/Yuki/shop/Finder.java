package in.renvalio.Yuki.shop;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/** Looks up shown views in a view tree. */
public final class Finder {
    private Finder() {
    }

    /** The shown views of the given type, in tree order. */
    public static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        collect(root, type, out);
        return out;
    }

    /** The first shown view of the given type, or null. */
    public static <T extends View> T first(View root, Class<T> type) {
        List<T> all = all(root, type);
        return all.isEmpty() ? null : all.get(0);
    }

    /** The shown text view whose text is exactly text, or null. */
    public static android.widget.TextView text(View root, String text) {
        for (android.widget.TextView t : all(root, android.widget.TextView.class)) {
            if (text.equals(t.getText().toString())) return t;
        }
        return null;
    }

    /** Clicks a list row as a tap would, by its position in the list (headers counted). */
    public static boolean clickRow(ListView list, int position) {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        return list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> out) {
        if (!view.isShown()) return;
        if (type.isInstance(view)) out.add(type.cast(view));
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), type, out);
        }
    }
}
