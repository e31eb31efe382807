/*
 * Pager with exactly two pages: the album list at position 0 and the photo grid at position 1. It
 * keeps references to both fragments so that openAlbum can reach the photo page. instantiateItem
 * replaces those references with the fragment the pager actually attached, which can be one the
 * fragment manager restored rather than one that getItem created.
 */
package in.renvalio.Yuki.picker;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import in.renvalio.Yuki.widget.Album;

public class AlbumPhotoPagerAdapter extends FragmentStatePagerAdapter {

    private AlbumFragment album;
    private PhotoFragment image;

    public AlbumPhotoPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return position == 0 ? getAlbum() : getImage();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        if (position == 0) {
            album = (AlbumFragment) fragment;
        } else {
            image = (PhotoFragment) fragment;
        }
        return fragment;
    }

    private PhotoFragment getImage() {
        if (image == null) {
            image = PhotoFragment.newInstance();
        }
        return image;
    }

    private AlbumFragment getAlbum() {
        if (album == null) {
            album = AlbumFragment.newInstance();
        }
        return album;
    }

    @Override
    public int getCount() {
        return 2;
    }

    /**
     * Forwards to the photo page, creating it through getImage if no instance is held yet.
     */
    public void openAlbum(Album album) {
        getImage().openAlbum(album);
    }
}
