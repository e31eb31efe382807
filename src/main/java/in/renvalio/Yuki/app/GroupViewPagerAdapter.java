/*
 * Supplies two pages to the group pager: page 0 is GroupAllFragment and page 1 is
 * FavTopicFragment, each created on demand and kept in a field. getItem returns a fragment only on
 * the first call for each index, and null on later calls or for any other index.
 * FragmentPagerAdapter calls getItem only when its FragmentManager holds no fragment for that
 * position yet.
 */
package in.renvalio.Yuki.app;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import in.renvalio.Yuki.app.fragments.FavTopicFragment;

/**
 * 小组 ViewPager 的分页 Adapter
 *
 */
public class GroupViewPagerAdapter extends FragmentPagerAdapter {

    private GroupAllFragment groupAllFragment;
    private FavTopicFragment favTopicFragment;

    public GroupViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int i) {
        if(i == 0) {
            if (groupAllFragment == null) {
                groupAllFragment = GroupAllFragment.newInstance();
                return groupAllFragment;
            }
        } else if(i == 1) {
            if (favTopicFragment == null) {
                favTopicFragment = FavTopicFragment.newInstance();
                return favTopicFragment;
            }
        }
        return null;
    }

    @Override
    public int getCount() {
        // Fixed at two pages, so pager indexes run 0 to 1.
        return 2;
    }
}
