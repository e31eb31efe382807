/*
 * Runs the picture posting flow: ImageUploadService starts uploading the chosen image as soon as
 * the activity binds to it, while the user writes content in PicturePostAddContentFragment. The
 * navigation bar's right button calls gotoNext, which checks the server's required-content option
 * and the login, then doUpload either posts an already-uploaded URL or waits on the binder's
 * listener. postPicture saves the picture with its decoded bounds, and exit returns the result and
 * finishes. isActive follows onStart and onStop so upload callbacks skip dialogs and toasts while
 * the activity is stopped.
 */
package in.renvalio.Yuki.app.picture;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.InputStream;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.api.PictrueAPI;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.AppConfig;
import in.renvalio.Yuki.data.Board;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.Picture;
import in.renvalio.Yuki.misc.CloseableUtil;
import in.renvalio.Yuki.misc.ProgressDialogHelper;
import in.renvalio.Yuki.misc.ScreenUtil;
import in.renvalio.Yuki.service.ImageUploadService;
import in.renvalio.Yuki.view.LoginReminderWindow;
import in.renvalio.Yuki.view.ShareNaviBar;

public class PicturePostActivity extends BaseActivity implements BoardListChooseFragment.OnBoardSelectedListener {

    private ShareNaviBar naviBar;

    private PicturePostAddContentFragment picturePostAddContentFragment;
    private BoardListChooseFragment boardListChooseFragment;

    private Fragment currentFragment;
    private FragmentManager fm;

    /**
     * Parsed from the imageUri extra; the service uploads it and calculateImageSize reads its
     * bounds again before saving.
     */
    private Uri selectedImageUri;

    /**
     * Filled by calculateImageSize; reset to 0 before each decode and left at 0 when opening the
     * stream throws.
     */
    private int imageWidth;
    private int imageHeight;

    private Board selectedBoard;

    private ImageUploadService.Binder binder;

    private Intent bindIntent;

    private PictrueAPI pictureAPI;

    private String defaultContent;

    private Dialog progressDialog;

    private String comment;

    /**
     * True between onStart and onStop; the upload listener checks it before showing dialogs or
     * toasts.
     */
    private boolean isActive;

    /**
     * The upload starts the moment the service connects, before the user presses post, so it may
     * already be finished when doUpload runs.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName,
                                       IBinder iBinder) {
            binder = (ImageUploadService.Binder) iBinder;
            binder.startUpload(selectedImageUri);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    };

    /**
     * Stays false until the server config says otherwise, so empty content is allowed if that
     * request fails or has not returned yet.
     */
    private boolean contentNotNull = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isActive = true;

        pictureAPI = RetrofitAdapter.getInstance(true).create(PictrueAPI.class);

        setContentView(R.layout.activity_picture_post);

        naviBar = (ShareNaviBar) findViewById(R.id.navi);
        naviBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoNext();
            }
        });

        // The imageUri extra is required; Uri.parse throws on null.
        selectedImageUri = Uri.parse(getIntent().getStringExtra("imageUri"));
        String animeName = getIntent().getStringExtra("animeName");
        String tagName = getIntent().getStringExtra("pictureTagName");
        // The content field is prefilled with animeName, or with pictureTagName when no anime name
        // was passed.
        defaultContent = animeName == null ? tagName : animeName;

        selectedBoard = (Board) getIntent().getSerializableExtra("selectedBoard");

        fm = getSupportFragmentManager();

        showAddContentView();

        bindIntent = new Intent(this, ImageUploadService.class);
        // Started as well as bound, so the service runs on its own lifetime while binding delivers
        // the binder that begins the upload.
        startService(bindIntent);
        bindService(bindIntent, connection, Context.BIND_AUTO_CREATE);

        loadPicturePostNotNullOption();
    }

    private void loadPicturePostNotNullOption() {
        pictureAPI.getPicturePostNotNullConfig(new BaseApiListener<AppConfig>() {
            @Override
            protected void onApiSuccess(AppConfig data) {
                if (data != null && data.getPicture_post_not_null_option() != null) {
                    contentNotNull = data.getPicture_post_not_null_option().getContent();
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage errorMessage) {

            }
        });
    }

    /**
     * Scales the image height to the screen width, keeping the aspect ratio: a 1000×500 image on a
     * 1080-wide screen gives 500 × 1080 / 1000 = 540.
     */
    private int getImageDisplayHeight() {
        calculateImageSize();
        return (int) (imageHeight * 1.0f * ScreenUtil.getWidth() / imageWidth);
    }

    private void calculateImageSize() {
        imageWidth = imageHeight = 0;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the bounds are decoded, so no pixels are loaded; the stream is closed in finally
        // whether opening or decoding succeeds or fails.
        options.inJustDecodeBounds = true;
        InputStream in1 = null;

        try {
            in1 = getContentResolver().openInputStream(selectedImageUri);
            BitmapFactory.decodeStream(in1, null, options);
            imageWidth = options.outWidth;
            imageHeight = options.outHeight;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CloseableUtil.close(in1);
        }
    }

    private void gotoNext() {
        // Acts only while the content fragment is current. The content check comes before the
        // login check, and its early return also skips hiding the keyboard below.
        if (currentFragment instanceof PicturePostAddContentFragment) {
            String content = ((PicturePostAddContentFragment)currentFragment).getContent();
            if (contentNotNull && (content == null || content.trim().length() == 0)) {
                showToast(getString(R.string.pictureContentNotNull));
                return;
            }
            if (DataReader.getInstance().getCurrentUser() == null) {
                LoginReminderWindow.init(this).show("登录后才能发布哦~");
            } else {
                doPost();
            }
        }
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    private void doPost() {
        // doUpload returns without waiting for the upload, so the bar is re-enabled right after
        // the listener is registered or the save request is sent.
        naviBar.setEnabled(false);
        showProgressDialog("正在上传图片~");
        doUpload(selectedImageUri);
        naviBar.setEnabled(true);
    }

    public void showBoardChooseView() {
        // Reuses one fragment instance; the replace goes on the back stack so back returns to the
        // content view, and onBackPressed resets currentFragment to match.
        if (boardListChooseFragment == null) {
            boardListChooseFragment = BoardListChooseFragment.newInstance();
        }
        currentFragment = boardListChooseFragment;
        if (!boardListChooseFragment.isAdded()) {
            fm.beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_right,
                            R.anim.slide_out_left)
                    .replace(R.id.fragment, boardListChooseFragment).addToBackStack(null)
                    .commit();
        }
    }

    private void showAddContentView() {
        if (picturePostAddContentFragment == null) {
            picturePostAddContentFragment = PicturePostAddContentFragment.newInstance(selectedImageUri, defaultContent);
        }
        currentFragment = picturePostAddContentFragment;
        // Not added to the back stack, so this is the base screen of the activity.
        if (!picturePostAddContentFragment.isAdded()) {
            fm.beginTransaction().replace(R.id.fragment,
                    picturePostAddContentFragment).commit();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (currentFragment == boardListChooseFragment) {
            currentFragment = picturePostAddContentFragment;
        }
    }

    private void doUpload(Uri imageUri) {
        // A failed upload shows a toast and stops the flow. binder is set only in
        // onServiceConnected, so the service must have connected before this runs.
        if (binder.isFailure()) {
            showToast("啊~上传图片失败，请稍后再试~");
            dismissProgressDialog();
            return;
        }
        // A null URL means the upload is still running, so the listener finishes the flow:
        // onSuccess saves the picture even while the activity is stopped, and only the dialog and
        // toast updates wait on isActive.
        if (binder.getImageUrl() == null) {
            binder.setImageUploadListener(new ImageUploadService.ImageUploadListener() {
                @Override
                public void onSuccess(String imageUrl) {
                    postPicture(imageUrl);
                    if(isActive) {
                        showProgressDialog("正在发布图片~");
                    }
                }

                @Override
                public void onFailure(Exception ex) {
                    if(isActive) {
                        showToast("啊~上传图片失败，请稍后再试~");
                        dismissProgressDialog();
                    }
                }

                @Override
                public void onProcess(float percent) {
                    if(isActive) {
                        // percent is a fraction: 0.42 is shown as 42.
                        ProgressDialogHelper.updateContentText(progressDialog, "布丁娘已经接收到 " + ((int)(percent * 100)) + "%");
                    }
                }
            });
        } else {
            // The upload finished before the user pressed post, so the picture is saved at once.
            postPicture(binder.getImageUrl());
            showProgressDialog("正在发布图片~");
        }
    }

    @Override
    public void onBoardSelected(Board selectedBoard, String comment) {
        this.selectedBoard = selectedBoard;
        this.comment = comment;
        gotoNext();
    }

    private void postPicture(String imageUrl) {
        // Re-reads the image bounds just before saving so the width and height sent match the
        // file.
        calculateImageSize();

        pictureAPI.save(
                "",
                picturePostAddContentFragment.getContent(),
                imageUrl,
                imageWidth,
                imageHeight,
                picturePostAddContentFragment == null ? "" : "timeline",
                selectedBoard == null ? null : selectedBoard.get_id(),
                null,
                new BaseApiListener<Picture>() {

                    @Override
                    protected void onApiSuccess(Picture picture) {
                        exit(picture);
                    }

                    @Override
                    protected void onApiFailure(ApiErrorMessage errorMessage) {
                        // The activity stays open, so pressing post again reuses the binder's
                        // image URL if it still reports one.
                        showToast("发布失败~");
                        dismissProgressDialog();
                    }

                }
        );
    }

    private void showProgressDialog(String text) {
        // Dismisses any earlier dialog first, so one progress dialog shows at a time.
        dismissProgressDialog();
        progressDialog = ProgressDialogHelper.showProgressWithRim(this, text);
    }

    private void dismissProgressDialog() {
        ProgressDialogHelper.dismiss(progressDialog);
    }

    @Override
    public void finish() {
        // Stops and unbinds the service as soon as the activity finishes instead of waiting for
        // onDestroy; a failure here is only logged.
        super.finish();
        try {
            stopService(bindIntent);
            unbindService(connection);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        isActive = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        isActive = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unbindService throws when finish has already unbound, hence the catch.
        try {
            unbindService(connection);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void exit(Picture picture) {
        // Returns RESULT_OK with the uploaded URL and, when the server returned a picture, its
        // content and id; shareContent gets that id before finishing. progressDialog is cleared
        // afterwards so a later dismiss has no dialog to act on.
        Intent intent = new Intent();
        intent.putExtra("imageUrl", binder.getImageUrl());
        if(picture!=null) {
            intent.putExtra("content", picture.getContent());
            intent.putExtra("pictureId", picture.get_id());
            picturePostAddContentFragment.shareContent(picture.get_id());
        }
        setResult(RESULT_OK, intent);
        dismissProgressDialog();
        progressDialog = null;
        finish();
    }

}
