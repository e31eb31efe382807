/*
 * Lets a logged-in user create a subject from a name, an optional description and a required cover
 * image. A cover is picked through an image-picker intent, and its URI is kept in originUri and
 * previewed in the cover button. Submitting from the navigation bar first validates the input,
 * then shows a progress dialog and uploads the cover. The upload callbacks post messages to
 * PercentHandler, which updates the dialog, reports failure, or passes the returned key to
 * saveToServer. A successful save closes the screen. The fields name, description, originUri and
 * progressDialog carry state from submission through to these asynchronous callbacks.
 */
package in.renvalio.Yuki.app.timeline;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.qiniu.android.storage.UpProgressHandler;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.api.SubjectAPI;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.Subject;
import in.renvalio.Yuki.misc.CounterUtils;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.misc.ProgressDialogHelper;
import in.renvalio.Yuki.misc.UploadUtil;
import in.renvalio.Yuki.view.ShareNaviBar;

import java.lang.ref.WeakReference;

public class ContributeSubjectActivity extends BaseActivity {
    @Bind(R.id.nameInputView)
    EditText nameInputView;
    @Bind(R.id.descriptionInputView)
    EditText descriptionInputView;
    @Bind(R.id.navi)
    ShareNaviBar naviBar;
    @Bind(R.id.addCoverButton)
    ImageView addCoverButton;

    /**
     * Stays null until a picture is picked, and submission is refused while it is null.
     */
    private Uri originUri;

    /**
     * Values for Message.what, read by PercentHandler.handleMessage to tell progress, failure and
     * success apart.
     */
    private static final int UPLOAD_PIC_PROGRESS_MSG = 1000;
    private static final int UPLOAD_PIC_FAIL_MSG = 1001;
    private static final int UPLOAD_PIC_SUCCESS_MSG = 1002;

    /**
     * Captured when the user submits and read again when the upload succeeds, so edits made during
     * the upload do not change what is saved.
     */
    private String name;
    private String description;

    /**
     * Created when the activity is constructed, so its messages are handled on the thread that
     * created the activity.
     */
    private PercentHandler percentHandler = new PercentHandler(this);
    private Dialog progressDialog;

    /**
     * Opens a content picker limited to images. Request code 700 is the value that
     * onActivityResult matches.
     */
    @OnClick(R.id.addCoverButton)
    void addCover() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT, null);
        photoPickerIntent.setType("image/*");
        photoPickerIntent.putExtra("scale", true);
        photoPickerIntent.putExtra("return-data", true);
        photoPickerIntent.putExtra(MediaStore.EXTRA_OUTPUT, originUri);
        photoPickerIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        photoPickerIntent.putExtra("noFaceDetection", true);
        startActivityForResult(photoPickerIntent, 700);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as a cancelled picker, is ignored completely,
        // including the superclass call.
        if (resultCode == RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
            switch (requestCode) {
                case 700:
                    if (data != null && data.getData() != null) {
                        originUri = data.getData();
                        if (originUri.toString().startsWith("content://com.android")) {
                            String photo_path = originUri.toString();
                            String[] photo_split = photo_path.split("%3A");
                            // A URI with no "%3A" in it is kept as it is.
                            if (photo_split.length > 1) {
                                originUri = Uri.parse("content://media/external/images/media/" + photo_split[1]);
                            }
                        }
                        // The cover button itself shows the picked image as a preview.
                        ImageDisplayHelper.displayImageNoPlaceholder(originUri.toString(), addCoverButton);
                    } else {
                        showToast(getString(R.string.imageLoadError));
                    }
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contribute_subject);
        ButterKnife.bind(this);

        // Pre-fills the name from the launching intent's "name" extra.
        nameInputView.setText(getIntent().getStringExtra("name"));

        naviBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens unless checkLogin returns true.
                if (checkLogin("登录后才能创建话题哦~")) {
                    name = nameInputView.getText().toString();
                    description = descriptionInputView.getText().toString();
                    // Trimming is used only for the emptiness check, and the untrimmed name is
                    // what gets saved. The description may be empty.
                    if (TextUtils.isEmpty(name.trim())) {
                        showToast("名称必须要填的哦 ~");
                    } else if (originUri == null) {
                        showToast("必须要选择一个封面哦 ~");
                    } else {
                        // The dialog is kept in a field so that the handler and the save callbacks
                        // can update and dismiss it later.
                        progressDialog = ProgressDialogHelper.showProgressWithRim(ContributeSubjectActivity.this, "正在处理...");
                        upload();
                    }
                }
            }
        });
    }

    /**
     * Turns upload callbacks into UI work: showing progress, reporting failure, or moving on to
     * the server save.
     */
    class PercentHandler extends Handler {
        WeakReference<Context> contextWeakReference;

        PercentHandler(Context context) {
            contextWeakReference = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            // Once the referenced context has been collected, every message is dropped.
            if (contextWeakReference.get() != null) {
                switch (msg.what) {
                    // On failure the dialog is dismissed and the user stays on the form, so
                    // submitting again starts a new upload.
                    case UPLOAD_PIC_FAIL_MSG:
                        Toast.makeText(ContributeSubjectActivity.this, "封面上传失败 ~", Toast.LENGTH_SHORT).show();
                        ProgressDialogHelper.dismiss(progressDialog);
                        CounterUtils.countPicUploadFail("timeline");
                        break;
                    case UPLOAD_PIC_SUCCESS_MSG:
                        // The uploaded key travels in msg.obj. If the key is null, nothing further
                        // happens.
                        if (msg.obj != null) {
                            saveToServer(name, description, msg.obj.toString());
                        }
                        break;
                    case UPLOAD_PIC_PROGRESS_MSG:
                        // arg1 already holds a whole percentage from 0 to 100, converted in
                        // upload.
                        int percent = msg.arg1;
                        ProgressDialogHelper.updateTitleText(progressDialog, "上传封面，已完成 " + percent + "%");
                        break;
                }
            }
        }
    }

    /**
     * Creates the subject on the server from the uploaded image key. On success it confirms,
     * dismisses the dialog and finishes the activity. On failure it shows the server's error and
     * leaves the form open.
     */
    protected void saveToServer(String name, String description, String image) {
        SubjectAPI subjectAPI = RetrofitAdapter.getInstance().create(SubjectAPI.class);
        subjectAPI.save(name, description, image, new SimpleApiListener<Subject>(){

            @Override
            protected void onApiSuccess(Subject subject) {
                showToast("创建成功, 就差布丁娘审核啦 ~", true);
                ProgressDialogHelper.dismiss(progressDialog);
                finish();
            }

            @Override
            protected void onApiFailure(ApiErrorMessage errorMessage) {
                showToast(ApiErrorMessage.toString("创建失败 ~", errorMessage), true);
                ProgressDialogHelper.dismiss(progressDialog);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the name field gets focus and asks for the soft keyboard each
        // time the screen becomes visible.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        nameInputView.requestFocus();
        imm.showSoftInput(nameInputView, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Counts the upload attempt, then starts the upload with three callbacks. Each callback only
     * posts a message to percentHandler, so the dialog is changed only in handleMessage.
     */
    private void upload() {
        CounterUtils.countPicUpload("subjectCover");
        UpProgressHandler progressHandler = new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                // Scales the 0–1 fraction to a percentage. For example, 0.375 becomes 37.5, which
                // is truncated to 37 when stored in arg1.
                percent *= 100;
                Log.i("qiniu", "percentage is " + percent + "," + key);
                Message msg = Message.obtain(percentHandler, UPLOAD_PIC_PROGRESS_MSG);
                msg.arg1 = (int) percent;
                percentHandler.sendMessage(msg);
            }
        };
        UploadUtil.OnSuccessHandler onSuccessHandler = new UploadUtil.OnSuccessHandler() {
            @Override
            public void onSuccess(String key) {
                Message msg = Message.obtain(percentHandler, UPLOAD_PIC_SUCCESS_MSG);
                msg.obj = key;
                percentHandler.sendMessage(msg);
            }
        };
        UploadUtil.OnFailHandler onFailHandler = new UploadUtil.OnFailHandler() {
            @Override
            public void onFail() {
                Message msg = Message.obtain(percentHandler, UPLOAD_PIC_FAIL_MSG);
                percentHandler.sendMessage(msg);
            }
        };

        // originUri is non-null here, because the submit check refuses a null cover.
        UploadUtil.getInstance().upload(originUri, progressHandler, onFailHandler, onSuccessHandler);
    }

}
