/*
 * Supplies the three home pages to the ViewPager and keeps a reference to each live page fragment
 * so HomeFragment can ask one to scroll to the top. getItem creates a page lazily and remembers
 * it. instantiateItem also captures fragments that the FragmentManager restores, so the fields
 * point at the attached instances after recreation. Page 2 is the category list or the game list
 * depending on YukiApplication.home_game_center_disable.
 */
package in.renvalio.Yuki.app;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.app.anime.home.AnimeHomeFragment;
import in.renvalio.Yuki.app.anime.home.EpCategoryHomeFragment;
import in.renvalio.Yuki.app.anime.home.RecommendedHomeFragment;
import in.renvalio.Yuki.app.game.GameListFragment;

/**
 * Holds one field per possible page. Of the two page-2 fields, only the one chosen by the flag is
 * filled.
 */
public class HomePagerAdapter extends FragmentPagerAdapter {

    private AnimeHomeFragment animeHomeFragment = null;
    private RecommendedHomeFragment recommendedHomeFragment = null;
    private GameListFragment gameListFragment = null;
    private EpCategoryHomeFragment epCategoryHomeFragment = null;

    public HomePagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public int getCount() {
        // The count is fixed; getItem returns null for any position outside 0 to 2.
        return 3;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                if (animeHomeFragment == null) {
                    animeHomeFragment = AnimeHomeFragment.newInstance();
                }
                fragment = animeHomeFragment;
                break;
            case 1:
                if (recommendedHomeFragment == null) {
                    recommendedHomeFragment = RecommendedHomeFragment.newInstance();
                }
                fragment = recommendedHomeFragment;
                break;
            case 2:
                if (YukiApplication.home_game_center_disable) {
                    if (epCategoryHomeFragment == null) {
                        epCategoryHomeFragment = EpCategoryHomeFragment.newInstance();
                    }
                    fragment = epCategoryHomeFragment;
                } else {
                    if (gameListFragment == null) {
                        gameListFragment = GameListFragment.newInstance();
                    }
                    fragment = gameListFragment;
                }
                break;
        }
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass either reuses a fragment found in the FragmentManager or calls getItem.
        // Checking the runtime type here keeps each field pointing at the fragment actually shown.
        Object item = super.instantiateItem(container, position);
        if (item instanceof AnimeHomeFragment) {
            animeHomeFragment = (AnimeHomeFragment) item;
        } else if (item instanceof RecommendedHomeFragment) {
            recommendedHomeFragment = (RecommendedHomeFragment) item;
        } else if (item instanceof EpCategoryHomeFragment) {
            epCategoryHomeFragment = (EpCategoryHomeFragment) item;
        } else if (item instanceof GameListFragment) {
            gameListFragment = (GameListFragment) item;
        }
        return item;
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Expects the page at this position to have been instantiated, since the cached fields start as
     * null.
     */
    public void smoothScrollToTop(int position) {
        // Any position other than 0 or 1 is treated as page 2, with the flag again selecting the
        // category or game fragment.
        if (position == 0) {
            animeHomeFragment.smoothScrollToTop();
        } else if (position == 1) {
            recommendedHomeFragment.smoothScrollToTop();
        } else {
            if (YukiApplication.home_game_center_disable) {
                epCategoryHomeFragment.smoothScrollToTop();
            } else {
                gameListFragment.smoothScrollToTop();
            }
        }
    }

}
