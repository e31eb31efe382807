/*
 * Pager adapter with a fixed count of two; getItem builds a fresh fragment on each call.
 */
package in.renvalio.Yuki;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import in.renvalio.Yuki.app.RootFragment;
import in.renvalio.Yuki.app.MineFragment;

/**
 * The main screen's two pages: the slide menu (page 0) and the tabs (page 1).
 */
public class MainSlidePagerAdapter extends FragmentPagerAdapter {

    public MainSlidePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return MineFragment.newInstance();
        }
        // Every position other than 0 gets the tab root, not only position 1.
        return RootFragment.newInstance();
    }

    @Override
    public int getCount() {
        return 2;
    }
}
