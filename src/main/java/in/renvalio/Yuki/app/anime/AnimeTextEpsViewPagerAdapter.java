/*
 * Supplies the text-episode pages to a ViewPager. The user anime must be set before pages are
 * built. A page gets its position as its page number through the arguments that newInstance
 * stores.
 */
package in.renvalio.Yuki.app.anime;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import in.renvalio.Yuki.data.UserAnime;

/**
 * Pages of numbered episode buttons, one AnimeTextEpsFragment per page of fifteen.
 */
public class AnimeTextEpsViewPagerAdapter extends FragmentPagerAdapter {

    private UserAnime userAnime;
    /**
     * Zero until setTotalPageCount is called, which also makes the pager re-read getCount.
     */
    private int totalPageCount;

    public AnimeTextEpsViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setAnime(UserAnime userAnime) {
        this.userAnime = userAnime;
    }

    public int getTotalPageCount() {
        return totalPageCount;
    }

    public void setTotalPageCount(int totalPageCount) {
        this.totalPageCount = totalPageCount;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return AnimeTextEpsFragment.newInstance(userAnime, position);
    }

    @Override
    public int getCount() {
        return totalPageCount;
    }
}
