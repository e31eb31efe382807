/*
 * Pager with two pages: position 0 shows the hottest subjects and any other position shows the
 * newest. Each fragment is created on first request and then cached in this adapter.
 */
package in.renvalio.Yuki.app.timeline;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class SubjectListPageAdapter extends FragmentPagerAdapter {

    private SubjectListFragment newestFragment;
    private SubjectListFragment hotestFragment;

    public SubjectListPageAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int i) {
        // getCount limits positions to 0 and 1, so the non-zero branch always serves page 1.
        return i == 0 ? getHotestFragment() : getNewestFragment();
    }

    @Override
    public int getCount() {
        return 2;
    }

    public SubjectListFragment getNewestFragment() {
        if (newestFragment == null) {
            newestFragment = SubjectListFragment.newNewestInstance();
        }
        return newestFragment;
    }

    public SubjectListFragment getHotestFragment() {
        if (hotestFragment == null) {
            hotestFragment = SubjectListFragment.newHotestInstance();
        }
        return hotestFragment;
    }

}
