/*
 * Supplies the two pages of the multi-select gallery: page 0 lists albums and page 1 shows the
 * photos of one album. Each fragment is created lazily on the first getItem for its position and
 * then cached. It receives the albums, activity, listeners, shared selection list, done button and
 * limit held at that moment, so the matching setters must run before the pager first asks for that
 * page. setCurrentindex later switches the cached photo page to another album.
 */
package in.renvalio.Yuki.widget;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.List;

public class MultiGalleryAdapter extends FragmentPagerAdapter {

    private Activity activity;
    private AdapterView.OnItemClickListener listener;
    private AlbumFragment albumFragment;
    private PhotoFragment photoFragment;
    /**
     * Index into albums of the album shown on page 1.
     */
    private int currentindex = 0;
    private List<Album> albums;
    private View.OnClickListener backListener;
    private List<Photo> selectedPhoto;
    private TextView doneBtn;
    private int currentAlbum;
    private Photo capture;
    private int limit;

    public void setListener(AdapterView.OnItemClickListener listener) {
        this.listener = listener;
    }



    public MultiGalleryAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0: {
                if (albumFragment == null) {
                    albumFragment = new AlbumFragment();
                    albumFragment.setData(albums);
                    albumFragment.setActivity(activity);
                    albumFragment.setListener(listener);
                    albumFragment.setSelectedList(selectedPhoto);
                }
                return albumFragment;
            }
            case 1: {
                if (photoFragment == null) {
                    photoFragment = new PhotoFragment();
                    photoFragment.setListener(backListener);
                    // With no albums the photo page is created without data.
                    if (albums.size() > 0) {
                        photoFragment.setData(albums.get(0));
                    }
                    photoFragment.setSelected(selectedPhoto);
                    photoFragment.setActivity(activity);
                    photoFragment.setDoneBtn(doneBtn);
                    photoFragment.setLimit(limit);
                }
                return photoFragment;
            }
        }
        // getCount is 2, so only positions 0 and 1 occur; any other position falls back to the
        // album page.
        return albumFragment;
    }

    @Override
    public int getCount() {
        return 2;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setAlbums(List<Album> albums) {
        this.albums = albums;
    }

    public void setCurrentindex(int currentindex) {
        this.currentindex = currentindex;
        // Requires the photo page to exist already and the index to lie within albums; album rows
        // map positions straight to list entries, so a row's click position is its album index.
        photoFragment.setData(albums.get(currentindex));
    }

    public void setBackListener(View.OnClickListener backListener) {
        this.backListener = backListener;
    }

    public void setSelectedPhoto(List<Photo> selectedPhoto) {
        this.selectedPhoto = selectedPhoto;
    }

    public void setDoneBtn(TextView doneBtn) {
        this.doneBtn = doneBtn;
    }

    public void setCapture(Photo capture) {
        this.capture = capture;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
