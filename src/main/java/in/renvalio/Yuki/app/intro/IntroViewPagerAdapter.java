/*
 * Feeds a three-page intro pager with the first, second and third intro fragments. getItem maps
 * positions 0 to 2 onto lazy getters. Each getter creates its fragment once and caches it in a
 * field, so repeated calls for the same position return the same instance. Any other position
 * throws. getCount has to stay in step with these branches.
 */
package in.renvalio.Yuki.app.intro;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class IntroViewPagerAdapter extends FragmentPagerAdapter {

    private FirstIntroFragment firstIntroFragment;
    private SecondIntroFragment secondIntroFragment;
    private ThirdIntroFragment thirdIntroFragment;

    public IntroViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        if (position == 0) {
            fragment = getFirstIntroFragment();
        } else if (position == 1) {
            fragment = getSecondIntroFragment();
        } else if (position == 2) {
            fragment = getThirdIntroFragment();
        } else {
            // Reached for negative positions or anything past 2, such as position 3 if getCount
            // were raised.
            throw new IllegalArgumentException("position out of bounds with value " + position);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Must equal the number of branches in getItem. Raising it without adding a branch makes
        // getItem throw for the new position.
        return 3;
    }
    
    public Fragment getFirstIntroFragment() {
        // Creates the fragment on first request only. Later calls return the cached instance.
        if (firstIntroFragment == null) {
            firstIntroFragment = FirstIntroFragment.newInstance();
        }
        return firstIntroFragment;
    }
    
    public Fragment getSecondIntroFragment() {
        if (secondIntroFragment == null) {
            secondIntroFragment = SecondIntroFragment.newInstance();
        }
        return secondIntroFragment;
    }

    public Fragment getThirdIntroFragment() {
        if (thirdIntroFragment == null) {
            thirdIntroFragment = ThirdIntroFragment.newInstance();
        }
        return thirdIntroFragment;
    }
}
