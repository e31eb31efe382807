/*
 * Lets the user set a title, intro, square cover image and share choices for a recording, which is
 * either a local RawRecord or a server-side Audio, whichever the launching intent supplies.
 * onCreate decides that mode, fills the form and prepares cache files. Tapping the cover runs a
 * pick step (request 700) and then a crop step (request 800) that writes into croppedUri. On
 * submit, local records are saved through LocalAudioUtil. Remote ones either upload the new cover
 * through FileUploadService and wait for a ProgressEvent over EventBus, or go straight to
 * saveAudio, which sends the update through AudioAPI and returns the updated Audio as the activity
 * result.
 */
package in.renvalio.Yuki.app.audio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.AudioAPI;
import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.Audio;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.audio.RawRecord;
import in.renvalio.Yuki.event.ProgressEvent;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.misc.JSONUtil;
import in.renvalio.Yuki.misc.LocalAudioUtil;
import in.renvalio.Yuki.misc.ShareOptionConfig;
import in.renvalio.Yuki.service.FileUploadService;
import in.renvalio.Yuki.view.LoginReminderWindow;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

public class RecordAudioEditInfoActivity extends BaseActivity {

    private static final String TAG = RecordAudioEditInfoActivity.class.getSimpleName();
    /**
     * Width and height in pixels requested from the crop step, giving a 720x720 square cover.
     */
    private static final int IMAGE_SIZE = 720;

    @Bind(R.id.coverView)
    ImageView coverView;
    @Bind(R.id.titleInput)
    EditText titleInput;
    @Bind(R.id.introInput)
    EditText introInput;
    @Bind(R.id.saveProgressView)
    TextView saveProgressView;

    @Bind(R.id.naviBackBtn)
    ImageView naviLeftBtn;
    @Bind(R.id.naviMoreButton)
    ImageView naviRightBtn;
    @Bind(R.id.naviTextView)
    TextView naviTextView;
    @Bind(R.id.timelineImage)
    View timelineButton;
    @Bind(R.id.sinaImage)
    View sinaButton;
    @Bind(R.id.qzoneImage)
    View qzoneButton;

    /**
     * Replaced in onCreate by the intent's "rawRecord" extra, which may be null; from then on a
     * non-null value means local mode.
     */
    private RawRecord rawRecord = new RawRecord();

    /**
     * True when the intent carried a rawRecord; it chooses between a local save and a server
     * update in applyEdit.
     */
    private boolean isLocal;
    /**
     * Only read from the intent when no rawRecord was given, so it stays null in local mode.
     */
    private Audio audio;
    /**
     * Set only after a crop returns OK; it decides whether the cover URL is overwritten on submit.
     */
    private boolean imagePicked;
    /**
     * Starts as a cache file URI passed as the picker's output target, then is replaced by the
     * picked image's URI.
     */
    private Uri originUri;
    /**
     * Cache file the crop step writes into; its string form becomes the local cover URL or the
     * upload source.
     */
    private Uri croppedUri;
    private AudioAPI audioAPI;

    @OnClick(R.id.naviBackBtn)
    void back() {
        finish();
    }

    @OnClick(R.id.coverView)
    void selectImage() {
        // Opens a generic image picker; its result returns to onActivityResult under request 700,
        // which chains into the crop.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.setType("image/*");
        intent.putExtra("scale", true);
        intent.putExtra("return-data", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, originUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, 700);
    }

    @OnClick(R.id.naviMoreButton)
    void applyEdit(final View view) {
        // Checks run in order: no current user shows a login reminder, an empty title shows a
        // toast, and only then is anything saved; the intro may be empty.
        if (DataReader.getInstance().getCurrentUser() == null) {
            LoginReminderWindow.init(this).show("登录后才能发布哦~");
        } else if (TextUtils.isEmpty(titleInput.getText().toString())) {
            showToast("标题不可以为空，亲~~");
        } else {
            if (isLocal) {
                // Without a new crop the record keeps its existing cover URL.
                if (imagePicked) {
                    rawRecord.setCoverUrl(croppedUri.toString());
                }
                rawRecord.setTitle(titleInput.getText().toString());
                rawRecord.setIntro(introInput.getText().toString());
                rawRecord.setShareOptions(timelineButton.isSelected(), sinaButton.isSelected(), qzoneButton.isSelected());

                LocalAudioUtil.save(rawRecord);

                final Intent intent = new Intent(getApplicationContext(), AudioManagerActivity.class);

                // The edit screen closes and the manager screen opens in its place, instead of
                // returning a result as the remote path does.
                finish();
                startActivity(intent);

            } else {
                updateAudio();
            }
        }
    }

    private void updateAudio() {
        // Title and intro are copied into audio first so both branches send the edited text.
        audio.setTitle(titleInput.getText().toString());
        audio.setContent(introInput.getText().toString());
        // With a newly cropped cover the save is deferred: the upload service gets the cropped
        // file, and saveAudio runs later from onEvent once the upload succeeds.
        if (imagePicked && croppedUri != null) {
            Log.d(TAG, "startUploadCover");
            final Intent intent = new Intent(getApplicationContext(), FileUploadService.class);
            intent.putExtra("url", croppedUri.toString());
            intent.putExtra("type", ProgressEvent.TYPE_IMAGE);
            startService(intent);
        } else {
            saveAudio();
        }
    }

    /**
     * Arrives through EventBus from the first onStart until onDestroy, so an upload that ends
     * while the screen is stopped still saves. Progress events are just logged.
     * Only a successful one replaces the cover URL with the uploaded object's string and saves.
     */
    public void onEvent(ProgressEvent event) {
        Log.d(TAG, event.getPercent() + "%");
        if (event.isSuccessed()) {
            Log.d(TAG, "onEvent image upload success.");
            audio.getCover().setUrl(event.getObject().toString());
            saveAudio();
        }
    }

    private void saveAudio() {
        Log.d(TAG, JSONUtil.toJSON(audio));
        // The cover URL sent is either the original one or, after an upload, the one set in
        // onEvent; the first argument is passed as null.
        audioAPI.updateAudio(
                null,
                audio.get_id(),
                audio.getFile().getUrl(),
                audio.getFile().getDuration(),
                audio.getCover().getUrl(),
                audio.getTitle(),
                audio.getContent(),
                new BaseApiListener<Audio>() {
                    @Override
                    protected void onApiSuccess(final Audio audio) {
                        showToast("发布成功", true);
                        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(titleInput.getWindowToken(), 0);
                        final Intent intent = new Intent();
                        // The returned Audio gets the current user attached before it goes into
                        // the result under "audio", so the caller receives it with its user set.
                        audio.setUser(DataReader.getInstance().getCurrentUser());
                        intent.putExtra("audio", audio);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    protected void onApiFailure(final ApiErrorMessage errorMessage) {
                        // On failure the screen stays open with the server's description shown, so
                        // the user can submit again.
                        saveProgressView.setText("抱歉，发布失败. " + errorMessage.getDescription());
                    }
                }
        );
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_audio_edit_info);
        ButterKnife.bind(this);

        // Must exist before any submit, since saveAudio calls through it.
        audioAPI = RetrofitAdapter.getInstance().create(AudioAPI.class);

        naviLeftBtn.setImageResource(R.drawable.navi_button_back);
        naviRightBtn.setImageResource(R.drawable.navi_button_submit);
        naviRightBtn.setVisibility(View.VISIBLE);

        // A "rawRecord" extra takes precedence; "audio" is only read when it is absent.
        rawRecord = (RawRecord) getIntent().getSerializableExtra("rawRecord");
        if (rawRecord == null) {
            audio = (Audio) getIntent().getSerializableExtra("audio");
        }
        isLocal = (rawRecord != null);

        // Runs after the mode is decided because it reads isLocal, rawRecord and audio.
        setUpData();

        final File file = new File(getExternalCacheDir(), UUID.randomUUID() + ".jpg");
        originUri = Uri.fromFile(file);

        // croppedUri is prepared up front so it exists before any crop intent is built.
        createCropFile();

        // Hands the three share views to ShareOptionConfig; their selected state is what applyEdit
        // later stores on a local record.
        ShareOptionConfig.init(this)
                .timeline(timelineButton)
                .weibo(sinaButton)
                .qzone(qzoneButton)
                .config();
    }

    private void setUpData() {
        // If neither a record nor an audio was supplied, the form stays empty.
        if (isLocal && rawRecord != null) {
            ImageDisplayHelper.displayImage(rawRecord.getCoverUrl(), coverView);
            titleInput.setText(rawRecord.getTitle());
            introInput.setText(rawRecord.getIntro());
        } else if (audio != null) {
            ImageDisplayHelper.displayImage(audio.getCover().getUrl(), coverView);
            titleInput.setText(audio.getTitle());
            introInput.setText(audio.getContent());
        }
    }

    private void createCropFile() {
        // Creates an empty, randomly named file in the external cache; an IOException is only
        // logged, and croppedUri is still set to the file's URI.
        final File icon = new File(getExternalCacheDir(), UUID.randomUUID().toString() + ".jpg");
        try {
            icon.createNewFile();
        } catch (IOException e) {
            Log.e("io", e.getMessage());
        }
        croppedUri = Uri.fromFile(icon);
    }

    private void cropImageUri(final Uri uri, final int outputX, final int outputY, final int requestCode) {
        // Asks a crop activity for a 1:1 crop scaled to outputX by outputY and written to
        // croppedUri; return-data is false, so the image is read from that file, and the result
        // returns under requestCode.
        final Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, croppedUri);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Results other than RESULT_OK, such as a cancelled pick or crop, are ignored, leaving the
        // cover and imagePicked unchanged.
        if (resultCode == Activity.RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
            switch (requestCode) {
                case 700:
                    if (data != null && data.getData() != null) {
                        originUri = data.getData();
                        if (originUri.toString().startsWith("content://com.android.providers.media.documents")
                                && originUri.toString().contains("%3A")) {
                            final String photo_split[] = originUri.toString().split("%3A");
                            originUri = Uri.parse("content://media/external/images/media/" + photo_split[1]);
                        }
                        // The picked image goes straight into the crop step, whose result arrives
                        // as request 800.
                        cropImageUri(originUri, IMAGE_SIZE, IMAGE_SIZE, 800);
                    } else {
                        showToast(getString(R.string.imageLoadError));
                    }
                    break;
                case 800:
                    // Marks the cover as changed and previews the cropped file in coverView.
                    if (null != croppedUri) {
                        imagePicked = true;
                        ImageDisplayHelper.displayImage(croppedUri.toString(), coverView);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs every time the screen becomes visible, so this check keeps later calls from
        // registering a second time.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onStart so no events reach a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
