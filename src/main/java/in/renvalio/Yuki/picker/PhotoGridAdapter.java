/*
 * Adapter that shows each Photo in a PhotoView, reusing the recycled view when one is passed in,
 * and that takes new photos in bulk.
 */
package in.renvalio.Yuki.picker;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import in.renvalio.Yuki.app.SingleTypeAdapter;
import in.renvalio.Yuki.widget.Photo;

import java.util.List;

public class PhotoGridAdapter extends SingleTypeAdapter<Photo> {

    public PhotoGridAdapter(Activity activity) {
        super(activity);
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = new PhotoView(getActivity());
        }
        PhotoView photoView = (PhotoView) convertView;
        photoView.setUp(getItem(position));
        return convertView;
    }

    /**
     * Appends rather than replaces, so a caller swapping content must clear first, as
     * PhotoFragment.openAlbum does.
     */
    public void add(List<Photo> photos) {
        getData().addAll(photos);
        notifyDataSetChanged();
    }

}
