/*
 * Builds blank list footers: plain Views whose AbsListView layout params match the parent's width
 * and have a fixed height of 48 dp by default, or of h pixels when given.
 */
package in.renvalio.Yuki.view;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;

import in.renvalio.peterson.misc.DensityUtil;

public class EmptyFooter {
    public static View newFooter(Context context) {
        return newFooter(context, DensityUtil.dip2px(context, 48));
    }

    public static View newFooter(Context context, int h) {
        View view = new View(context);
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, h));
        return view;
    }
}
