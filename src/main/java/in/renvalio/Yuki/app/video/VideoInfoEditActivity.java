/*
 * Second step of a video submission: while the chosen video uploads in the background (only when
 * source is 1), the screen collects a cover image, title, intro, content type and, for the second
 * type, a credited original, then validates all of it and forwards it to
 * VideoCategorySelectionActivity. Upload callbacks record progress, key and hash in fields and
 * post messages to percentHandler, which updates progressBtn. onNextBtnClick reads those same
 * fields, so moving on depends on the upload having reported completion or on a fileUrl having
 * arrived with the intent. The screen closes itself when a VideoSubmitSuccessEvent is posted.
 */
package in.renvalio.Yuki.app.video;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.qiniu.android.storage.UpProgressHandler;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.event.video.VideoSubmitSuccessEvent;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.Yuki.misc.UploadUtil;
import in.renvalio.Yuki.misc.VideoUploadUtil;
import in.renvalio.Yuki.picker.ImagePickActivity;
import in.renvalio.Yuki.view.ProgressButton;
import in.renvalio.Yuki.view.VerticalScrollView;
import in.renvalio.peterson.misc.DensityUtil;

import java.io.File;
import java.lang.ref.WeakReference;

public class VideoInfoEditActivity extends BaseActivity {
    /**
     * Message codes carried in msg.what from the upload callbacks to PercentHandler.
     */
    private final static int UPLOAD_VIDEO_PROGRESS_MSG = 1000;
    private final static int UPLOAD_VIDEO_FAIL_MSG = 1001;
    private final static int UPLOAD_VIDEO_SUCCESS_MSG = 1002;

    /**
     * Page name reported to TrackUtil.trackPageView when the screen is created.
     */
    private String pv = "video.info.edit";

    @Bind(R.id.scrollView) VerticalScrollView scrollView;

    @Bind(R.id.coverImageView) ImageView coverImageView;
    @Bind(R.id.addCoverBtn) TextView addCoverBtn;
    @OnClick(R.id.coverImageView)
    void onCoverImageViewClick() {
        selectCover();
    }
    @OnClick(R.id.addCoverBtn)
    void onAddCoverBtnClick() {
        selectCover();
    }
    /**
     * Opens the picker limited to one image. Request code 700 must match the case in
     * onActivityResult, which reads the result.
     */
    private void selectCover() {
        Intent intent = new Intent(VideoInfoEditActivity.this, ImagePickActivity.class);
        intent.putExtra("limit", 1);
        startActivityForResult(intent, 700);
    }

    @Bind(R.id.titleInputView) EditText titleInputView;

    @Bind(R.id.introInputView) EditText introInputView;

    @Bind(R.id.typeTextView) TextView typeTextView;
    @OnClick(R.id.typeTextView)
    void onSourceTextViewClick() {
        // The position in this array decides type: position 0 sets type 1 and hides
        // originalInputView, and position 1 sets type 2 and shows it, because only type 2 asks for
        // the original author.
        final String[] actions = {"原创", "搬运"};
        final Dialog dialog = new Dialog(this, R.style.alert_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(this).inflate(R.layout.element_listview, null);
        // Fixes the dialog width at 200dp converted to pixels for the current screen density, with
        // the height following the list.
        dialog.setContentView(view, new LinearLayout.LayoutParams(
                DensityUtil.dip2px(this, 200.0f),
                LinearLayout.LayoutParams.WRAP_CONTENT));
        ListView listView = ((ListView) view.findViewById(R.id.listView));
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                this,
                R.layout.element_textview,
                R.id.textView,
                actions
        );
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    typeTextView.setTextColor(getResources().getColor(R.color.Gray));
                    typeTextView.setText("原创");
                    type = 1;
                    originalInputView.setVisibility(View.GONE);
                } else if (position == 1) {
                    typeTextView.setTextColor(getResources().getColor(R.color.Gray));
                    typeTextView.setText("搬运");
                    type = 2;
                    originalInputView.setVisibility(View.VISIBLE);
                }
                // Cancels only if the dialog is still showing, so the chooser closes once a choice
                // is made.
                if (dialog.isShowing()) {
                    dialog.cancel();
                }
            }
        });
        dialog.show();
    }

    @Bind(R.id.originalInputView) EditText originalInputView;

    @Bind(R.id.nextBtn) TextView nextBtn;
    @OnClick(R.id.nextBtn)
    void onNextBtnClick() {
        // Without a fileUrl, moving on is blocked until reported progress reaches 100.
        // previousPercent only changes in the upload progress and success callbacks.
        if (fileUrl == null && previousPercent < 100f) {
            showToast("正在上传视频", true);
            return;
        } else if (fileUrl == null && fileKey == null && source == 1) {
            showToast("请重新上传视频", true);
            return;
        }

        // Checks run in screen order (upload, cover, title, type, original author) and stop at the
        // first failure with a toast, so one problem is reported per tap.
        if (imageUri == null && imageUrl == null) {
            showToast("请选择封面", true);
            return;
        }
        if (titleInputView.getText() == null || titleInputView.getText().toString().trim().length() == 0) {
            showToast("请输入标题", true);
            return;
        }

        // type stays 0 until the chooser or the transform extra sets it. 1 and 2 are the two
        // chooser options.
        if (type == 0) {
            showToast("请选择投稿内容类型", true);
            return;
        } else if (type == 2 && originalInputView.getText().toString().trim().length() == 0) {
            showToast("搬运视频要注明原作者哦", true);
            return;
        }

        Intent intent = new Intent(VideoInfoEditActivity.this, VideoCategorySelectionActivity.class);
        intent.putExtra("isMusic", isMusic);
        // A locally picked image wins over imageUrl from the intent, and only one of the two
        // extras is sent.
        if (imageUri != null) {
            intent.putExtra("imageUri", imageUri.toString());
        } else {
            intent.putExtra("imageUrl", imageUrl);
        }
        intent.putExtra("audioId", getIntent().getStringExtra("audioId"));
        // Title, intro and referer are passed on trimmed, matching the trimmed checks above.
        intent.putExtra("title", titleInputView.getText().toString().trim());
        intent.putExtra("intro", introInputView.getText().toString().trim());
        intent.putExtra("referer", originalInputView.getText().toString().trim());
        intent.putExtra("type", type);
        intent.putExtra("source", source);
        intent.putExtra("fileUrl", fileUrl);
        intent.putExtra("fileKey", fileKey);
        intent.putExtra("fileHash", fileHash);
        intent.putExtra("transform", transform);
        intent.putExtra("audioId", audioId);
        startActivity(intent);
    }

    @Bind(R.id.progressBtn) ProgressButton progressBtn;


    private Uri fileUri;
    private Uri imageUri;
    private InputMethodManager imm;
    private String title;
    private String intro;
    private String fileUrl;
    private String fileKey;
    private String fileHash;
    private int source;
    private String imageUrl;
    private boolean transform;
    private int type;
    private String audioId;

    private boolean isMusic;

    /**
     * Last reported upload progress in the 0 to 100 range. It is written by the progress and
     * success callbacks and read by onNextBtnClick.
     */
    private double previousPercent;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks are ignored and leave any earlier cover in place.
        if (resultCode == RESULT_OK) {
            Uri uri;
            switch (requestCode) {
                case 700:
                    // The picker returns paths under all_path. Only the first is used, since
                    // selectCover limits the pick to one.
                    String[] uris = data.getStringArrayExtra("all_path");
                    if (uris.length < 1) {
                        showToast(getString(R.string.imageLoadError));
                        return;
                    }
                    uri = Uri.fromFile(new File(uris[0]));
                    // map document-provider URIs to the media store image URI
                    if (uri.toString().startsWith("content://com.android")) {
                        String[] uriSplit = uri.toString().split("%3A");
                        uri = Uri.parse("content://media/external/images/media/" + uriSplit[1]);
                    }
                    imageUri = uri;
                    if (imageUri == null) {
                        showToast(getString(R.string.imageLoadError));
                        return;
                    }
                    addCoverBtn.setText("修改封面");
                    // Decoded before display, so percent-escaped characters in the URI string
                    // reach the image loader as plain text.
                    String imageUriStr = Uri.decode(imageUri.toString());
                    ImageDisplayHelper.displayImage(imageUriStr, coverImageView);
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_info_edit);
        ButterKnife.bind(this);
        TrackUtil.trackPageView(pv);

        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        // fileUri is set only when the extra exists, and it is what uploadVideo sends.
        if (getIntent().getStringExtra("fileUri") != null) {
            fileUri = Uri.parse(getIntent().getStringExtra("fileUri"));
        }
        fileUrl = getIntent().getStringExtra("fileUrl");
        // source defaults to 1 when absent, and only source 1 starts an upload below. Other
        // sources rely on a fileUrl from the intent to get past onNextBtnClick.
        source = getIntent().getIntExtra("source", 1);
        isMusic = getIntent().getBooleanExtra("isMusic", false);
        transform = getIntent().getBooleanExtra("transform", false);
        audioId = getIntent().getStringExtra("audioId");

        imageUrl = getIntent().getStringExtra("imageUrl");
        title = getIntent().getStringExtra("title");
        intro = getIntent().getStringExtra("intro");

        // Registered for VideoSubmitSuccessEvent delivery until onDestroy unregisters it.
        EventBus.getDefault().register(this);

        originalInputView.setVisibility(View.GONE);
        // When the transform extra is true, type 2 is preselected, so originalInputView is shown
        // and must be filled before moving on.
        if (transform) {
            type = 2;
            typeTextView.setTextColor(getResources().getColor(R.color.Gray));
            typeTextView.setText("搬运（自己创作的语音可选择「自制」）");
            originalInputView.setVisibility(View.VISIBLE);
        }

        if (source == 1) {
            uploadVideo();
        }

        if (imageUrl != null) {
            addCoverBtn.setText("修改封面");
            ImageDisplayHelper.displayImage(imageUrl, coverImageView);
        }
        titleInputView.setText(title);
        introInputView.setText(intro);

        // Each of these views gets the shared touch listener that stops scrollView from
        // intercepting while the view is touched.
        introInputView.setOnTouchListener(mOnTouchListener);
        titleInputView.setOnTouchListener(mOnTouchListener);
        nextBtn.setOnTouchListener(mOnTouchListener);
        typeTextView.setOnTouchListener(mOnTouchListener);
        originalInputView.setOnTouchListener(mOnTouchListener);
        addCoverBtn.setOnTouchListener(mOnTouchListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        UploadUtil.getInstance().cancel();
    }

    /**
     * Returns true. The two keyboard callbacks below turn scrollView's touch interception off
     * while the keyboard is shown and back on when it hides, so touches reach the inputs.
     */
    @Override
    protected boolean monitorKeyboard() {
        return true;
    }

    @Override
    public void onKeyboardShow() {
        scrollView.setIsInterceptTouchEvent(false);
    }

    @Override
    public void onKeyboardHide() {
        scrollView.setIsInterceptTouchEvent(true);
    }

    private void uploadVideo() {
        // Resets the shared uploader before each upload, then shows progressBtn at zero with a
        // preparing label until the first message arrives.
        VideoUploadUtil.getInstance().reset();
        progressBtn.setTextSize(getResources().getDimensionPixelSize(R.dimen.TinyFontSize));
        progressBtn.setRound(0);
        progressBtn.setProgress(0f);
        progressBtn.setText("准备上传...");
        progressBtn.setVisibility(View.VISIBLE);
        UpProgressHandler progressHandler = new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                // The uploader reports a 0 to 1 fraction, which is scaled to percent here. For
                // example, 0.004 gives 0.4, which is not above 0 + 0.5, so nothing is posted.
                // 0.006 gives 0.6, which is posted with arg1 0 and sets previousPercent to 0.6, so
                // the next post needs more than 1.1.
                percent = percent * 100.0d;
                Log.i("qiniu", "percentage is " + percent + "\n" + key);
                // only post an update once progress has moved by more than half a percent
                if (percent > previousPercent + 0.5d) {
                    previousPercent = percent;
                    Message msg = Message.obtain(percentHandler, UPLOAD_VIDEO_PROGRESS_MSG);
                    // arg1 carries a truncated int, so 37.9 shows as 37 percent.
                    msg.arg1 = (int) percent;
                    percentHandler.sendMessage(msg);
                }
            }
        };

        VideoUploadUtil.OnSuccessHandler onSuccessHandler =
                new VideoUploadUtil.OnSuccessHandler() {
            @Override
            public void onSuccess(String key, String hash) {
                Message msg = Message.obtain(percentHandler, UPLOAD_VIDEO_SUCCESS_MSG);
                percentHandler.sendMessage(msg);
                // fileKey and fileHash are later passed on by onNextBtnClick. Setting
                // previousPercent to 100 lets the first check there pass even if the last progress
                // report was below 100.
                fileKey = key;
                fileHash = hash;
                previousPercent = 100d;
            }
        };

        VideoUploadUtil.OnFailHandler onFailHandler =
                new VideoUploadUtil.OnFailHandler() {
            @Override
            public void onFail() {
                // Failure only relabels progressBtn. previousPercent keeps its last value, so
                // while it is under 100 onNextBtnClick keeps reporting the upload as in progress.
                Message msg = Message.obtain(percentHandler, UPLOAD_VIDEO_FAIL_MSG);
                percentHandler.sendMessage(msg);
            }
        };

        VideoUploadUtil.getInstance().upload(fileUri, progressHandler, onFailHandler, onSuccessHandler);
    }


    /**
     * Called on the main thread by EventBus when a submission succeeds further along, which closes
     * this screen as well.
     */
    public void onEventMainThread(VideoSubmitSuccessEvent event) {
        finish();
    }

    // keeps the scroll view from stealing touches from the input views while they are pressed
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent ev) {
            scrollView.requestDisallowInterceptTouchEvent(true);
            switch (ev.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_UP:
                    scrollView.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
            // Returning false leaves the event unconsumed, so the touched view still handles
            // focus, typing and clicks normally.
            return false;
        }
    };

    /**
     * Bound to the looper of the thread that built the activity, so progressBtn updates run there
     * whatever thread the upload callbacks use.
     */
    class PercentHandler extends Handler {
        WeakReference<Context> contextWeakReference;

        PercentHandler(Context context) {
            contextWeakReference = new WeakReference<>(context);
        }


        @Override
        public void handleMessage(Message msg) {
            // Skips updates once the weakly held context has been collected.
            if (contextWeakReference.get() == null) {
                return;
            }
            switch (msg.what) {
                case UPLOAD_VIDEO_PROGRESS_MSG:
                    int p = msg.arg1;
                    progressBtn.setText("上传中...");
                    // Scales arg1 back to a 0 to 1 fraction, so 37 becomes 0.37.
                    progressBtn.setProgress((float) p / 100.0f);
                    break;
                case UPLOAD_VIDEO_FAIL_MSG:
                    progressBtn.setText("上传失败！");
                    break;
                case UPLOAD_VIDEO_SUCCESS_MSG:
                    progressBtn.setText("上传成功！");
                    progressBtn.setProgress(1.0f);
                    break;
            }
        }
    }
    /**
     * Built during field initialization, so the handler exists before onCreate starts the upload.
     */
    private PercentHandler percentHandler = new PercentHandler(this);
}
