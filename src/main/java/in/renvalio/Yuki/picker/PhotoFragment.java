/*
 * Shows one album's photos as a four-column grid. The grid and its PhotoGridAdapter are created in
 * onCreateView. openAlbum replaces the adapter's contents with the given album's photos, so it
 * depends on onCreateView having run first.
 */
package in.renvalio.Yuki.picker;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.BaseFragment;
import in.renvalio.Yuki.widget.Album;

public class PhotoFragment extends BaseFragment {

    private PhotoGridAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // One spacing value sets both the gaps between cells and the padding around the grid.
        // clipToPadding false lets the cells scroll through that padding instead of being cut off
        // at it.
        int spacing = getResources().getDimensionPixelSize(R.dimen.mini_spacing);
        adapter = new PhotoGridAdapter(getActivity());
        GridView gridView = (GridView) inflater.inflate(R.layout.fragment_image_pick_image, container, false);
        gridView.setGravity(Gravity.CENTER);
        gridView.setNumColumns(4);
        gridView.setSelector(R.color.Transparent);
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridView.setHorizontalSpacing(spacing);
        gridView.setVerticalSpacing(spacing);
        gridView.setVerticalScrollBarEnabled(false);
        gridView.setPadding(spacing, spacing, spacing, spacing);
        gridView.setClipToPadding(false);
        gridView.setAdapter(adapter);
        return gridView;
    }

    public static PhotoFragment newInstance() {
        return new PhotoFragment();
    }

    public void openAlbum(Album album) {
        adapter.clear();
        adapter.add(album.getPhotoList());
    }

}
