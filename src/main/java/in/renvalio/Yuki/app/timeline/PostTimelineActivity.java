/*
 * Composes and sends a timeline post made of text, an optional subject and optional images, and
 * can also share it to Weibo or QZone. onCreate binds the views, offers to restore a saved draft,
 * starts a one-second auto-save loop and, if the intent names a subject, loads it. sendPost posts
 * at once when no images are picked. Otherwise it uploads every image, and the upload callbacks
 * report through PercentHandler messages, which update the progress dialog and, once every image
 * has succeeded, post with the uploaded keys. sendPost and the handler share content, imageUrls,
 * waitUploadImageCount and progressDialog.
 */
package in.renvalio.Yuki.app.timeline;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.qiniu.android.storage.UpProgressHandler;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.api.SubjectAPI;
import in.renvalio.Yuki.api.TimelinePostAPI;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.app.PickUserActivity;
import in.renvalio.Yuki.app.emotion.EmotionFragment;
import in.renvalio.Yuki.app.emotion.EmotionPagerFragment;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.Activity;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.Image;
import in.renvalio.Yuki.data.Subject;
import in.renvalio.Yuki.data.TimelinePost;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.event.NewActivityEvent;
import in.renvalio.Yuki.misc.CounterUtils;
import in.renvalio.Yuki.misc.ProgressDialogHelper;
import in.renvalio.Yuki.misc.ShareOptionConfig;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.Yuki.misc.UploadUtil;
import in.renvalio.Yuki.misc.draft.DraftHelper;
import in.renvalio.Yuki.misc.draft.DraftHelpers;
import in.renvalio.Yuki.share.qzone.QZoneClient;
import in.renvalio.Yuki.share.weibo.WeiboClient;
import in.renvalio.Yuki.view.ContentPostActionBar;
import in.renvalio.Yuki.view.HyperlinkEditText;
import in.renvalio.Yuki.view.MultiImagePicker;
import in.renvalio.Yuki.view.ShareNaviBar;
import in.renvalio.peterson.misc.StringUtil;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Emotion clicks arrive in onClick and append text. @ input arrives in onAtInput, which opens the
 * user picker.
 */
public class PostTimelineActivity extends BaseActivity implements EmotionFragment.OnEmotionClickListener, HyperlinkEditText.OnAtInputListener {

    /**
     * These view fields are filled by ButterKnife.bind in onCreate and stay null until that call.
     */
    @Bind(R.id.navi) ShareNaviBar naviBar;
    @Bind(R.id.actionBar) ContentPostActionBar actionBar;
    @Bind(R.id.content) HyperlinkEditText contentView;
    @Bind(R.id.multiImagePicker) MultiImagePicker multiImagePicker;
    @Bind(R.id.emotionFragment) View emotionFragment;
    @Bind(R.id.sinaImage) ImageView sinaImage;
    @Bind(R.id.qzoneImage) ImageView qzoneImage;
    @Bind(R.id.subjectView) TextView subjectView;

    /**
     * Holds the trimmed text taken in sendPost, so a post sent after image uploads uses the text
     * as it was when Send was pressed, not later edits.
     */
    private String content = null;
    private TimelinePostAPI topicAPI;
    private InputMethodManager imm;
    private Dialog progressDialog;
    private final String pageName = "post";
    /**
     * Has one slot per picked image, in picker order. Each success message fills the slot for its
     * own index, so the comma-joined list keeps picker order whatever order the uploads finish in.
     */
    private String[] imageUrls;
    /**
     * Counts down from the number of images. A failed upload never decrements it, so the post is
     * sent only after every image has succeeded.
     */
    private int waitUploadImageCount;
    private DraftHelper<TimelinePost> draftHelper;
    /**
     * These are the message codes that PercentHandler switches on.
     */
    private static final int UPLOAD_PIC_PROGRESS_MSG = 1000;
    private static final int UPLOAD_PIC_FAIL_MSG = 1001;
    private static final int UPLOAD_PIC_SUCCESS_MSG = 1002;
    private Subject selectedSubject;
    /**
     * A Handler built with no looper argument uses the looper of the thread that creates the
     * activity. Upload callbacks therefore only post messages, and all dialog and UI work runs on
     * that thread.
     */
    private PercentHandler percentHandler = new PercentHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // imm and draftHelper are set before initView, because restoreDraft, the auto-save loop
        // and the touch listener use them.
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        draftHelper = DraftHelpers.newInstance(this, TimelinePost.class);
        setContentView(R.layout.activity_post_timeline);
        // Binding has to follow setContentView, because it looks the fields up in the layout that
        // call inflates.
        ButterKnife.bind(this);
        topicAPI = RetrofitAdapter.getInstance().create(TimelinePostAPI.class);
        initView();
        // The subject loads asynchronously. When it arrives it replaces any subject restored from
        // the draft.
        loadSelectedSubjectIfNeed();
    }

    /**
     * Runs only when the "subjectId" extra is present. Only success is handled here: the subject
     * is stored and then rendered.
     */
    private void loadSelectedSubjectIfNeed() {
        if (getIntent().getStringExtra("subjectId") != null) {
            SubjectAPI subjectAPI = RetrofitAdapter.getInstance().create(SubjectAPI.class);
            subjectAPI.show(getIntent().getStringExtra("subjectId"), new SimpleApiListener<Subject>() {
                @Override
                protected void onApiSuccess(Subject subject) {
                    selectedSubject = subject;
                    renderSubject();
                }
            });
        }
    }

    private void initView() {
        // show emoji
        FragmentManager fm = getSupportFragmentManager();
        // After the activity is recreated, the fragment manager already holds the earlier emotion
        // fragment, so a new one is added only when the container is empty.
        if (fm.findFragmentById(R.id.emotionFragment) == null) {
            fm.beginTransaction().replace(R.id.emotionFragment, EmotionPagerFragment.newInstance(this)).commit();
        }

        // Touching the editable area requests the keyboard. Returning false lets the touch still
        // reach the views underneath.
        findViewById(R.id.editableSection).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                imm.showSoftInput(contentView, InputMethodManager.SHOW_IMPLICIT);
                return false;
            }
        });
        contentView.setOnAtInputListener(this);

        initSNSView();
        // The restore dialog keeps its own TimelinePost object. Restoring still works even if the
        // auto-save below deletes the stored draft while the editor is empty.
        restoreDraft();
        enableAutoSaveDraft();

        // The navigation bar's right button is the Send action.
        naviBar.setRightClickListener(new View.OnClickListener () {
            @Override
            public void onClick(View v) {
                sendPost();
            }
        });
    }

    /**
     * The runnable posts itself again through contentView every 1000 ms, so drafts are saved about
     * every second. The first save happens one second after start, and the loop ends on the first
     * run after isFinished() reports true.
     */
    private void enableAutoSaveDraft() {
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinished()) {
                    return;
                }
                saveDraft();
                contentView.postDelayed(this, 1000);
            }
        }, 1000);
    }

    /**
     * Binds the two share icons. shareContent later reads their selected state to decide which
     * platforms receive the post.
     */
    private void initSNSView() {
        ShareOptionConfig.init(this)
                .weibo(sinaImage)
                .qzone(qzoneImage)
                .config();
    }

    @OnClick(R.id.atBtn)
    void atSomeBody() {
        contentView.insert("@");
    }

    @OnClick(R.id.emojiBtn)
    void showEmotionView() {
        // The button toggles between the keyboard and the emoji panel. The visibility change waits
        // 200 ms, so the keyboard can start to open or close before the panel is hidden or shown.
        if (actionBar.isEmojiSelected()) {
            imm.showSoftInput(contentView, InputMethodManager.SHOW_IMPLICIT);
            actionBar.setEmojiSelected(false);
            contentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    emotionFragment.setVisibility(View.GONE);
                }
            }, 200);
        } else {
            actionBar.setEmojiSelected(true);
            imm.hideSoftInputFromWindow(contentView.getWindowToken(), 0);
            contentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    emotionFragment.setVisibility(View.VISIBLE);
                }
            }, 200);
        }
    }

    @OnClick(R.id.addSubjectButton)
    void showPickSubjectView() {
        // With no subject, the picker opens directly with request code 2100. With a subject, a
        // dialog offers to replace it, which opens the same picker, or to delete it, which clears
        // the subject and re-renders.
        if (selectedSubject == null) {
            Intent intent = new Intent(getApplicationContext(), PickSubjectActivity.class);
            startActivityForResult(intent, 2100);
        } else {
            ProgressDialogHelper.showConfirmAlertWithoutTitle(this,
                    "话题操作", "替换话题",
                    "删除",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getApplicationContext(), PickSubjectActivity.class);
                            startActivityForResult(intent, 2100);
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectedSubject = null;
                            renderSubject();
                        }
                    });
        }
    }

    /**
     * With no subject, gray placeholder text is shown. Otherwise the name appears in orange
     * between hashes, so a subject named "abc" shows as "#abc#".
     */
    private void renderSubject() {
        if (selectedSubject == null) {
            subjectView.setText("点击添加话题");
            subjectView.setTextColor(getResources().getColor(R.color.LightLightGray));
        } else {
            subjectView.setText("#" + selectedSubject.getName() + "#");
            subjectView.setTextColor(getResources().getColor(R.color.Orange));
        }
    }

    @Override
    public void onKeyboardShow() {
        actionBar.setEmojiSelected(false);
        emotionFragment.setVisibility(View.GONE);
    }

    /**
     * If a stored draft exists, the user is asked whether to restore it. Confirming restores the
     * text, subject and images, and cancelling only discards the draft. Either way the stored
     * draft is deleted.
     */
    private void restoreDraft() {
        final TimelinePost timelinePost = draftHelper.read();
        if (timelinePost != null) {
            ProgressDialogHelper.showConfirmAlertWithoutTitle(this, "发现有未发布草稿，是否恢复？",
                    "确定",
                    "取消",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            contentView.setText(timelinePost.getContent(false, false));
                            // The cursor moves to the end so typing continues after the restored
                            // text.
                            contentView.setSelection(contentView.getText().length());
                            selectedSubject = timelinePost.getSubject();
                            renderSubject();
                            for(Image image: timelinePost.getImages()) {
                                // Image URLs were saved as picker URI strings in saveDraft, so
                                // parsing them gives back the original URIs.
                                multiImagePicker.add(Uri.parse(image.getUrl()));
                            }
                            draftHelper.delete();
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            draftHelper.delete();
                        }
                    });
        }
    }

    /**
     * A draft is kept only while the trimmed text is non-empty. Blank or whitespace-only text
     * deletes the stored draft even when images are picked. Images are stored as their URI strings
     * in Image.url.
     */
    private void saveDraft() {
        String content = contentView.getText().toString();
        if (content.trim().length() > 0) {
            Image[] images = new Image[multiImagePicker.getPickedUris().size()];
            for(int i=0; i<images.length; i++) {
                images[i] = new Image();
                images[i].setUrl(multiImagePicker.getPickedUris().get(i).toString());
            }
            TimelinePost timelinePost = new TimelinePost();
            timelinePost.setContent(content);
            timelinePost.setImages(images);
            timelinePost.setSubject(selectedSubject);
            draftHelper.save(timelinePost);
        } else {
            draftHelper.delete();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled pick, are ignored for every request
        // code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 700:
                    // The image picker returns file paths under "all_path". Each path becomes a
                    // Uri, and all of them are added in one batch in the order returned.
                    String[] allPath = data.getStringArrayExtra("all_path");
                    Uri[] uris = new Uri[allPath.length];
                    for(int i=0; i<allPath.length; i++) {
                        Uri imguri = Uri.fromFile(new File(allPath[i]));
                        if (imguri.toString().startsWith("content://com.android")) {
                            String photo_id = imguri.toString();
                            String[] photo_split = photo_id.split("%3A");
                            photo_id = photo_split[1];
                            imguri = Uri.parse("content://media/external/images/media/" + photo_id);
                        }
                        uris[i] = imguri;
                    }
                    multiImagePicker.add(uris);
                    break;
                case 1800:
                    // The picked user's nickname and a space are inserted at the cursor, then
                    // highlight runs. With the cursor after "@" and nickname "abc", the text
                    // becomes "@abc ".
                    User user = (User) data.getSerializableExtra("user");
                    if (user != null) {
                        contentView.getText().insert(contentView.getSelectionStart(), user.getNickname() + " ");
                        contentView.highlight();
                    }
                    break;
                case 2100:
                    // The instanceof check also rejects a missing extra, because null is never an
                    // instance.
                    if (data.getSerializableExtra("subject") instanceof Subject) {
                        selectedSubject = (Subject) data.getSerializableExtra("subject");
                        renderSubject();
                    }
                    break;
            }
        }
    }

    /**
     * The first picked image's local path is set as the image to share. Each selected platform
     * then shares the post and records a tracking event, so both can fire.
     */
    private void shareContent(TimelinePost sharable) {
        if (!multiImagePicker.getPickedUris().isEmpty()) {
            String cover = multiImagePicker.getPickedUris().get(0).getPath();
            sharable.setImagePath(cover);
        }
        if (sinaImage.isSelected()) {
            WeiboClient.getInstance(this).share(sharable);
            TrackUtil.trackEvent(pageName, "weibo_sync");
        }
        if (qzoneImage.isSelected()) {
            QZoneClient.getInstance(this).share(sharable);
            TrackUtil.trackEvent(pageName, "qzone_sync");
        }
    }

    public void sendPost() {
        // Without a login this returns at once with the given prompt, and nothing is read or sent.
        if (!checkLogin("登录后才能发动态哦~")) {
            return;
        }
        content = contentView.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showToast(getString(R.string.postEmptyPrompt));
        } else if (multiImagePicker.getPickedUris().isEmpty()) {
            progressDialog = ProgressDialogHelper.showProgressWithRim(this, getString(R.string.postCreating));
            topicAPI.postTimeline(content, null, getSelectedSubjectId(), getSelectedSubjectName(),
                    new BaseApiListener<TimelinePost>() {
                        @Override
                        protected void onApiSuccess(TimelinePost post) {
                            shareContent(post);
                            postEvent(post);
                            dismissProgressDialog();
                            showToast(getString(R.string.postCreateSuccess), true);
                            draftHelper.delete();
                            finish();
                        }

                        @Override
                        protected void onApiFailure(ApiErrorMessage errorMessage) {
                            String tip = getString(R.string.postCreateFailure);
                            if (errorMessage != null) {
                                tip = tip + ", " + errorMessage.getDescription();
                            }
                            dismissProgressDialog();
                            showToast(tip);
                        }
                    });
        } else {
            // The array and the counter are sized before any upload starts. For example, with 3
            // images the counter starts at 3, and the third success triggers the post.
            imageUrls = new String[multiImagePicker.getPickedUris().size()];
            waitUploadImageCount = imageUrls.length;
            progressDialog = ProgressDialogHelper.showProgressWithRim(this, getString(R.string.fileUploading));
            for(int i=0; i<multiImagePicker.getPickedUris().size(); i++) {
                Uri uri = multiImagePicker.getPickedUris().get(i);
                upload(uri, i);
            }
        }
    }

    /**
     * Returns null when no subject is chosen, and the post is then sent without one.
     * getSelectedSubjectName below does the same.
     */
    private String getSelectedSubjectId() {
        return selectedSubject == null ? null : selectedSubject.get_id();
    }

    private String getSelectedSubjectName() {
        return selectedSubject == null ? null : selectedSubject.getName();
    }

    /**
     * Counts the upload attempt, then builds three callbacks. Each callback only posts a message
     * tagged with this image's index, leaving all UI work to PercentHandler.
     */
    private void upload(final Uri uri, final int index) {
        CounterUtils.countPicUpload("timeline");
        UpProgressHandler progressHandler = new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                // The uploader's fraction is scaled to a percent and then truncated by the int
                // cast, so 0.456 becomes 45.6 and is sent as 45.
                percent = percent * 100;
                Log.i("qiniu", "percentage is " + percent + "," + key);
                Message msg = Message.obtain(percentHandler, UPLOAD_PIC_PROGRESS_MSG);
                msg.arg1 = (int)percent;
                msg.arg2 = index;
                percentHandler.sendMessage(msg);
            }
        };

        UploadUtil.OnSuccessHandler onSuccessHandler = new UploadUtil.OnSuccessHandler() {
            @Override
            public void onSuccess(String key) {
                Message msg = Message.obtain(percentHandler, UPLOAD_PIC_SUCCESS_MSG);
                msg.arg1 = index;
                // The key returned by the uploader is what later goes into imageUrls for this
                // index.
                msg.obj = key;
                percentHandler.sendMessage(msg);
                Log.i("dev_user", "upload success " + index + "," + key + "," + uri.getPath());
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
     * Builds an Activity record for the new post, owned by the current user and carrying the
     * selected subject. postSticky keeps the event, so subscribers that register later still
     * receive it.
     */
    private void postEvent(TimelinePost post) {
        Activity activity = new Activity();
        activity.setRelatedObject(post);
        activity.setOwnerObject(DataReader.getInstance().getCurrentUser());
        activity.setPostedTime(post.getInsertedTime());
        activity.setType(Activity.TYPE_TIMELINE_POST);
        activity.setSubject(selectedSubject);
        NewActivityEvent event = new NewActivityEvent(activity);
        EventBus.getDefault().postSticky(event);
    }

    /**
     * Stores the key at its index and decrements the counter. When the counter reaches zero, the
     * dialog title switches to the creating text and the post is sent with the keys joined by
     * commas; keys "a" and "b" become "a,b".
     */
    private void afterPicUpload(int imgIndex, final String key, String content) {
        imageUrls[imgIndex] = key;
        waitUploadImageCount--;
        if (waitUploadImageCount == 0) {
            ProgressDialogHelper.updateTitleText(progressDialog, getString(R.string.postCreating));
            topicAPI.postTimeline(content, StringUtil.implode(imageUrls, ","),
                    getSelectedSubjectId(), getSelectedSubjectName(), new BaseApiListener<TimelinePost>() {
                @Override
                protected void onApiSuccess(TimelinePost timelinePost) {
                    shareContent(timelinePost);
                    postEvent(timelinePost);
                    dismissProgressDialog();
                    showToast(getString(R.string.postCreateSuccess), true);
                    draftHelper.delete();
                    finish();
                }

                @Override
                protected void onApiFailure(ApiErrorMessage errorMessage) {
                    dismissProgressDialog();
                    // Unlike the no-image path, a server description replaces the generic failure
                    // text instead of being appended to it.
                    if (errorMessage != null && errorMessage.getDescription() != null) {
                        showToast(errorMessage.getDescription());
                    } else {
                        showToast(getString(R.string.postCreateFailure));
                    }
                }
            });
        }
    }

    /**
     * Relies on sendPost having set progressDialog before any callback runs.
     */
    private void dismissProgressDialog() {
        progressDialog.dismiss();
    }

    @Override
    public void onClick(String text) {
        contentView.append(text);
    }

    @Override
    protected boolean monitorKeyboard() {
        return true;
    }

    @Override
    public void onAtInput() {
        if (!checkLogin("登录后才能查看好友列表哦~")) {
            showToast("登录之后可以查看好友列表");
            return;
        }
        Intent intent = new Intent(this, PickUserActivity.class);
        startActivityForResult(intent, 1800);
    }

    class PercentHandler extends Handler {
        /**
         * handleMessage returns early once the weakly held context has been collected.
         */
        WeakReference<Context> contextWeakReference;

        PercentHandler(Context context) {
            contextWeakReference = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            if (contextWeakReference.get() == null) {
                return;
            }
            switch(msg.what) {
                case UPLOAD_PIC_PROGRESS_MSG:
                    int percent = msg.arg1;
                    int index = msg.arg2;
                    // The title shows the 1-based image number, the total picked and the percent,
                    // so index 0 of 3 at 45 shows 1/3 with 45%.
                    ProgressDialogHelper.updateTitleText(progressDialog, "上传第 " + (index+1) + "/" + multiImagePicker.getPickedUris().size() + " 张 " + percent + "%");
                    break;
                case UPLOAD_PIC_FAIL_MSG:
                    int failImageIndex = msg.arg1;
                    // Reports the 1-based number of the failed image and closes the dialog. The
                    // counter stays above zero, so this send attempt never posts.
                    Toast.makeText(PostTimelineActivity.this, "第" + (failImageIndex + 1) + "张图片上传失败，下次再试吧\u02ca_>\u02cb", Toast.LENGTH_SHORT).show();
                    dismissProgressDialog();
                    CounterUtils.countPicUploadFail("timeline");
                    break;
                case UPLOAD_PIC_SUCCESS_MSG:
                    // Passes the content field captured in sendPost, not the editor's current
                    // text.
                    afterPicUpload(msg.arg1, (String)msg.obj, content);
                    break;
            }
        }
    }
}
