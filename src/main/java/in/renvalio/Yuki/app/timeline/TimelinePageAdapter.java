/*
 * Supplies the followed, popular and newest timeline pages to a ViewPager, always in that order.
 * It also forwards scroll-to-top requests to the page at a given index. The three fragments are
 * made once in the constructor and returned again on every getItem call.
 */
package in.renvalio.Yuki.app.timeline;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import in.renvalio.Yuki.app.fragments.TimelineFragment;

class TimelinePageAdapter extends FragmentPagerAdapter {

    private TimelineFragment[] fragments = new TimelineFragment[3];

    public TimelinePageAdapter(FragmentManager fm, boolean reload) {
        super(fm);
        // Only the followed page receives the reload flag.
        fragments[0] = FollowedTimelineFragment.newInstance(reload);
        fragments[1] = PopularTimelineFragment.newInstance();
        fragments[2] = NewestTimelineFragment.newInstance();
    }

    @Override
    public Fragment getItem(int i) {
        return fragments[i];
    }

    @Override
    public int getCount() {
        // Stays equal to the array length. getItem and smoothScrollToTop accept only indexes 0 to
        // 2.
        return 3;
    }

    public void smoothScrollToTop(int index) {
        fragments[index].smoothScrollToTop();
    }

}
