/*
 * Shows the device's photo albums as a list, each row with a cover thumbnail, a name and a photo
 * count, plus a back button that finishes the host activity and a camera button. The album list,
 * host activity, row click listener and shared selection list are all injected through setters and
 * must be set before onCreateView, because that method builds the adapter from them. Taking a
 * photo creates a timestamped file under the camera folder and appends a Photo for it to the
 * shared selection list. It then launches the camera through the activity with request code 900,
 * so the result reaches the activity rather than this fragment.
 */
package in.renvalio.Yuki.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.BaseFragment;
import in.renvalio.Yuki.misc.ImageDisplayHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AlbumFragment extends BaseFragment {


    /**
     * Read only in onCreateView; a later setData call does not reach an adapter that is already
     * built.
     */
    private List<Album> albums;
    private AlbumAdapter adapter;
    private LayoutInflater layoutInflater;
    private Activity activity;
    private AdapterView.OnItemClickListener listener;
    /**
     * Same list object the host activity and photo page hold; if it was never set, takePhoto
     * creates a list of its own.
     */
    private List<Photo> selectedList;
    /**
     * Resolved once when the class loads, from the external storage root at that moment.
     */
    private static final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");
    /**
     * Target file of the latest camera request; each takePhoto call replaces it.
     */
    private File mCurrentPhotoFile;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        layoutInflater = inflater;
        View view = layoutInflater.inflate(R.layout.multiple_gallery_album, null);
        ImageView back = (ImageView) view.findViewById(R.id.gallery_nav_btn);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs setActivity to have run first, or the tap dereferences a null activity.
                activity.finish();
            }
        });
        ImageView imageView = (ImageView) view.findViewById(R.id.cameraBtn);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
            }
        });

        adapter = new AlbumAdapter();
        adapter.setList(albums);
        ListView listview = (ListView) view.findViewById(R.id.gallery_album_list);
        listview.setAdapter(adapter);
        // A null listener leaves row taps without effect.
        listview.setOnItemClickListener(listener);
        return view;

    }

    private void takePhoto() {
        // Runs only when external storage is mounted; otherwise no directory, file, selection
        // entry or camera request is made.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // mkdirs creates any missing parent folders; its result is ignored, so an existing
            // folder is fine.
            PHOTO_DIR.mkdirs();
            mCurrentPhotoFile = new File(PHOTO_DIR, getPhotoFileName());

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // With EXTRA_OUTPUT the camera app writes the full image to this file instead of
            // returning a thumbnail.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
            Photo captureImage = new Photo(mCurrentPhotoFile.getAbsolutePath());
            if (selectedList == null) {
                selectedList = new ArrayList<Photo>();
            }
            // The photo joins the selection as soon as the camera is launched, before any result
            // arrives.
            selectedList.add(captureImage);
            // 900 is the request code MultiSelectGalleryActivity.onActivityResult checks to
            // refresh its done label.
            activity.startActivityForResult(intent, 900);

        }
        else {
            String msg = getString(R.string.locationInvalid);

        }
    }

    private String getPhotoFileName() {
        // The quoted IMG is literal text, so names take the form IMG_yyyy-MM-dd HH-mm-ss.jpg in
        // local time; resolution is one second, so two calls within the same second give the same
        // name.
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("\'IMG\'_yyyy-MM-dd HH-mm-ss");
        return dateFormat.format(date) + ".jpg";
    }

    public void setData(List<Album> List) {
        this.albums = List;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setListener(AdapterView.OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setSelectedList(List<Photo> selectedList) {
        this.selectedList = selectedList;
    }

    private class AlbumAdapter extends BaseAdapter{


        private List<Album> list;
        private DisplayImageOptions displayImageOptions;

        public void setList(List<Album> ablums ) {
            this.list = ablums;
        }


        @Override
        public int getCount() {
            // A null album list counts as empty, so the list view just shows no rows.
            return list == null ? 0 :  list.size();
        }

        @Override
        public Album getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Reuses recycled rows; the holder stored in the tag saves repeated findViewById
            // calls.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.element_gallery, null);
                viewHolder = createViewHodler(convertView);
                convertView.setTag(viewHolder);
            }
            else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.galleryName.setText(getItem(position).getAlbumName());
            // The count is wrapped in parentheses and followed by a unit character.
            viewHolder.count.setText("(" + getItem(position).getCount() + "张)");

            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            // 70dp converted to pixels
            int pixels = (int) (dm.densityDpi / 160f * 70);
            // Forces a square thumbnail; for example, densityDpi 480 gives 480 / 160 * 70 = 210
            // pixels per side.
            viewHolder.imageView.getLayoutParams().width = pixels;
            viewHolder.imageView.getLayoutParams().height = pixels;

            ImageDisplayHelper.displayImage("file://" + getItem(position).getAlbumPath(),
                    viewHolder.imageView);
            return convertView;
        }

        private ViewHolder createViewHodler(View convertView) {
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.galleryName = (TextView) convertView.findViewById(R.id.album_ele_title);
            viewHolder.count = (TextView) convertView.findViewById(R.id.photo_num);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.album_cover);
            return viewHolder;
        }

        /**
         * Caches the three child views of a row so recycled rows can be refilled directly.
         */
        private class ViewHolder {
            TextView galleryName;
            TextView count;
            ImageView imageView;
        }
    }
}
