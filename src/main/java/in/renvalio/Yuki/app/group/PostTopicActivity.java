/*
 * Composes a text post for a group with up to nine images, emoji input and share toggles, then
 * publishes it through TopicAPI. Images come from the gallery picker (request 700) or the camera
 * (request 900), are decoded into removable tiles, and their URIs are kept in selectedImages in
 * display order. Sending with no images posts at once; otherwise every image is uploaded, the
 * upload callbacks are turned into messages for PercentHandler, and the post is sent after the
 * last upload succeeds. A draft of the text and image URIs is saved every second and offered for
 * restore on the next launch.
 */
package in.renvalio.Yuki.app.group;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.qiniu.android.storage.UpProgressHandler;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.api.TopicAPI;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.app.emotion.EmotionFragment;
import in.renvalio.Yuki.app.emotion.EmotionPagerFragment;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.Group;
import in.renvalio.Yuki.data.Image;
import in.renvalio.Yuki.data.Topic;
import in.renvalio.Yuki.misc.CounterUtils;
import in.renvalio.Yuki.misc.ImageUtil;
import in.renvalio.Yuki.misc.ProgressDialogHelper;
import in.renvalio.Yuki.misc.ScreenUtil;
import in.renvalio.Yuki.misc.ShareOptionConfig;
import in.renvalio.Yuki.misc.UploadUtil;
import in.renvalio.Yuki.misc.draft.DraftHelper;
import in.renvalio.Yuki.misc.draft.DraftHelpers;
import in.renvalio.Yuki.share.qzone.QZoneClient;
import in.renvalio.Yuki.share.weibo.WeiboClient;
import in.renvalio.Yuki.view.RoundImageView;
import in.renvalio.Yuki.view.ShareNaviBar;
import in.renvalio.Yuki.widget.MultiSelectGalleryActivity;
import in.renvalio.peterson.misc.DensityUtil;
import in.renvalio.peterson.misc.StringUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PostTopicActivity extends BaseActivity implements EmotionFragment.OnEmotionClickListener {
    /**
     * Camera shots are written to the DCIM/Camera folder of external storage, which takePhoto
     * creates when needed.
     */
    private static final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");

    /**
     * Message codes for PercentHandler: progress carries a percent and an index, success carries
     * an index, a round and a key, and failure carries an index.
     */
    private static final int UPLOAD_PIC_PROGRESS_MSG = 1000;
    private static final int UPLOAD_PIC_FAIL_MSG = 1001;
    private static final int UPLOAD_PIC_SUCCESS_MSG = 1002;

    /**
     * Upper bound on selectedImages, checked by isImageConFull and used to compute the gallery
     * picker's limit.
     */
    private static final int MAX_IMAGE_COUNT = 9;

    @Bind (R.id.addImageBtn) ImageView addImageBtn;
    @Bind (R.id.emojiBtn) ImageView emojiBtn;
    @Bind (R.id.cameraBtn) ImageView cameraBtn;
    @Bind (R.id.content) EditText contentView;
    @Bind (R.id.imageContainer) GridLayout imageContainer;
    @Bind (R.id.emotionFragment) View emotionFragment;
    @Bind (R.id.sinaImage) ImageView sinaImage;
    @Bind (R.id.qzoneImage) ImageView qzoneImage;

    /**
     * The position of each URI sets its upload index: the key of the i-th URI is stored at
     * imageUrls[i].
     */
    private List<Uri> selectedImages = new ArrayList<>();

    private InputMethodManager imm;

    private Dialog progressDialog;

    private PercentHandler percentHandler = new PercentHandler(this);
    /**
     * Number of uploads still outstanding. It stays -1 until sendTopic sets it to the count of
     * selected images, and it reaches 0 only after every upload has succeeded.
     */
    int imageCount = -1;
    /**
     * Filled by index as uploads succeed, then joined with commas into the imageUrls request
     * parameter.
     */
    private String[] imageUrls;

    /**
     * Incremented at each send that has images; success messages tagged with an older round are
     * ignored, so uploads from an earlier attempt cannot fill the new imageUrls array.
     */
    private int uploadRound;

    /**
     * Target file of the pending camera capture, saved in onSaveInstanceState so the result
     * handler can still find it after the activity is recreated.
     */
    private File mCurrentPhotoFile;

    /**
     * Trimmed text captured at send time and passed to afterPicUpload, so edits made during the
     * upload do not change what is posted.
     */
    private String content;
    private String groupId;
    private String groupName;

    private Bitmap bitmap;

    private TopicAPI topicAPI;

    private DraftHelper<Topic> draftHelper;
    private DisplayMetrics displaymetrics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores the camera target path saved in onSaveInstanceState, since the activity may be
        // destroyed and recreated while the camera app is open.
        if (savedInstanceState != null && savedInstanceState.getString("currentPhotoFile") != null) {
            mCurrentPhotoFile = new File(savedInstanceState.getString("currentPhotoFile"));
        }

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        draftHelper = DraftHelpers.newInstance(this, Topic.class);

        setContentView(R.layout.activity_post_topic);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        ButterKnife.bind(this);

        groupId = getIntent().getStringExtra("groupId");
        groupName = getIntent().getStringExtra("groupName");

        // A missing groupId finishes the screen, because there is no group to post into.
        if (groupId == null) {
            finish();
        }

        topicAPI = RetrofitAdapter.getInstance().create(TopicAPI.class);

        initView();

        // load stored draft, if possible.
        restoreDraft();

        enableAutoSaveDraft();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mCurrentPhotoFile != null) {
            outState.putString("currentPhotoFile", mCurrentPhotoFile.getAbsolutePath());
        }
    }

    /**
     * auto save draft each 1 seconds. until activity is finished.
     */
    private void enableAutoSaveDraft() {
        // The runnable reposts itself on contentView after each save, so a draft is written about
        // every 1000 ms, starting 1000 ms after onCreate, until isFinished() reports true.
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!PostTopicActivity.this.isFinished()) {
                    PostTopicActivity.this.saveDraft();
                    contentView.postDelayed(this, 1000);
                }
            }
        }, 1000);
    }

    private void initView() {
        FragmentManager fm = getSupportFragmentManager();
        // The fragment is added only when none is attached, so a recreated activity keeps its
        // restored EmotionPagerFragment instead of adding a second one.
        if (fm.findFragmentById(R.id.emotionFragment) == null) {
            fm.beginTransaction()
                    .replace(R.id.emotionFragment, EmotionPagerFragment.newInstance(this))
                    .commit();
        }

        ShareNaviBar naviBar = (ShareNaviBar) findViewById(R.id.navi);
        naviBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is briefly disabled before sending so a double tap does not start two
                // posts.
                ScreenUtil.disableFor1Second(v);
                sendTopic();
            }
        });

        findViewById(R.id.editableSection).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Touching the editable area asks for the keyboard; returning false leaves the
                // touch unconsumed so normal touch handling still runs.
                imm.showSoftInput(contentView, InputMethodManager.SHOW_IMPLICIT);

                return false;
            }
        });

        initSNSView();
    }

    private void initSNSView() {
        // Links the weibo and qzone toggle images to ShareOptionConfig; shareContent later reads
        // their selected state.
        ShareOptionConfig.init(this)
                .weibo(sinaImage)
                .qzone(qzoneImage)
                .config();
    }

    /**
     * Returns true and shows a toast once the list holds nine URIs, so with 9 selected no further
     * image is accepted.
     */
    private boolean isImageConFull() {
        if (selectedImages.size() >= MAX_IMAGE_COUNT) {
            Toast.makeText(getApplicationContext(), "图片数量超出限制 ~", Toast.LENGTH_SHORT).show();
            return true;
        }

        return false;
    }

    private void addImage(Bitmap bm, final Uri url) {
        // A full list or a null bitmap drops the image before its URI is recorded, which keeps
        // selectedImages and the tile grid in step.
        if (isImageConFull() ||  bm == null) {
            return;
        }

        selectedImages.add(url);

        final View imageParent = getLayoutInflater().inflate(R.layout.layout_topic_post_image_picker, null);

        final RoundImageView imageView = (RoundImageView) imageParent.findViewById(R.id.image);

        ImageView removeBtn = (ImageView) imageParent.findViewById(R.id.removeBtn);

        //伸缩图像
        int width = (displaymetrics.widthPixels - DensityUtil.dip2px(this, 64.0F)) / 4;

        // Tiles are square: with widthPixels 1080 and dip2px(this, 64) returning 192, width is
        // (1080 - 192) / 4 = 222 px.
        bm = Bitmap.createScaledBitmap(bm, width, width, false);
        imageView.setImageBitmap(bm);

        removeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removing by URI deletes the first equal entry, so each later image moves down
                // one upload index.
                selectedImages.remove(url);
                imageContainer.removeView(imageParent);
            }
        });

        GridLayout.LayoutParams lp = new GridLayout.LayoutParams();

        lp.width = width;
        lp.height = width;

        imageParent.setLayoutParams(lp);

        imageContainer.addView(imageParent);
    }

    @OnClick (R.id.cameraBtn)
    public void takePhoto() {
        if (!isImageConFull()) {
            // Without mounted external storage there is nowhere to write the capture, so a toast
            // is shown instead.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                PHOTO_DIR.mkdirs();// 创建照片的存储目录

                // 临时文件
                mCurrentPhotoFile = new File(PHOTO_DIR, ImageUtil.getPhotoFileName());

                // EXTRA_OUTPUT makes the camera write the image to mCurrentPhotoFile; the 900
                // result then reads the image from that path, not from the returned Intent.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                // 把文件地址转换成Uri格式
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));

                // 调用系统的拍照功能
                startActivityForResult(intent, 900);
            } else {
                showToast(getString(R.string.locationInvalid));
            }
        }
    }

    @OnClick (R.id.addImageBtn)
    public void selectAlbum() {
        Intent intent = new Intent(getApplicationContext(), MultiSelectGalleryActivity.class);
        intent.setType("image/*");
        intent.putExtra("scale", true);
        intent.putExtra("return-data", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        // The picker's limit is the room left, e.g. 9 - 3 tiles = 6 more images.
        intent.putExtra("limit", MAX_IMAGE_COUNT - imageContainer.getChildCount());
        startActivityForResult(intent, 700);
    }

    @OnClick (R.id.emojiBtn)
    public void showEmotionView() {

        // The selected state means the emoji panel is showing, so a tap while selected switches
        // back to the keyboard.
        if (emojiBtn.isSelected()) {
            imm.showSoftInput(contentView, InputMethodManager.SHOW_IMPLICIT);
            emojiBtn.setSelected(false);

            // delay hide the emotion view.
            contentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    emotionFragment.setVisibility(View.GONE);
                }
            }, 200);
        } else {
            // In both branches the panel's visibility changes 200 ms after the keyboard is asked
            // to show or hide, so the two changes happen one after the other.
            emojiBtn.setSelected(true);

            imm.hideSoftInputFromWindow(contentView.getWindowToken(), 0);
            // delay show the emotion view.
            contentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    emotionFragment.setVisibility(View.VISIBLE);
                }
            }, 200);
        }
    }

    @Override
    public void onKeyboardShow() {
        // When the keyboard appears, the emoji toggle is cleared and the panel is hidden.
        emojiBtn.setSelected(false);
        emotionFragment.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK are ignored for both request codes.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 700:
                    // The gallery returns file paths under all_path; each becomes a file URI and
                    // goes through showImage, so images that cannot be decoded are skipped and the
                    // nine-image cap still applies.
                    String[] all_path = data.getStringArrayExtra("all_path");
                    for (String path : all_path) {
                        Uri imguri = Uri.fromFile(new File(path));

                        if (imguri != null) {

                            if (imguri.toString().startsWith("content://com.android")) {
                                String photo_path_temp = imguri.toString();
                                String[] photo_split = photo_path_temp.split("%3A");
                                imguri = Uri.parse("content://media/external/images/media/" + photo_split[1]);
                            }

                            showImage(imguri);
                        }
                    }
                    break;

                case 900:
                    // The captured image is read from mCurrentPhotoFile, which takePhoto set or
                    // onCreate restored.
                    Uri imageUri = Uri.fromFile(mCurrentPhotoFile);

                    if (imageUri != null) {
                        bitmap = ImageUtil.decodeUriAsTinyBitmap(imageUri);

                        addImage(bitmap, imageUri);
                    }
                    break;
            }
        }
    }

    private void showImage(Uri imguri) {
        // A failed decode returns null here, and the image is then skipped without a message.
        Bitmap bit = ImageUtil.decodeUriAsTinyBitmap(imguri);
        if(bit!=null){
            addImage(bit, imguri);
        }
    }

    private void shareContent(Topic sharable) {
        // The returned topic gets a group built from this screen's groupId and groupName, then is
        // shared to each service whose toggle is selected.
        Group group = new Group();
        group.set_id(groupId);
        group.setName(groupName);
        sharable.setGroup(group);

        if (sinaImage.isSelected()) {
            WeiboClient.getInstance(this).share(sharable);
        }

        if (qzoneImage.isSelected()) {
            QZoneClient.getInstance(this).share(sharable);
        }
    }

    private void restoreDraft() {
        // A stored draft brings up a confirm dialog, and both choices delete it; only confirm
        // refills the text, moves the cursor to the end and re-adds the saved URIs through
        // showImage.
        final Topic topic = draftHelper.read();

        if (topic != null) {
            ProgressDialogHelper.showConfirmAlertWithoutTitle(
                    this,
                    "发现有未发布草稿，是否恢复？",
                    "确定",
                    "取消",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            contentView.setText(topic.getContent());
                            contentView.setSelection(contentView.getText().length());

                            for (Image image : topic.getImages()) {
                                PostTopicActivity.this.showImage(Uri.parse(image.getUrl()));
                            }

                            // remove old draft.
                            draftHelper.delete();
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            draftHelper.delete();
                        }
                    }
            );
        }
    }

    private void saveDraft() {
        // Drafts keep the untrimmed text and each selected URI as a string; text that is empty
        // after trimming deletes the draft instead, even if images are selected.
        String content = contentView.getText().toString();

        if (content.trim().length() > 0) {
            Image[] images = new Image[selectedImages.size()];
            for (int i = 0; i < images.length; i++) {
                images[i] = new Image();
                images[i].setUrl(selectedImages.get(i).toString());
            }

            Topic topic = new Topic();
            topic.setContent(content);
            topic.setImages(images);

            draftHelper.save(topic);
        } else {
            draftHelper.delete();
        }
    }

    public void sendTopic() {
        // Text that is empty after trimming blocks sending, whatever images are attached.
        content = contentView.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showToast(getString(R.string.postEmptyPrompt));
            return;
        }

        // With no images the topic is posted directly, with only the content parameter.
        if (selectedImages == null || selectedImages.size() == 0) {
            progressDialog = ProgressDialogHelper.showProgressWithRim(this, getString(R.string.postCreating));
            Map<String, String> mParams = new HashMap<>();
            mParams.put("content", content);

            topicAPI.postTopic(groupId, mParams, new BaseApiListener<Topic>() {
                @Override
                protected void onApiSuccess(Topic topic) {
                    shareContent(topic);
                    dismissProgressDialog();
                    showToast(getString(R.string.postCreateSuccess));
                    draftHelper.delete();
                    finish();
                }

                @Override
                protected void onApiFailure(ApiErrorMessage message) {
                    dismissProgressDialog();
                    // The server's description is shown when present, otherwise a generic failure
                    // string.
                    if (message.getDescription() != null) {
                        showToast(message.getDescription());
                    } else {
                        showToast(getString(R.string.postCreateFailure));
                    }
                }
            });
        } else {
            // Each send makes a fresh imageUrls array and raises uploadRound before any upload
            // starts, so late callbacks from an earlier send are recognised as stale.
            imageUrls = new String[selectedImages.size()];
            uploadRound++;
            progressDialog = ProgressDialogHelper.showProgressWithRim(this, getString(R.string.fileUploading));
            imageCount = selectedImages.size();
            // All uploads start together and may finish in any order, which is why results are
            // stored by index rather than appended.
            for (int i = 0; i < selectedImages.size(); i++) {
                Uri uri = selectedImages.get(i);
                upload(uri, i);
            }
        }
    }

    private void upload(Uri uri, final int index) {
        CounterUtils.countPicUpload("topic");
        // The round is captured now, so the success message carries the send attempt it belongs
        // to.
        final int round = uploadRound;

        UpProgressHandler progressHandler = new UpProgressHandler() {
            public void progress(String key, double percent) {
                // The uploader's fraction becomes a whole percent: 0.427 * 100 = 42.7, sent as 42
                // after the int cast.
                percent *= 100;

                Log.i("qiniu", "percentage is " + percent + "," + key);
                // Callbacks are turned into Messages for percentHandler, so the dialog and the
                // upload state are updated on the thread that owns that handler.
                Message msg = Message.obtain(percentHandler, UPLOAD_PIC_PROGRESS_MSG);

                msg.arg1 = (int) percent;
                msg.arg2 = index;

                percentHandler.sendMessage(msg);
            }
        };

        File f = new File(uri.getPath());
        Log.i("devuser", "prepare pic upload:" + f.getAbsolutePath() + "," + f.length());

        UploadUtil.OnSuccessHandler onSuccessHandler = new UploadUtil.OnSuccessHandler() {
            @Override
            public void onSuccess(String uploadKey) {
                // arg1 is the index, arg2 the round and obj the upload key that is later stored
                // into imageUrls.
                Message msg = Message.obtain(percentHandler, UPLOAD_PIC_SUCCESS_MSG);
                msg.arg1 = index;
                msg.arg2 = round;
                msg.obj = uploadKey;

                percentHandler.sendMessage(msg);
            }
        };

        UploadUtil.OnFailHandler onFailHandler = new UploadUtil.OnFailHandler() {
            @Override
            public void onFail() {
                Message msg = Message.obtain(percentHandler, UPLOAD_PIC_FAIL_MSG);
                msg.arg1 = index;
                percentHandler.sendMessage(msg);
            }
        };

        UploadUtil.getInstance().upload(uri, progressHandler, onFailHandler, onSuccessHandler);
    }

    /**
     * Receives the upload messages and drops them all once its weak reference has been cleared.
     */
    class PercentHandler extends Handler {
        WeakReference<Context> contextWeakReference;

        PercentHandler(Context context) {
            this.contextWeakReference = new WeakReference<Context>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            if (contextWeakReference.get() != null) {
                switch (msg.what) {
                    case UPLOAD_PIC_PROGRESS_MSG:
                        int percent = msg.arg1;
                        int index = msg.arg2;
                        // For example, progress of 42 on index 1 with 3 images selected shows
                        // image 2/3 at 42%.
                        ProgressDialogHelper.updateTitleText(progressDialog, "上传第 " + (index + 1) + "/" + selectedImages.size() + " 张 " + percent + "%");
                        break;

                    case UPLOAD_PIC_SUCCESS_MSG:
                        // Only results from the current uploadRound reach afterPicUpload.
                        if (msg.arg2 == uploadRound) {
                            afterPicUpload(msg.arg1, (String) msg.obj, content);
                        }
                        break;

                    case UPLOAD_PIC_FAIL_MSG:
                        int i = msg.arg1;

                        // A failure shows the 1-based image number, closes the progress dialog and
                        // records the failure counters under "topic".
                        Toast.makeText(PostTopicActivity.this, "第" + (i + 1) + "张图片上传失败，下次再试吧ˊ_>ˋ", Toast.LENGTH_SHORT).show();

                        dismissProgressDialog();

                        CounterUtils.countPicUploadFail("topic");
                        CounterUtils.countTopicTimelineFailByPicUpload("topic");
                        break;
                }
            }
        }
    }

    private void afterPicUpload(int index, String key, String content) {
        // Indexes outside imageUrls are ignored; each valid success stores its key and lowers
        // imageCount by one.
        if (index < imageUrls.length) {
            imageUrls[index] = key;
            imageCount--;

            // When the count reaches 0, e.g. after the third of three successes, the keys are
            // joined into "k1,k2,k3" and posted with the content.
            if (imageCount == 0) {
                ProgressDialogHelper.updateContentText(progressDialog, getString(R.string.postCreating));

                Map<String, String> mParams = new HashMap<>();
                mParams.put("content", content);

                if (imageUrls != null) {
                    mParams.put("imageUrls", StringUtil.implode(imageUrls, ","));
                }

                topicAPI.postTopic(groupId, mParams, new BaseApiListener<Topic>() {
                    @Override
                    protected void onApiSuccess(final Topic topic) {
                        // The success steps are posted to contentView, so they run on that view's
                        // UI thread.
                        contentView.post(new Runnable() {
                            @Override
                            public void run() {
                                shareContent(topic);

                                dismissProgressDialog();

                                showToast(getString(R.string.postCreateSuccess));
                                draftHelper.delete();
                                finish();
                            }
                        });
                    }

                    @Override
                    protected void onApiFailure(ApiErrorMessage message) {
                        dismissProgressDialog();
                        if (message.getDescription() != null) {
                            showToast(message.getDescription());
                        }
                        showToast(getString(R.string.postCreateFailure));
                    }
                });
            }
        }
    }

    private void dismissProgressDialog() {
        // Expects progressDialog to have been created by sendTopic before any path that dismisses
        // it.
        progressDialog.dismiss();
    }

    @Override
    public void onClick(String emotion) {
        // Emoji text is always appended to the end of the text, not inserted at the cursor.
        contentView.append(emotion);
    }

    @Override
    protected boolean monitorKeyboard() {
        return true;
    }
}
