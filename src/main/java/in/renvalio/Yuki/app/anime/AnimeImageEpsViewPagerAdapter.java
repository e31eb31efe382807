/*
 * Supplies the episode-cover pages to a ViewPager. The caller sets the anime first, then the page
 * count. A page fragment is built for the stored anime, with the pager position as its page
 * number.
 */
package in.renvalio.Yuki.app.anime;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import in.renvalio.Yuki.data.Anime;

/**
 * Pages of episode covers, one AnimeImageEpsFragment per page of six.
 */
public class AnimeImageEpsViewPagerAdapter extends FragmentPagerAdapter {

    private Anime anime;
    /**
     * Zero until set, so the pager shows no pages before setTotalPageCount is called.
     */
    private int totalPageCount;

    public AnimeImageEpsViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setAnime(Anime anime) {
        this.anime = anime;
    }

    public int getTotalPageCount() {
        return totalPageCount;
    }

    public void setTotalPageCount(int totalPageCount) {
        this.totalPageCount = totalPageCount;
        // Makes the pager re-read getCount after the count changes.
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        AnimeImageEpsFragment fragment = AnimeImageEpsFragment.newInstance(anime);
        fragment.setPageNumber(position);
        return fragment;
    }

    @Override
    public int getCount() {
        return totalPageCount;
    }
}
