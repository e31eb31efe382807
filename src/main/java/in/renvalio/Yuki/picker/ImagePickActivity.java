/*
 * Screen for picking up to a limit of images, nine by default, across two pager pages: the albums
 * and the photos of one album. addOrRemovePhoto keeps the selection list in step with each photo's
 * selected flag, and canPick tells whether another photo may be added. The navi bar's right button
 * returns every chosen path under "all_path". A temp file in the external cache is kept for a
 * camera shot, and its path survives recreation through saved state. A camera result adds that
 * file and ends the pick at once.
 */
package in.renvalio.Yuki.picker;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.view.ShareNaviBar;
import in.renvalio.Yuki.widget.Album;
import in.renvalio.Yuki.widget.Photo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ImagePickActivity extends BaseActivity {

    private static final int LIMIT = 9;

    @Bind(R.id.navi) ShareNaviBar navi;
    @Bind(R.id.viewPager) ViewPager viewPager;

    /**
     * Keeps the order of selection, which becomes the order of the returned paths.
     */
    private List<Photo> selectedPhotoes = new ArrayList<>();
    private AlbumPhotoPagerAdapter adapter;

    /**
     * Created up front so getCameraImageUri can hand out its Uri; stays null if the temp file
     * cannot be created.
     */
    private File cameraImageFile;

    private int limit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pick);
        ButterKnife.bind(this);

        try {
            // After recreation the saved path is reused, so a camera result arriving in a new
            // instance still refers to the file whose Uri was handed out earlier.
            if (savedInstanceState != null && savedInstanceState.getString("camera_image_path") != null) {
                cameraImageFile = new File(savedInstanceState.getString("camera_image_path"));
            } else {
                cameraImageFile = File.createTempFile("temp", ".jpg", getExternalCacheDir());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Callers can change the cap with the "limit" extra; without it the cap is LIMIT.
        limit = getIntent().getIntExtra("limit", LIMIT);

        navi.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });

        adapter = new AlbumPhotoPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        updateNavi();
    }


    private void finishWithResult() {
        String[] res = new String[selectedPhotoes.size()];
        for (Photo photo : selectedPhotoes) {
            // Each path goes into the array slot matching the photo's position in the selection
            // list.
            res[selectedPhotoes.indexOf(photo)] = photo.getPhotoPath();
        }
        Intent data = new Intent().putExtra("all_path", res);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * True while fewer than limit photos are chosen; with a limit of 9 it turns false once 9 are
     * selected.
     */
    public boolean canPick() {
        return selectedPhotoes.size() < limit;
    }

    /**
     * Expects the photo's selected flag to be set already: a selected photo is appended, an
     * unselected one is removed. The navi text is refreshed either way.
     */
    public void addOrRemovePhoto(Photo photo) {
        if (photo.isSelected()) {
            selectedPhotoes.add(photo);
        } else {
            selectedPhotoes.remove(photo);
        }

        updateNavi();
    }

    private void updateNavi() {
        // Shows the count against the limit, so 3 chosen out of 9 appears as (3/9).
        navi.setRightText("完成" + "(" +selectedPhotoes.size() + "/" + limit + ")");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraImageFile != null) {
            outState.putString("camera_image_path", cameraImageFile.getAbsolutePath());
        }
    }

    public void openAlbum(Album album) {
        viewPager.setCurrentItem(1);
        adapter.openAlbum(album);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 900 is handled. The image in cameraImageFile
        // is added to the current selection and the pick ends at once.
        if (resultCode == RESULT_OK && requestCode == 900) {
            if (cameraImageFile != null) {
                selectedPhotoes.add(new Photo(cameraImageFile.getAbsolutePath()));
                finishWithResult();
            } else {
                showToast("拍照载入失败 ~");
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Back on the photo page returns to the album page; only on the album page does it leave
        // the screen.
        if (viewPager.getCurrentItem() == 1) {
            viewPager.setCurrentItem(0);
        } else {
            super.onBackPressed();
        }
    }

    public Uri getCameraImageUri() {
        return Uri.fromFile(cameraImageFile);
    }

}
