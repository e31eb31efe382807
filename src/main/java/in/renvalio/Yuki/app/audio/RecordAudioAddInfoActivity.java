/*
 * Collects a cover image, title, intro and share choices for a recording whose local path and
 * length in seconds arrive as the "url" and "duration" intent extras. Picking a cover takes two
 * steps through onActivityResult: a content picker (request 700), then a square crop (request 800)
 * that writes into the file behind croppedUri and sets imagePicked. submitAudio checks login,
 * cover and title, copies the inputs into rawRecord, saves it locally and passes it to
 * AudioPostManager before opening AudioManagerActivity. While started, the activity also listens
 * on EventBus for upload ProgressEvents: a finished audio upload starts the cover upload, and a
 * finished cover upload calls the save API.
 */
package in.renvalio.Yuki.app.audio;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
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
import in.renvalio.Yuki.misc.AudioPostManager;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.misc.JSONUtil;
import in.renvalio.Yuki.misc.LocalAudioUtil;
import in.renvalio.Yuki.misc.ShareOptionConfig;
import in.renvalio.Yuki.service.FileUploadService;
import in.renvalio.Yuki.view.LoginReminderWindow;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

public class RecordAudioAddInfoActivity extends BaseActivity {
    private final static String TAG = RecordAudioAddInfoActivity.class.getSimpleName();

    @Bind(R.id.coverView)           ImageView coverView;
    @Bind(R.id.titleInput)          EditText titleInput;
    @Bind(R.id.introInput)          EditText introInput;
    @Bind(R.id.saveProgressView)    TextView saveProgressView;     //发布时进度条
    @Bind(R.id.naviBackBtn)         ImageView naviLeftBtn;          //返回型
    @Bind(R.id.naviMoreButton)      ImageView naviRightBtn;         //提交型
    @Bind(R.id.naviTextView)        TextView naviTextView;
    @Bind(R.id.sinaImage)           View sinaButton;
    @Bind(R.id.qzoneImage)          View qzoneButton;

    /**
     * Starts as a file URI in the external cache and is given to the picker as its output;
     * onActivityResult replaces it with the picked image's URI.
     */
    private Uri originUri;
    /**
     * Points at an empty cache file made in onCreate; the crop activity writes its result there,
     * and submitAudio stores its string as the cover URL.
     */
    private Uri croppedUri;
    private String url;
    private RawRecord rawRecord = new RawRecord();
    /**
     * Set only after a crop result comes back OK, so a picked but uncropped image still fails the
     * check in submitAudio.
     */
    private boolean imagePicked;
    private AudioAPI audioAPI;

    /**
     * Width and height in pixels of the square crop output.
     */
    private static final int IMAGE_SIZE = 720;

    @OnClick(R.id.naviBackBtn)
    void back(){
        finish();
    }

    /**
     * Request code 700 routes the result to the picker case in onActivityResult.
     */
    @OnClick(R.id.coverView)
    void selectImage(){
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
    void submitAudio(View view){
        // Checks run in order: login, then cover, then a non-empty title; the intro may be empty.
        if (DataReader.getInstance().getCurrentUser() == null){
            LoginReminderWindow.init(this).show("\u767b\u5f55\u540e\u624d\u80fd\u53d1\u5e03\u54e6~");
        }else if (!imagePicked || croppedUri == null){
            showToast("\u5fc5\u987b\u8981\u9009\u62e9\u4e00\u4e2a\u5c01\u9762\u7684\uff0c\u4eb2~");
        }else if (TextUtils.isEmpty(titleInput.getText().toString())){
            showToast("\u6807\u9898\u4e0d\u53ef\u4ee5\u4e3a\u7a7a\uff0c\u4eb2~~");
        } else {
            // Here the cover URL is the local cropped file and the file URL is the local recording
            // path taken from the intent in onCreate.
            rawRecord.setCoverUrl(croppedUri.toString());
            rawRecord.setFileUrl(url);
            rawRecord.setTitle(titleInput.getText().toString());
            rawRecord.setIntro(introInput.getText().toString());
            // The two share flags come from the selected state of the share views that
            // ShareOptionConfig is given in onCreate.
            rawRecord.setShareOptions(false, sinaButton.isSelected(), qzoneButton.isSelected());
            LocalAudioUtil.save(rawRecord);
            AudioPostManager.getInstance(getApplicationContext()).post(rawRecord);
            Intent intent = new Intent(getApplicationContext(), AudioManagerActivity.class);
            finish();
            startActivity(intent);
        }
    }

    /**
     * Uploads the cropped cover through FileUploadService tagged TYPE_IMAGE, matching the image
     * branch of onEventMainThread; does nothing when croppedUri is null.
     */
    private void startUploadCover(){
        if (croppedUri != null){
            Intent intent = new Intent(getApplicationContext(), FileUploadService.class);
            intent.putExtra("url", croppedUri.toString());
            intent.putExtra("type", ProgressEvent.TYPE_IMAGE);
            startService(intent);
        }
    }

    private void saveAudio(){
        if (rawRecord == null){
            showToast("\u62b1\u6b49~\u4fdd\u5b58\u8bed\u97f3\u5931\u8d25");
        }else {
            // Sends the fields gathered in rawRecord to the server. On success it shows a toast
            // and closes the screen; on failure it shows the server's description in
            // saveProgressView and leaves the screen open.
            audioAPI.saveAudio(null,
                    rawRecord.getFileUrl(),
                    rawRecord.getDuration(),
                    rawRecord.getCoverUrl(),
                    rawRecord.getTitle(),
                    rawRecord.getIntro(),
                    new BaseApiListener<Audio>() {
                        @Override
                        protected void onApiSuccess(Audio data) {
                            showToast("\u53d1\u5e03\u6210\u529f");
                            finish();
                        }

                        @Override
                        protected void onApiFailure(ApiErrorMessage errorMessage) {
                            saveProgressView.setText("\u62b1\u6b49\uff0c\u53d1\u5e03\u5931\u8d25. " + errorMessage.getDescription());
                        }
                    });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_audio_add_info);
        ButterKnife.bind(this);
        audioAPI = RetrofitAdapter.getInstance().create(AudioAPI.class);

        naviTextView.setText("\u8bed\u97f3\u53d1\u5e03");
        naviLeftBtn.setImageResource(R.drawable.navi_button_back);
        naviRightBtn.setImageResource(R.drawable.navi_button_submit);
        naviRightBtn.setVisibility(View.VISIBLE);

        url = getIntent().getStringExtra("url");
        // Defaults to 0 when the extra is missing; the sender puts a long, which getLongExtra
        // needs in order to read it.
        long duration = getIntent().getLongExtra("duration", 0L);
        Log.d(TAG, "params:[url]" + url + "\n[duration]" + duration);
        rawRecord.setDuration(duration);

        // A fresh random name gives the picker a new output target instead of an earlier pick's
        // file.
        File file = new File(getExternalCacheDir(), UUID.randomUUID() + ".jpg");
        originUri = Uri.fromFile(file);
        createCropFile();

        ShareOptionConfig.init(this)
                .weibo(sinaButton)
                .qzone(qzoneButton)
                .config();
    }

    private void uploadAudio(){
        if (!TextUtils.isEmpty(url)){
            Intent intent = new Intent(getApplicationContext(), FileUploadService.class);
            intent.putExtra("url", url);
            intent.putExtra("type", ProgressEvent.TYPE_AUDIO);
            startService(intent);
        }
    }

    /**
     * An IOException is only logged, and croppedUri is set to the path either way.
     */
    private void createCropFile() {
        File icon = new File(getExternalCacheDir(), UUID.randomUUID().toString() + ".jpg");
        try {
            icon.createNewFile();
        } catch (IOException e) {
            Log.e("io", e.getMessage());
        }
        croppedUri = Uri.fromFile(icon);
    }

    /**
     * Asks a crop activity for a square result (aspect 1:1) at outputX by outputY pixels. With
     * return-data false, the image is written to croppedUri instead of coming back in the result.
     */
    private void cropImageUri(Uri uri, int outputX, int outputY, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker or crop returns early and leaves originUri, croppedUri and
        // imagePicked as they were.
        if (resultCode != Activity.RESULT_OK) return;
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 700:
                if (data != null && data.getData() != null) {
                    originUri = data.getData();
                    if (originUri.toString().startsWith("content://com.android.providers.media.documents")) {
                        String[] photo_split = originUri.toString().split("%3A");
                        // document URIs carry the media id after an encoded ':'
                        if (photo_split.length > 1) {
                            originUri = Uri.parse("content://media/external/images/media/" + photo_split[1]);
                        }
                    }
                    // The crop result comes back with request code 800, handled in the next case.
                    cropImageUri(originUri, IMAGE_SIZE, IMAGE_SIZE, 800);
                }else{
                    showToast(getString(R.string.imageLoadError));
                }
                break;
            case 800:
                if (croppedUri != null) {
                    imagePicked = true;
                    ImageDisplayHelper.displayImage(croppedUri.toString(), coverView);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registers onEventMainThread with EventBus only while started, so events posted while the
        // screen is stopped do not reach it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread, so it may update views directly. STATUS_PROGRESS comes with a
     * percent. STATUS_SUCCESS is completion, with the uploaded URL in getObject(). A finished audio
     * upload starts the cover upload, and a finished cover upload saves the audio.
     */
    public void onEventMainThread(ProgressEvent event) {
        if (event.isAudioType()) {
            switch (event.getStatus()) {
                case ProgressEvent.STATUS_PROGRESS:
                    saveProgressView.setText("\u4e0a\u4f20\u8bed\u97f3: " + event.getPercent() + "%");
                    break;
                case ProgressEvent.STATUS_SUCCESS:
                    // Replaces the local recording path with the uploaded URL before the cover
                    // upload starts.
                    rawRecord.setFileUrl(event.getObject().toString());
                    startUploadCover();
                    break;
                default:
                    break;
            }
        } else if (event.isImageType()) {
            switch (event.getStatus()) {
                case ProgressEvent.STATUS_PROGRESS:
                    saveProgressView.setText("\u4e0a\u4f20\u5c01\u9762: " + event.getPercent() + "%");
                    break;
                case ProgressEvent.STATUS_SUCCESS:
                    rawRecord.setCoverUrl(event.getObject().toString());
                    // Title and intro are read again here so edits made during the uploads are
                    // included.
                    rawRecord.setTitle(titleInput.getText().toString());
                    rawRecord.setIntro(introInput.getText().toString());
                    Log.d(TAG, JSONUtil.toJSON(rawRecord));
                    saveProgressView.setText("\u53d1\u5e03\u8bed\u97f3...");
                    saveAudio();
                    break;
                default:
                    break;
            }
        }
    }

}
