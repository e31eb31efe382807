/*
 * Supplies a two-page pager of BoardListFragment instances for one user id. Page 0 lists the
 * boards found by that user id, and every other position lists the result of
 * findFollowedUserBoards for the same id. Each fragment is created on first request and cached, so
 * getItem and the public getters return the same instance.
 */
package in.renvalio.Yuki.app.picture;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class BoardListPagerAdapter extends FragmentStatePagerAdapter {

    private BoardListFragment mineListFragment;
    private String userId;
    private BoardListFragment followedListFragment;

    public BoardListPagerAdapter(FragmentManager fm, String userId) {
        super(fm);
        this.userId = userId;
    }

    public BoardListFragment getMineListFragment(){
        if (mineListFragment == null) {
            mineListFragment = BoardListFragment.newInstanceWithUserId(userId);
        }
        return mineListFragment;
    }

    public BoardListFragment getFollowedListFragment(){
        if (followedListFragment == null) {
            followedListFragment = BoardListFragment.newInstanceWithFollowedUserId(userId);
        }
        return followedListFragment;
    }

    @Override
    public Fragment getItem(int position) {
        return position == 0 ? getMineListFragment() : getFollowedListFragment();
    }

    @Override
    public int getCount() {
        return 2;
    }
}
