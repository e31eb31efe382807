package in.renvalio.Yuki.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;

/**
 * Dot indicator for the endless banner pager: its adapter (an InfiniteBanner) reports a huge page
 * count, so the dots stand for the real banners and a pager position shows as its banner
 * (position modulo the banner count).
 */
public class GhostPageIndicator extends LimitedCirclePageIndicator {

    public GhostPageIndicator(Context context) {
        super(context);
    }

    public GhostPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private InfiniteBanner banner() {
        PagerAdapter adapter = getViewPager() == null ? null : getViewPager().getAdapter();
        return adapter instanceof InfiniteBanner ? (InfiniteBanner) adapter : null;
    }

    @Override
    protected int getPageCount() {
        InfiniteBanner banner = banner();
        return banner == null ? super.getPageCount() : banner.getBannerCount();
    }

    @Override
    protected int toPage(int position) {
        int count = getPageCount();
        return count == 0 ? 0 : position % count;
    }
}
