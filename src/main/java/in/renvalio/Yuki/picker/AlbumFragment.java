/*
 * Lists the device's image albums, with a grid of the most recent photos as a header above them.
 * In onCreateView, initData runs first. It asks the media scanner to rescan external storage, then
 * reads every image's file path and bucket name from MediaStore, walking the cursor from the last
 * row back. That walk builds both the album list and the recent-photo list. Tapping an album row
 * asks the hosting ImagePickActivity to show that album on the photo page.
 */
package in.renvalio.Yuki.picker;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.BaseFragment;
import in.renvalio.Yuki.app.SingleTypeAdapter;
import in.renvalio.Yuki.view.WrapHeightGridView;
import in.renvalio.Yuki.widget.Album;
import in.renvalio.Yuki.widget.Photo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlbumFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Caps the header grid at twelve cells. The camera tile is added first and counts toward the
     * cap, so at most eleven real photos appear.
     */
    private static final int RECENT_PHOTO_LIMIT = 12;

    private ListView listView;
    private List<Album> allAlbums;
    private List<Photo> recentPhotos;
    private AlbumAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // initData must run before the header is built and the adapter is filled, since both read
        // allAlbums and recentPhotos.
        initData();
        listView = (ListView) inflater.inflate(R.layout.fragment_image_pick_album, container, false);
        adapter = new AlbumAdapter(getActivity());
        // The header is added before setAdapter, and with isSelectable false, so tapping the
        // recent-photo grid never reaches onItemClick.
        listView.addHeaderView(getHeaderView(), null, false);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        adapter.add(allAlbums);
        return listView;
    }

    /**
     * parent.getAdapter() is the list's header-wrapping adapter, so a position that counts the
     * header still maps onto the right album.
     */
    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ImagePickActivity activity = (ImagePickActivity) getActivity();
        activity.openAlbum((Album) parent.getAdapter().getItem(position));
    }

    /**
     * Builds the header: a four-column grid of recentPhotos. One spacing value serves as both the
     * gap and the padding, and the grid is laid out at full list width with a content-sized
     * height.
     */
    private View getHeaderView() {
        int spacing = getResources().getDimensionPixelSize(R.dimen.mini_spacing);
        PhotoGridAdapter adapter = new PhotoGridAdapter(getActivity());
        adapter.add(recentPhotos);
        GridView gridView = new WrapHeightGridView(getActivity());
        gridView.setGravity(Gravity.CENTER);
        gridView.setNumColumns(4);
        gridView.setSelector(R.color.Transparent);
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridView.setHorizontalSpacing(spacing);
        gridView.setVerticalSpacing(spacing);
        gridView.setPadding(spacing, spacing, spacing, spacing);
        gridView.setClipToPadding(false);
        gridView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        gridView.setAdapter(adapter);
        return gridView;
    }

    private void initData() {
        allAlbums = new ArrayList<>();
        recentPhotos = new ArrayList<>(RECENT_PHOTO_LIMIT);
        // The camera tile is always the first item, so the header's first cell is the camera
        // button rather than a photo.
        recentPhotos.add(new Photo(R.drawable.btn_image_picker_camera));


        // 刷新媒体库
        Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse("file://" + Environment.getExternalStorageDirectory()));
        // sendBroadcast returns at once, so the query below sees the media store as it is now, not
        // after the rescan.
        getActivity().sendBroadcast(scanFileIntent);

        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = { MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME };
        ContentResolver mContentResolver = getActivity().getContentResolver();
        // There is no selection and no sort order, so every external image comes back in the
        // provider's default order.
        Cursor mCursor = mContentResolver.query(mImageUri, projection, null, null, null);

        int dataColumnIndex = mCursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
        int displayNameIndex = mCursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);

        // Rows are read from last to first, so recentPhotos gets the rows at the end of the
        // result. If the result is empty, no albums are built and the header holds only the camera
        // tile.
        if (mCursor.moveToLast()) {

            Map<String, Album> albumMap = new HashMap<>();
            Photo photo;

            do {
                String _displayName = mCursor.getString(displayNameIndex);
                photo = new Photo(mCursor.getString(dataColumnIndex));

                if (recentPhotos.size() < RECENT_PHOTO_LIMIT) {
                    recentPhotos.add(photo);
                }

                // Photos are grouped by bucket display name. The first photo seen for a name
                // creates its album with count 1, and each later one is appended and adds 1. For
                // example, three rows in one bucket give a single album with count 3 and three
                // photos.
                if (!albumMap.containsKey(_displayName)) {
                    Album album = new Album();
                    album.setAlbumName((mCursor.getString(displayNameIndex)));
                    album.setAlbumPath(mCursor.getString(dataColumnIndex));
                    albumMap.put(_displayName, album);
                    album.setCount(1);
                    album.getPhotoList().add(photo);
                    // allAlbums keeps the order in which buckets were first met during the reverse
                    // walk; albumMap only serves the name lookups.
                    allAlbums.add(album);
                } else {
                    albumMap.get(_displayName).getPhotoList().add(photo);
                    albumMap.get(_displayName).setCount(albumMap.get(_displayName).getCount() + 1);
                }
            } while (mCursor.moveToPrevious());

            // Each album's cover path is set to the first photo in its list, which is the photo
            // from the latest row of that bucket in the cursor.
            for (Album album : albumMap.values()) {
                album.setAlbumPath(album.getPhotoList().get(0).getPhotoPath());
            }
        }

        // The cursor is closed once both lists are built; nothing later reads from it.
        mCursor.close();
    }

    public static AlbumFragment newInstance() {
        return new AlbumFragment();
    }

    /**
     * Fills recycled AlbumView rows. It passes each row its position and the total count so the
     * row can decide which divider lines to show.
     */
    class AlbumAdapter extends SingleTypeAdapter<Album> {

        public AlbumAdapter(Activity activity) {
            super(activity);
        }

        @Override public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = new AlbumView(getActivity());
            }

            AlbumView albumView = (AlbumView) convertView;
            albumView.setUp(getItem(position), position, getCount());
            return convertView;
        }

        /**
         * Appends to the existing items and then refreshes the list; it does not clear the old
         * items first.
         */
        public void add(Collection<Album> data) {
            getData().addAll(data);
            notifyDataSetChanged();
        }

    }

}
