/*
 * Supplies the two pages of a pager: position 0 gets a category list fragment, and any other
 * position gets an album list fragment. Each fragment is created on first request and cached in a
 * field, so repeated getItem calls for a page return the same instance.
 */
package in.renvalio.Yuki.app.anime;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class AnimeCategoryListAdapter extends FragmentPagerAdapter {

    private CategoryListFragment categoryListFragment;
    private AlbumListFragment albumListFragment;

    public AnimeCategoryListAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Only position 0 selects the category list. Position 1, or any other value, returns the
        // album list.
        return position == 0 ? getCategoryListFragment() : getAlbumListFragment();
    }

    private CategoryListFragment getCategoryListFragment() {
        if (categoryListFragment == null) {
            categoryListFragment = CategoryListFragment.newInstance();
        }
        return categoryListFragment;
    }

    /**
     * Unlike the category getter, this one is public. Calling it before the pager asks for page 1
     * creates the album fragment early, and the pager later receives that same instance.
     */
    public AlbumListFragment getAlbumListFragment() {
        if (albumListFragment == null) {
            albumListFragment = AlbumListFragment.newInstance();
        }
        return albumListFragment;
    }

    @Override
    public int getCount() {
        // Fixed at two pages, matching the two cases getItem handles.
        return 2;
    }
}
