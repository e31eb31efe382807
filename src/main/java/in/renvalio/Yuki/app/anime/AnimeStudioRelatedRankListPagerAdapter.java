/*
 * Pager adapter with exactly two pages. Position 0 gets the last-week rank fragment and every
 * other position gets the last-month one. Each fragment is created lazily on first request and
 * cached, so repeated getItem calls return the same instance.
 */
package in.renvalio.Yuki.app.anime;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class AnimeStudioRelatedRankListPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Cached page fragments; each stays null until its getter is first called.
     */
    private AnimeStudioRelatedRankListFragment lastWeekAnimeStudioRelatedRankListFragment;
    private AnimeStudioRelatedRankListFragment lastMonthAnimeStudioRelatedRankListFragment;

    private String cIds;
    public void setcIds(String cIds){
        this.cIds = cIds;
    }

    public AnimeStudioRelatedRankListPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Creates the week fragment on first call and returns the cached one afterwards.
     */
    public AnimeStudioRelatedRankListFragment getLastWeekAnimeStudioRelatedRankListFragment() {
        if (lastWeekAnimeStudioRelatedRankListFragment == null) {
            lastWeekAnimeStudioRelatedRankListFragment = AnimeStudioRelatedRankListFragment.newInstanceWithLastWeek();
        }
        return lastWeekAnimeStudioRelatedRankListFragment;
    }

    public AnimeStudioRelatedRankListFragment getLastMonthAnimeStudioRelatedRankListFragment(){
        if (lastMonthAnimeStudioRelatedRankListFragment == null) {
            lastMonthAnimeStudioRelatedRankListFragment = AnimeStudioRelatedRankListFragment.newInstanceWithLastMonth();
        }
        return lastMonthAnimeStudioRelatedRankListFragment;
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 maps to the month fragment; getCount limits positions to 0 and
        // 1.
        return position == 0 ? getLastWeekAnimeStudioRelatedRankListFragment() : getLastMonthAnimeStudioRelatedRankListFragment();
    }

    @Override
    public int getCount() {
        return 2;
    }
}
