/*
 * Hosts a two-page multi-select gallery and returns the chosen photo paths to its caller. onCreate
 * reads the selection limit, builds the album list from MediaStore and wires the pager adapter.
 * Tapping an album loads it into the photo page and pages forward, and the back callbacks page
 * back. Preview opens a bottom dialog of thumbnails, and done returns the paths. The selectedPhoto
 * list is created here and shared by reference with both fragments, so their edits show up in the
 * preview, the done result and the count shown after a camera capture.
 */
package in.renvalio.Yuki.widget;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore.Images.Media;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.peterson.misc.DensityUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultiSelectGalleryActivity extends BaseActivity implements View.OnClickListener {
    private final FragmentManager manager = getSupportFragmentManager();
    private ViewPager galleryViewPager;
    private MultiGalleryAdapter multiGalleryAdapter;
    private TextView preview;
    private Dialog previewDialog;
    /**
     * Created once and never replaced, so every fragment holding this reference sees each change.
     */
    private List<Photo> selectedPhoto = new ArrayList<Photo>();
    private TextView done;
    private Photo capture;
    private LinearLayout container;
    private int limit;
    /**
     * Default cap used when the caller passes no "limit" extra.
     */
    public static final int PIC_LIMIT = 9;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        limit = getIntent().getIntExtra("limit", PIC_LIMIT);
        setContentView(R.layout.multiple_gallery);
        galleryViewPager = (ViewPager) findViewById(R.id.multi_gallery_viewpager);
        // ViewPager raises any value below 1 to 1, so the photo page is built next to the album
        // page, which setCurrentindex depends on.
        galleryViewPager.setOffscreenPageLimit(0);
        multiGalleryAdapter = new MultiGalleryAdapter(manager);
        multiGalleryAdapter.setActivity(this);
        multiGalleryAdapter.setCapture(capture);
        multiGalleryAdapter.setAlbums(getAllAlbums());
        galleryViewPager.setAdapter(multiGalleryAdapter);
        galleryViewPager.setCurrentItem(0);
        multiGalleryAdapter.setSelectedPhoto(selectedPhoto);
        multiGalleryAdapter.setLimit(limit);
        multiGalleryAdapter.setListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked row position is the album's index in the list from getAllAlbums.
                multiGalleryAdapter.setCurrentindex(position);
                galleryViewPager.setCurrentItem(1);
            }
        });
        multiGalleryAdapter.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                galleryViewPager.setCurrentItem(0);
            }
        });
        preview = (TextView) findViewById(R.id.preview_gallery_btn);
        preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPreviewContainer();
            }
        });
        done = (TextView) findViewById(R.id.select_photo_btn);
        multiGalleryAdapter.setDoneBtn(done);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedPhoto != null) {
                    // Paths go into the array in selection order and are returned under the
                    // all_path extra with RESULT_OK.
                    String[] res = new String[selectedPhoto.size()];
                    for (Photo photo : selectedPhoto) {
                        res[selectedPhoto.indexOf(photo)] = photo.getPhotoPath();
                    }
                    Intent data = new Intent().putExtra("all_path", res);
                    setResult(RESULT_OK, data);
                }
                else {
                    setResult(RESULT_OK, new Intent());
                }
                finish();
            }
        });
        TextView cancel = (TextView) findViewById(R.id.cancel_gallery_btn);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initPreviewContainer();
    }

    /**
     * Groups every MediaStore image row by bucket display name. Albums keep the order in which
     * their first row appears, and each holds its photo count and photo list. After the loop each
     * list is reversed, and its first entry, the last row seen for that bucket, becomes the cover
     * path. For example, rows a1, b1, a2 yield album a with [a2, a1], count 2 and cover a2, then
     * album b with [b1].
     */
    private List<Album> getAllAlbums() {
        List<Album> albums = new ArrayList<Album>();


        // 通知图库更新
        Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" +
                Environment.getExternalStorageDirectory()));

        // The broadcast is asynchronous, so the query below does not wait for the scan to finish.
        sendBroadcast(scanFileIntent);

        Uri mImageUri = Media.EXTERNAL_CONTENT_URI;
        String[] projection = {
                Media.DATA,
                Media.BUCKET_DISPLAY_NAME
        };

        ContentResolver resolver = getContentResolver();

        // No selection and no sort order, so every external image row is read in the provider's
        // default order.
        Cursor cursor = resolver.query(mImageUri, projection, null, null, null);
        int coldata = cursor.getColumnIndexOrThrow(Media.DATA);
        int columnBucketName = cursor.getColumnIndexOrThrow(Media.BUCKET_DISPLAY_NAME);
        // The map and the albums list hold the same Album objects, so updates made through the map
        // appear in the returned list.
        Map<String, Album> map = new HashMap<String, Album>();
        while (cursor.moveToNext()) {

            String title = cursor.getString(columnBucketName);
            if (!map.containsKey(title)) {
                Album album = new Album();
                album.setAlbumName(cursor.getString(columnBucketName));
                album.setAlbumPath(cursor.getString(coldata));
                map.put(title, album);
                album.setCount(1);
                album.getPhotoList().add(new Photo(cursor.getString(coldata)));
                albums.add(album);
            }
            else {
                map.get(title).getPhotoList().add(new Photo(cursor.getString(coldata)));
                map.get(title).setCount(map.get(title).getCount() + 1);

            }
        }
        // Each album received a photo when it was created, so get(0) always finds one.
        for (Album album : map.values()) {
            Collections.reverse(album.getPhotoList());
            album.setAlbumPath(album.getPhotoList().get(0).getPhotoPath());
        }
        cursor.close();
        return albums;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 900 is AlbumFragment's camera request; the count already includes the captured
                // photo, which was added when the camera was launched.
                case 900:{
                    done.setText("完成(" + selectedPhoto.size() + ")");
                    break;
                }
            }
        }
    }

    /**
     * Returns null for a null uri or a stream that cannot be opened; otherwise it returns whatever
     * BitmapFactory decodes, which is null for undecodable data.
     */
    private Bitmap decodeUriAsBitmap(Uri uri) {
        Bitmap bitmap = null;
        try {
            bitmap = uri == null ? null : BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        return bitmap;
    }


    /**
     * Builds the preview dialog once: full width, wrap-content height, at the bottom of
     * the screen. showPreviewContainer refills its contents each time.
     */
    private void initPreviewContainer() {
        final LinearLayout downloadPopupLayout = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.preiview_layout, null);
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = getResources().getDisplayMetrics().density;
        float height = outMetrics.heightPixels;
        float width = outMetrics.widthPixels;
        previewDialog = new Dialog(this, R.style.PopupTheme);
        previewDialog.setContentView(downloadPopupLayout);
        previewDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        previewDialog.getWindow().setGravity(Gravity.BOTTOM);
        // Tapping outside the dialog dismisses it.
        previewDialog.setCanceledOnTouchOutside(true);

        // Kept so that each preview can clear and rebuild the thumbnail rows inside the dialog.
        container = (LinearLayout) downloadPopupLayout.findViewById(R.id.previewContainer);

    }

    private void showPreviewContainer() {
        container.removeAllViews();
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        int n = selectedPhoto.size();
        // Ceiling division into rows of four: n=5 gives 2 rows, n=4 gives 1, and n=0 gives none,
        // leaving the dialog empty.
        int row = (n + 3) / 4;

        for (int i = 0;i < row;i++) {
            LinearLayout rowView = new LinearLayout(this);
            rowView.setOrientation(LinearLayout.HORIZONTAL);
            // For example, on a 1080-pixel-wide screen where DensityUtil.dip2px(this, 20) returns
            // 60, spareWidth is 1020, each row is 255 px tall and each thumbnail is 235 px square
            // with 8 px margins on every side.
            int spareWidth = outMetrics.widthPixels - DensityUtil.dip2px(this, 20);
            rowView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, spareWidth / 4));
            // Row i covers indices 4i to 4i+3, cut off at the end of the list.
            for (int j = i * 4;j < Math.min((i + 1) * 4, selectedPhoto.size());j++) {
                final int position = j;
                ImageView image = new ImageView(this);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(spareWidth / 4 - 20, spareWidth / 4 - 20);
                lp.setMargins(8, 8, 8, 8);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setBackgroundColor(getResources().getColor(R.color.White));
                Uri uri = Uri.fromFile(new File(selectedPhoto.get(position).getPhotoPath()));
                ImageDisplayHelper.displayImage(uri.toString(), image);
                rowView.addView(image, lp);
            }

            container.addView(rowView);

        }
        previewDialog.show();

    }


    @Override
    public void onBackPressed() {
        // On the photo page, back returns to the album page instead of closing the activity.
        if (galleryViewPager.getCurrentItem() == 1) {
            galleryViewPager.setCurrentItem(0);
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {

    }
}
