package in.renvalio.Yuki.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import in.renvalio.Yuki.misc.DeviceUtil;

/**
 * Spacer as tall as the system status bar where the app draws under a translucent status bar,
 * and of no height elsewhere.
 */
public class FakeStatusBarView extends View {

    public FakeStatusBarView(Context context) {
        super(context);
    }

    public FakeStatusBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        if (DeviceUtil.isSupportTranslucentStatusBar()) {
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                height = getResources().getDimensionPixelSize(resourceId);
            }
        }
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }
}
