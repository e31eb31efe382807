/*
 * Stacks promotion rows vertically with a thin divider between neighbours. setUp clears the view
 * and adds one item view per entry. The overridden addView puts a one-pixel line before every
 * child except the first.
 */
package in.renvalio.Yuki.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.PromotionEntrance;

public class CyberspacePromotionEntranceView extends LinearLayout {
    public CyberspacePromotionEntranceView(Context context) {
        super(context);
        init(context);
    }

    public CyberspacePromotionEntranceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CyberspacePromotionEntranceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        setOrientation(VERTICAL);
    }

    @Override
    public void addView(@NonNull View child) {
        // Adding three rows gives row, line, row, line, row. Only this one-argument addView
        // inserts lines; the other addView overloads add no divider.
        if (getChildCount() > 0) super.addView(createSeperateLine());
        super.addView(child);
    }

    private View createSeperateLine(){
        // The side margins inset the line from both edges. Its height of 1 is in pixels, not dp.
        int margin = getResources().getDimensionPixelSize(R.dimen.margin_padding_x_default);
        View line = new View(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        lp.setMargins(margin, 0, margin, 0);
        line.setLayoutParams(lp);
        line.setBackgroundResource(R.color.SeperateLine);
        return line;
    }

    public void setUp(PromotionEntrance[] data){
        // Clearing first means repeated calls replace the rows instead of appending to them. An
        // empty array leaves the view empty.
        removeAllViews();
        for (PromotionEntrance d : data){
            CyberspacePromotionEntranceItemView view = new CyberspacePromotionEntranceItemView(getContext());
            view.setUp(d);
            addView(view);
        }
    }
}
