/*
 * Supplies two ranking pages: position 0 is the last-week episode list and every other position is
 * the last-month list. Each fragment is created on its first request and cached in a field. cIds
 * is therefore read only when a fragment is created, and a later setcIds does not reach fragments
 * that already exist.
 */
package in.renvalio.Yuki.app.ep;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class EpRankListPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Passed to the fragment factories; it may be null if the intent carried no "cIds" extra.
     */
    private String cIds;
    private EpListFragment lastWeekEpListFragment;
    private EpListFragment lastMonthEpListFragment;

    public void setcIds(String cIds) {
        this.cIds = cIds;
    }

    public EpRankListPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public EpListFragment getLastWeekEpListFragment() {
        if (lastWeekEpListFragment == null) {
            lastWeekEpListFragment = EpListFragment.newInstanceWithLastWeek(cIds);
        }
        return lastWeekEpListFragment;
    }

    public EpListFragment getLastMonthEpListFragment() {
        if (lastMonthEpListFragment == null) {
            lastMonthEpListFragment = EpListFragment.newInstanceWithLastMonth(cIds);
        }
        return lastMonthEpListFragment;
    }

    @Override
    public Fragment getItem(int position) {
        // getCount is 2, so only 0 and 1 arrive here, and 1 takes the else branch.
        if (position == 0) {
            return getLastWeekEpListFragment();
        } else {
            return getLastMonthEpListFragment();
        }
    }

    @Override
    public int getCount() {
        return 2;
    }


}
