/*
 * Supplies the two board-list pages: position 0 shows popular boards and any other position shows
 * the latest boards. Each fragment is created on first request and cached in a field.
 */
package in.renvalio.Yuki.app.picture;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class CyberSpaceBoardListPagerAdapter extends FragmentPagerAdapter {
    private BoardListFragment hotFragment;
    private BoardListFragment newestFragment;

    public CyberSpaceBoardListPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public BoardListFragment getHotFragment() {
        if (hotFragment == null) {
            hotFragment = BoardListFragment.newInstanceWithPopular("board.list_popular");
        }
        return hotFragment;
    }

    public BoardListFragment getNewestFragment() {
        if (newestFragment == null) {
            newestFragment = BoardListFragment.newInstanceWithAll("board.list_latest");
        }
        return newestFragment;
    }

    @Override
    public Fragment getItem(int position) {
        // getCount returns 2, so only positions 0 and 1 are asked for; FragmentPagerAdapter calls
        // this only when the page's fragment isn't already in the FragmentManager.
        return position == 0 ? getHotFragment() : getNewestFragment();
    }

    @Override
    public int getCount() {
        return 2;
    }
}
