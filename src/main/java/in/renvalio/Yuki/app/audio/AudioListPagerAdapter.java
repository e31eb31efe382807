/*
 * Supplies two pages for a ViewPager: position 0 is the recommended list and every other position
 * the all-audio list. Each list is an AudioListFragment created on first request and then reused
 * by its getter.
 */
package in.renvalio.Yuki.app.audio;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class AudioListPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Cached so that the getter and getItem hand back one instance per list.
     */
    private AudioListFragment audioAllFragment;
    private AudioListFragment audioRecommendedFragment;

    public AudioListPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public AudioListFragment getAudioAllFragment() {
        if (audioAllFragment == null) {
            audioAllFragment = AudioListFragment.newInstance(AudioListFragment.TYPE_ALL);
        }
        return audioAllFragment;
    }

    public AudioListFragment getAudioRecommendedFragment() {
        if (audioRecommendedFragment == null) {
            audioRecommendedFragment = AudioListFragment.newInstance(AudioListFragment.TYPE_RECOMMENDED);
        }
        return audioRecommendedFragment;
    }

    @Override
    public Fragment getItem(int position) {
        // Because getCount is 2, position 1 gets the all-audio list.
        return position == 0 ? getAudioRecommendedFragment() : getAudioAllFragment();
    }

    @Override
    public int getCount() {
        return 2;
    }

}
