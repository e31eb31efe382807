/*
 * Lets the user write a reply to a topic, optionally quoting an earlier reply, and post it.
 * onCreate reads the topic id, quoted reply and source from the intent, then initView sets up the
 * emotion panel, the send button and the @-mention hooks. sendReply posts plain text at once when
 * no image is picked; otherwise doUpload sends every picked image to Qiniu storage in parallel,
 * fills that image's slot in imageUrls, and the upload that completes the set posts the reply with
 * the joined URLs. imageUrls, uploadedCount and progressDialog are shared by these callbacks, and
 * a successful post hands the TopicReply back as the result before finishing.
 */
package in.renvalio.Yuki.app.group;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.qiniu.auth.JSONObjectRet;
import com.qiniu.conf.Conf;
import com.qiniu.io.IO;
import com.qiniu.io.PutExtra;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.api.TopicAPI;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.app.PickUserActivity;
import in.renvalio.Yuki.app.emotion.EmotionFragment;
import in.renvalio.Yuki.app.emotion.EmotionPagerFragment;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.Reply;
import in.renvalio.Yuki.data.TopicReply;
import in.renvalio.Yuki.data.UGC;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.misc.ProgressDialogHelper;
import in.renvalio.Yuki.view.HyperlinkEditText;
import in.renvalio.Yuki.view.MultiImagePicker;
import in.renvalio.Yuki.view.ShareNaviBar;
import in.renvalio.peterson.misc.StringUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Implements the emotion panel's listener so a picked emotion arrives in onClick and is appended
 * to the text.
 */
public class ReplyTopicActivity extends BaseActivity
                                implements EmotionFragment.OnEmotionClickListener {
    @Bind(R.id.emojiBtn)
    ImageView emojiBtn;

    @Bind(R.id.replyUserName)
    TextView replyUserNameView;

    @Bind(R.id.relatedReplyContent)
    TextView relatedReplyContentView;

    @Bind(R.id.content)
    HyperlinkEditText contentView;

    @Bind(R.id.emotionFragment)
    View emotionFragment;

    @Bind(R.id.multiImagePicker)
    MultiImagePicker multiImagePicker;

    /**
     * One URL per picked image, indexed as in multiImagePicker; sendReply makes a new array for
     * every attempt, which doUpload compares against to spot callbacks from an older attempt.
     */
    private String[] imageUrls;

    /**
     * Successful uploads of the current attempt; the reply is posted when it reaches
     * imageUrls.length.
     */
    private int uploadedCount;

    private InputMethodManager imm;

    private String replyTopicId;

    private String relatedReplyContent;

    private String replyUserName;

    private String relatedReplyId;

    /**
     * Request code that show starts this screen with; on success the caller receives the created
     * reply under the "reply" extra.
     */
    public static final int REQ_REPLY_UGC = 1700;

    private Dialog progressDialog;

    /**
     * Sent as the "source" parameter on every post; onCreate turns a missing extra into "" so the
     * map never holds null for it.
     */
    private String source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched before the views are wired, since the touch and emoji handlers show and hide the
        // keyboard through it.
        imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        setContentView(R.layout.activity_reply_ugc);
        // Resize mode shrinks the content area while the keyboard is up instead of letting the
        // keyboard cover it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        ButterKnife.bind(this);
        replyTopicId = getIntent().getStringExtra("replyTopicId");
        replyUserName = getIntent().getStringExtra("replyUserName");
        relatedReplyContent = getIntent().getStringExtra("relatedReplyContent");
        relatedReplyId = getIntent().getStringExtra("relatedReplyId");
        source = getIntent().getStringExtra("source");
        if (source == null)
            source = "";
        // Every post passes this id to postTopicReply, so without it the screen closes.
        if (replyTopicId == null) {
            finish();
        }
        initView();
    }

    private void initView() {
        FragmentManager fm = getSupportFragmentManager();
        // The fragment manager restores fragments when the activity is re-created, so the panel is
        // added only if none is there yet.
        if (fm.findFragmentById(R.id.emotionFragment) == null)
            fm.beginTransaction().replace(R.id.emotionFragment, EmotionPagerFragment.newInstance(this)).commit();
        // A name "x" is shown as "@x : ".
        if (replyUserName != null)
            replyUserNameView.setText("@" + replyUserName + " : ");
        if (relatedReplyContent != null)
            relatedReplyContentView.setText(relatedReplyContent);
        ShareNaviBar naviBar = (ShareNaviBar)findViewById(R.id.navi);
        naviBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendReply();
            }
        });
        // Returning false lets the touch still reach the views inside the section after the
        // keyboard is requested.
        findViewById(R.id.editableSection).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                imm.showSoftInput(contentView, InputMethodManager.SHOW_IMPLICIT);
                return false;
            }
        });
        contentView.setOnAtInputListener(new HyperlinkEditText.OnAtInputListener() {
            @Override
            public void onAtInput() {
                // Typing @ opens the user picker under request code 1800 for logged-in users;
                // otherwise a toast is shown.
                if (!checkLogin("登录后才能查看好友列表哦~"))
                    showToast("登录之后可以查看好友列表");
                else {
                    Intent intent = new Intent(getApplicationContext(), PickUserActivity.class);
                    startActivityForResult(intent, 1800);
                }
            }
        });
    }

    @OnClick(R.id.atBtn)
    public void atSomeBody() {
        contentView.insert("@");
    }

    @OnClick(R.id.emojiBtn)
    public void showEmotionView() {
        // The emoji button's selected state records whether the panel is meant to be open:
        // selected means switch back to the keyboard and hide the panel, unselected means hide the
        // keyboard and show the panel, each panel change running 200 ms after the keyboard
        // request.
        if (emojiBtn.isSelected()) {
            imm.showSoftInput(contentView, InputMethodManager.SHOW_IMPLICIT);
            emojiBtn.setSelected(false);
            contentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    emotionFragment.setVisibility(View.GONE);
                }
            }, 200);
        }
        else {
            emojiBtn.setSelected(true);
            imm.hideSoftInputFromWindow(contentView.getWindowToken(), 0);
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
        // Showing the keyboard resets the toggle and hides the panel, so it does not stay open
        // beneath the keyboard.
        emojiBtn.setSelected(false);
        emotionFragment.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks return other result codes and leave the screen unchanged.
        if (resultCode == Activity.RESULT_OK)
            switch (requestCode) {
                case 700:
                    String[] allPaths = data.getStringArrayExtra("all_path");
                    Uri[] uris = new Uri[allPaths.length];
                    for (int i = 0; i < uris.length; i++) {
                        Uri imguri = Uri.fromFile(new File(allPaths[i]));
                        if (imguri.toString().startsWith("content://com.android")) {
                            String[] photo_split = imguri.toString().split("%3A");
                            imguri = Uri.parse("content://media/external/images/media/" + photo_split[1]);
                        }
                        uris[i] = imguri;
                    }
                    multiImagePicker.add(uris);
                    break;
                // select a at user
                case 1800:
                    // The chosen user's nickname plus a space goes in at the cursor, then
                    // highlight is called on the edited text.
                    User at_user = (User) data.getSerializableExtra("user");
                    if (at_user != null) {
                        contentView.getText().insert(contentView.getSelectionStart(),
                                at_user.getNickname() + " ");
                        contentView.highlight();
                    }
                    break;
        }
    }

    public void sendReply() {
        // Login is checked before either path, so neither uploads nor posts run for a logged-out
        // user.
        if (checkLogin("登录后才能发帖哦~")) {
            String content = contentView.getText().toString().trim();
            // The text is trimmed first, so whitespace-only text counts as empty and blocks
            // sending even when images are picked.
            if (TextUtils.isEmpty(content))
                showToast(getString(R.string.replyEmptyPrompt));
            else if (multiImagePicker.isEmpty()) {
                progressDialog = ProgressDialogHelper.showProgressWithRim(this, getString(R.string.sendingComment) +
                        getString(R.string.comment));
                Map<String, String> mParams = new HashMap<>();
                mParams.put("source", source);
                mParams.put("content", content);
                // Without relatedReplyId the post is a plain reply to the topic rather than to one
                // reply.
                if (relatedReplyId != null)
                    mParams.put("relatedReplyId", relatedReplyId);
                RetrofitAdapter.getInstance().create(TopicAPI.class).postTopicReply(replyTopicId, mParams, new BaseApiListener<TopicReply>() {
                    @Override
                    protected void onApiSuccess(TopicReply topicReply) {
                        showToast(getString(R.string.replySuccess));
                        progressDialog.dismiss();
                        setResult(topicReply);
                        finish();
                    }
                    @Override
                    protected void onApiFailure(ApiErrorMessage errorMessage) {
                        dismissProgressDialog();
                        showToast("回复发送失败，下次再试吧ˊ_>ˋ");
                    }
                });
            } else {
                // All uploads start at once; with 3 images the array holds 3 nulls and the count
                // starts at 0, and the loop's last label update, "3 of 3", is what stays visible.
                imageUrls = new String[multiImagePicker.size()];
                uploadedCount = 0;
                progressDialog = ProgressDialogHelper.showProgressWithRim(this, getString(R.string.fileUploading));
                for (int i = 0; i < multiImagePicker.size(); i += 1) {
                    Uri uri = multiImagePicker.get(i);
                    ProgressDialogHelper.updateContentText(progressDialog,
                            "正在上传第" + (i + 1) + "张, 共" + (multiImagePicker.size()) + "张");
                    doUpload(uri, i, content, relatedReplyId);
                }
            }
        }
    }

    private void doUpload(final Uri filePath, final int index,
                          final String content, final String relatedReplyId) {
        // A random UUID is the storage key for the file; the key in the server response is what
        // the URL is built from.
        String key = UUID.randomUUID().toString();
        // The slots of this attempt; a late success from an earlier attempt is dropped.
        final String[] slots = imageUrls;
        PutExtra extra = new PutExtra();
        extra.checkCrc = 1;
        extra.params.put("x:from", "android");
        // The bucket is set on the shared Conf before the upload token is taken from it.
        Conf.setBUCKET_NAME("yuki-avatar");
        String UP_TOKEN = Conf.getToken();
        IO.putFile(this, UP_TOKEN, key, filePath, extra, new JSONObjectRet() {
            @Override
            public void onProcess(long current, long total) {
                // With 512 of 2048 bytes sent, 512 * 100f / 2048 gives 25.
                int percent = (int)(current * 100f / total);
                Log.i("devtester", String.valueOf(percent));
                ProgressDialogHelper.updateTitleText(progressDialog,
                        "正在上传第" + (index + 1) + "张, 共" + multiImagePicker.size() + "张");
                ProgressDialogHelper.updateContentText(progressDialog, "布丁娘已经接收到 " + percent + "%");
            }
            @Override
            public void onSuccess(JSONObject resp) {
                if (imageUrls != null && imageUrls == slots) {
                    String key = resp.optString("key", "");
                    String redirectPath = "http://" + Conf.getDomain() + "/" + key;
                    imageUrls[index] = redirectPath;
                    // The reply is posted once every upload has succeeded, with all
                    // slots joined by commas.
                    uploadedCount++;
                    // With 3 images, the third success raises the count to 3 and the post goes
                    // out, whatever order the uploads finished in.
                    if (uploadedCount == imageUrls.length) {
                        ProgressDialogHelper.updateContentText(progressDialog, getString(R.string.sendingComment));
                        Map<String, String> mParams = new HashMap<>();
                        mParams.put("content", content);
                        mParams.put("source", source);
                        if (relatedReplyId != null)
                            mParams.put("relatedReplyId", relatedReplyId);
                        // URLs are joined in picker order, not in completion order, because each
                        // was stored at its own index.
                        mParams.put("imageUrls", StringUtil.implode(imageUrls, ","));
                        RetrofitAdapter.getInstance().create(TopicAPI.class)
                                .postTopicReply(replyTopicId, mParams, new BaseApiListener<TopicReply>() {
                            @Override
                            protected void onApiSuccess(TopicReply topicReply) {
                                showToast(getString(R.string.replySuccess));
                                progressDialog.dismiss();
                                setResult(topicReply);
                                finish();
                            }
                            @Override
                            protected void onApiFailure(ApiErrorMessage errorMessage) {
                                dismissProgressDialog();
                                showToast("回复发送失败，下次再试吧ˊ_>ˋ");
                            }
                        });
                    }
                }
            }
            @Override
            public void onFailure(java.lang.Exception ex) {
                // After one failure the count for this attempt cannot reach imageUrls.length, so
                // nothing is posted; sending again starts a new attempt with fresh slots.
                Toast.makeText(ReplyTopicActivity.this,
                        "第" + (index + 1) + "张图片上传失败，下次再试吧ˊ_>ˋ",
                        Toast.LENGTH_SHORT).show();
                dismissProgressDialog();
            }
        });
    }

    /**
     * A null reply sets no result, so the caller gets the default cancelled result when the
     * activity finishes.
     */
    private void setResult(TopicReply topicReply) {
        if (topicReply != null) {
            Intent intent = new Intent();
            intent.putExtra("reply", topicReply);
            setResult(Activity.RESULT_OK, intent);
        }
    }

    private void dismissProgressDialog() {
        progressDialog.dismiss();
    }

    @Override
    public void onClick(String text) {
        // Emotion text is appended at the end of the text, not at the cursor.
        contentView.append(text);
    }

    @Override
    protected boolean monitorKeyboard() {
        // Returning true turns on keyboard monitoring for this screen.
        return true;
    }

    public static void show(Activity activity, UGC ugc, Reply relatedReply) {
        // A null ugc starts nothing; with a related reply, its author's nickname replaces the
        // topic author's as replyUserName, and its id and content are passed along for the quote
        // and the post.
        if (ugc != null) {
            Intent intent = new Intent(activity, ReplyTopicActivity.class);
            intent.putExtra("replyTopicId", ugc.get_id());
            if (ugc.getUser() != null)
                intent.putExtra("replyUserName", ugc.getUser().getNickname());
            if (relatedReply != null) {
                intent.putExtra("relatedReplyId", relatedReply.get_id());
                intent.putExtra("relatedReplyContent", relatedReply.getContent());
                intent.putExtra("replyUserName", relatedReply.getUser().getNickname());
            }
            activity.startActivityForResult(intent, REQ_REPLY_UGC);
        }
    }
}
