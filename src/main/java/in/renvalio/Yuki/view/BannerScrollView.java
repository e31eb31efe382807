/*
 * Container that shows a flipping image banner. setUp builds a flipper over the given items,
 * passes the pv values set earlier to its adapter, starts it, and sizes this view to the screen
 * width by that width divided by divide. A null or empty item array just clears the container.
 */
package in.renvalio.Yuki.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import in.renvalio.Yuki.data.FeatureBannerItem;
import in.renvalio.Yuki.misc.ScreenUtil;

import java.util.Arrays;

public class BannerScrollView extends LinearLayout {
    public void setTotalPv(String totalPv) {
        this.totalPv = totalPv;
    }

    private String totalPv;

    public BannerScrollView(final Context context) {
        super(context);
    }

    public BannerScrollView(final Context context,
                            final AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerScrollView(final Context context,
                            final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * pv and totalPv are read only inside setUp, so set them before calling it.
     */
    public void setPv(String pv) {
        this.pv = pv;
    }

    private String pv;

    public void setUp(FeatureBannerItem[] items, int divide) {
        // Both casts below require the context to be an Activity, otherwise they throw
        // ClassCastException.
        if (items != null && items.length > 0) {
            // start an fling banner
            FlipFeatureViewPager flingBanner =
                    new FlipFeatureViewPager((Activity) getContext());

            final View flip = flingBanner.getView();
            flingBanner.showFlipper();

            ImageSwipeViewAdapter flipAdapter =
                    new ImageSwipeViewAdapter(Arrays.asList(items), (Activity) getContext());
            flipAdapter.setPv(pv);
            flipAdapter.setTotalPv(totalPv);
            flingBanner.setAdapter(flipAdapter);
            flingBanner.startFlipping();

            removeAllViews();
            addView(flip);
            final ViewGroup.LayoutParams params = getLayoutParams();
            if (params != null) {
                params.width = ScreenUtil.getWidth();
                // Integer division: a 1080 px screen with divide 3 gives 360 px; divide must not
                // be zero.
                params.height = ScreenUtil.getWidth() / divide;
                setLayoutParams(params);
            } else {
                removeAllViews();
            }
        } else {
            removeAllViews();
        }
    }

}
