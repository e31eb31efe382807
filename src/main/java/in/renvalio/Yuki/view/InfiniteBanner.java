/*
 * Pager adapter that also reports its real number of banner items, apart from its page count.
 */
package in.renvalio.Yuki.view;

import android.support.v4.view.PagerAdapter;

public abstract class InfiniteBanner extends PagerAdapter {

    public abstract int getBannerCount();

}
