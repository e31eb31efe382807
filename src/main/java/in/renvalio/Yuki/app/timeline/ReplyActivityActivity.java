/*
 * Screen for writing a reply to an Activity, or to one of its replies, with text, emoticons,
 * @-mentions and optional images. onCreate reads the intent extras and calls initView to fill the
 * header and listeners. sendReply then either posts the reply at once or first uploads each picked
 * image through doUpload. The upload callbacks share imageUrls and uploadedCount, and the callback
 * that completes the last upload posts the reply with the joined URLs. On success, setResult hands
 * the created reply back to the screen that called show, and the activity finishes.
 */
package in.renvalio.Yuki.app.timeline;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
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
import in.renvalio.Yuki.api.ActivityAPI;
import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.app.PickUserActivity;
import in.renvalio.Yuki.app.emotion.EmotionFragment;
import in.renvalio.Yuki.app.emotion.EmotionPagerFragment;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.Activity;
import in.renvalio.Yuki.data.ActivityReply;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.misc.ProgressDialogHelper;
import in.renvalio.Yuki.view.HyperlinkEditText;
import in.renvalio.Yuki.view.MultiImagePicker;
import in.renvalio.Yuki.view.ShareNaviBar;

import java.io.File;
import java.util.UUID;

import org.json.JSONObject;

public class ReplyActivityActivity extends BaseActivity implements EmotionFragment.OnEmotionClickListener {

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
    @Bind(R.id.isSyncToOrigin)
    CheckBox syncCheckBox;
    @Bind(R.id.replySyncContainer)
    View replySyncContainer;

    private InputMethodManager imm;
    private Activity activity;
    private ActivityReply relatedReply;
    private Dialog progressDialog;
    /**
     * Holds one uploaded URL per picked image, indexed like the picker. It is replaced at the
     * start of every send.
     */
    private String[] imageUrls = new String[]{};
    /**
     * Counts successful uploads in the current send and is compared with imageUrls.length to find
     * the last one.
     */
    private int uploadedCount;

    @Bind(R.id.multiImagePicker)
    MultiImagePicker multiImagePicker;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        setContentView(R.layout.activity_reply_ugc);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        ButterKnife.bind(this);

        // These keys match the extras written by show. relatedReply is null when replying to the
        // Activity itself.
        activity = (Activity) getIntent().getSerializableExtra("activity");
        relatedReply = (ActivityReply) getIntent().getSerializableExtra("relatedReply");
        boolean showSync = getIntent().getBooleanExtra("showSync", false);

        // The sync option is offered only for a top-level reply with showSync set. Otherwise the
        // box is unchecked, so isChecked later sends false.
        if (null == relatedReply && showSync) {
            replySyncContainer.setVisibility(View.VISIBLE);
            syncCheckBox.setChecked(true);
        } else {
            syncCheckBox.setChecked(false);
        }


        // A missing Activity ends the screen before initView, which reads
        // activity.getOwnerObject() and would fail on null.
        if (null == activity) {
            finish();
            return;
        }
        initView();
    }

    private void initView() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.emotionFragment);
        // After recreation the fragment manager may already hold the emotion fragment, so a new
        // one is added only when none exists.
        if (fragment == null) {
            fm.beginTransaction()
                    .replace(R.id.emotionFragment, EmotionPagerFragment.newInstance(this))
                    .commit();
        }

        // The header names the author of the replied-to reply first and falls back to the
        // Activity's owner, cast to User. If neither is present, the header is left as it is.
        if (null != relatedReply && null != relatedReply.getUser()) {
            replyUserNameView.setText("@" + relatedReply.getUser().getNickname() + " : ");
        } else if (activity.getOwnerObject() != null) {
            User user = (User)activity.getOwnerObject();
            replyUserNameView.setText("@" + user.getNickname() + " : ");
        }

        if (null != relatedReply) {
            relatedReplyContentView.setText(relatedReply.getContent());
        }

        ShareNaviBar naviBar = (ShareNaviBar) findViewById(R.id.navi);
        naviBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendReply();
            }
        });

        // Returning false lets the touch continue to the views inside the editable section after
        // the keyboard is requested.
        findViewById(R.id.editableSection).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                imm.showSoftInput(contentView, InputMethodManager.SHOW_IMPLICIT);
                return false;
            }
        });

        contentView.setOnAtInputListener(new HyperlinkEditText.OnAtInputListener() {

            @Override
            public void onAtInput() {
                // Picking a friend needs a login. The picker's result comes back in
                // onActivityResult under request code 1800.
                if (!checkLogin("登录后才能查看好友列表哦~")) {
                    showToast("登录之后可以查看好友列表");
                } else {
                    Intent intent = new Intent(getApplicationContext(), PickUserActivity.class);
                    startActivityForResult(intent, 1800);
                }

            }
        });


    }

    @OnClick(R.id.atBtn)
    public void atSomeBody() {
        // The inserted "@" goes through the same text field that reports @ input, which can open
        // the friend picker.
        contentView.insert("@");
    }


    @OnClick(R.id.emojiBtn)
    public void showEmotionView() {

        // The selected state tracks which input is showing. Selected means the emotion panel is
        // up, so a tap switches back to the keyboard. The panel's visibility is changed in a
        // runnable posted 200 ms after the keyboard call rather than at once.
        if (emojiBtn.isSelected()) {
            imm.showSoftInput(contentView, InputMethodManager.SHOW_IMPLICIT);
            emojiBtn.setSelected(false);
            contentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    emotionFragment.setVisibility(View.GONE);
                }
            }, 200);
        } else {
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
        // When the keyboard appears, the panel is hidden and the toggle is cleared, so the next
        // emoji tap takes the branch that opens the panel.
        emojiBtn.setSelected(false);
        emotionFragment.setVisibility(View.GONE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1800:
                    User user = (User) data.getSerializableExtra("user");
                    if (null != user) {
                        // The nickname goes in at the cursor, after the "@" already typed. For
                        // example, "hi @" becomes "hi @Mika ", and highlight is then applied to
                        // the field.
                        contentView.getText().insert(
                                contentView.getSelectionStart(),
                                user.getNickname() + " "
                        );
                        contentView.highlight();
                    }
                    break;
                case 700:
                    // Each path in the "all_path" array becomes a file Uri. The Uris are added to
                    // the picker in array order.
                    String[] allPath = data.getStringArrayExtra("all_path");
                    Uri[] uris = new Uri[allPath.length];
                    for (int i = 0; i < uris.length; i++) {
                        Uri imguri = Uri.fromFile(new File(allPath[i]));
                        if (imguri.toString().startsWith("content://com.android")) {
                            String[] photo_split = imguri.toString().split("%3A");
                            imguri = Uri.parse("content://media/external/images/media/" + photo_split[1]);
                        }
                        uris[i] = imguri;
                    }
                    multiImagePicker.add(uris);
                    break;
                default:

                    break;
            }

        }
    }


    public void sendReply() {
        if (!checkLogin("登录后才能回复哦~")) {
            return;
        }
        // The text is trimmed before the check, so input made only of spaces counts as empty.
        final String content = contentView.getText().toString().trim();

        if (TextUtils.isEmpty(content)) {
            showToast(getString(R.string.replyEmptyPrompt));
            return;
        }
        // Without images the reply is sent at once. imageUrls is set to an empty array, which
        // joins to "".
        if (multiImagePicker.isEmpty()) {
            imageUrls = new String[]{};
            progressDialog = ProgressDialogHelper
                    .showProgressWithRim(ReplyActivityActivity.this, getString(R.string.sendingComment) + getString(R.string.comment));
            RetrofitAdapter.getInstance().create(ActivityAPI.class)
                    .reply(
                            activity.get_id(),
                            content,
                            null == relatedReply ? null : relatedReply.get_id(),
                            TextUtils.join(",", imageUrls),
                            syncCheckBox.isChecked(),
                            new BaseApiListener<ActivityReply>() {
                                @Override
                                protected void onApiSuccess(ActivityReply activityReply) {
                                    showToast(getString(R.string.replySuccess), true);
                                    progressDialog.dismiss();
                                    setResult(activityReply);
                                    finish();
                                }

                                @Override
                                protected void onApiFailure(ApiErrorMessage errorMessage) {
                                    showToast(ApiErrorMessage.toString("回复失败 ~ ", errorMessage), true);
                                    dismissProgressDialog();
                                }
                            }
                    );

        } else {
            // The upload branch sizes imageUrls to the picker and resets the counter before any
            // upload starts, because callbacks write into both. Each image's index is passed along
            // so its URL lands in the matching slot.
            imageUrls = new String[multiImagePicker.size()];
            uploadedCount = 0;
            //有图，先上传图，在走评论
            progressDialog = ProgressDialogHelper.showProgressWithRim(ReplyActivityActivity.this, getString(R.string.fileUploading));
            for(int i = 0; i < multiImagePicker.size(); i++) {
                Uri uri = multiImagePicker.get(i);
                ProgressDialogHelper.updateContentText(progressDialog, "正在上传第"+(i+1)+"张, 共"+ multiImagePicker.size() + "张");
                doUpload(uri, i, content);
            }
        }

    }


    private void doUpload(Uri uri, final int index, final String content) {
        // A random UUID gives each image its own storage key, so two uploads in one send use
        // different names.
        String key = UUID.randomUUID().toString();
        final PutExtra extra = new PutExtra();
        extra.checkCrc = 1;
        extra.params.put("x:from", "android");
        // The bucket is set on the shared Conf before the token is read from it. The token and key
        // are then passed to putFile.
        Conf.setBUCKET_NAME("yuki-avatar");
        String UP_TOKEN = Conf.getToken();
        IO.putFile(
                ReplyActivityActivity.this,
                UP_TOKEN,
                key,
                uri,
                extra,
                new JSONObjectRet() {
                    @Override
                    public void onProcess(long current, long total) {
                        // The float multiply keeps the fraction. For example, current 512 of total
                        // 2048 gives 51200 / 2048 = 25 percent.
                        int percent = (int) (current * 100f / total);
                        Log.i("yuki_dev", "" + percent);
                        ProgressDialogHelper.updateTitleText(progressDialog, "正在上传第"+(index+1)+"张, 共"+ multiImagePicker.size() + "张");
                        ProgressDialogHelper.updateContentText(progressDialog, "布丁娘已经接收到 " + percent + "%");
                    }

                    @Override
                    public void onSuccess(JSONObject resp) {
                        if (imageUrls != null) {
                            String key = resp.optString("key", "");
                            // The public URL is built from the configured domain and the key
                            // returned by the server.
                            String redirect = "http://" + Conf.getDomain() + "/" + key;
                            imageUrls[index] = redirect;

                            // Each upload writes only its own slot, and the reply is sent from the
                            // callback that completes the last successful upload. The joined string
                            // keeps picker order, so three images give "u0,u1,u2".
                            if (++uploadedCount == imageUrls.length) {
                                ProgressDialogHelper.updateContentText(progressDialog, getString(R.string.sendingComment));
                                RetrofitAdapter.getInstance().create(ActivityAPI.class)
                                        .reply(
                                                activity.get_id(),
                                                content,
                                                null == relatedReply ? null : relatedReply.get_id(),
                                                TextUtils.join(",", imageUrls),
                                                syncCheckBox.isChecked(),
                                                new BaseApiListener<ActivityReply>() {
                                                    @Override
                                                    protected void onApiSuccess(ActivityReply activityReply) {
                                                        showToast(getString(R.string.replySuccess), true);
                                                        progressDialog.dismiss();
                                                        setResult(activityReply);
                                                        finish();
                                                    }

                                                    @Override
                                                    protected void onApiFailure(ApiErrorMessage errorMessage) {
                                                        showToast(ApiErrorMessage.toString("回复失败 ~ ", errorMessage), true);
                                                        dismissProgressDialog();
                                                    }
                                                }
                                        );
                            }
                        }
                    }

                    @Override
                    public void onFailure(Exception ex) {
                        // The message gives a 1-based image number, so index 0 is reported as
                        // image 1.
                        Toast.makeText(ReplyActivityActivity.this, "第"+ (index+1) + "张图片上传失败，下次再试吧ˊ_>ˋ", Toast.LENGTH_SHORT).show();
                        dismissProgressDialog();
                    }
                }
        );
    }

    /**
     * Nothing is returned when the reply is null. Otherwise the replied-to reply is attached to
     * the result, so the caller receives both under the "reply" extra with RESULT_OK.
     */
    private void setResult(ActivityReply activityReply) {
        if(null != activityReply) {
            activityReply.setRelatedReply(relatedReply);
            Intent intent = new Intent();
            intent.putExtra("reply", activityReply);
            setResult(RESULT_OK, intent);
        }
    }

    private void dismissProgressDialog() {
        progressDialog.dismiss();
    }

    @Override
    public void onClick(String emotion) {
        // Emoticons are appended to the end of the text, not inserted at the cursor.
        contentView.append(emotion);
    }

    @Override
    protected boolean monitorKeyboard() {
        return true;
    }

    /**
     * Starts this screen for a result with request code 1700, using the extra keys that onCreate
     * reads. Pass null for reply to answer the Activity itself. showSync takes effect only in that
     * case.
     */
    public static void show(android.app.Activity activity, Activity repliedActivity, ActivityReply reply, boolean showSync) {
        Intent intent = new Intent(activity, ReplyActivityActivity.class);
        intent.putExtra("activity", repliedActivity);
        intent.putExtra("relatedReply", reply);
        intent.putExtra("showSync", showSync);
        activity.startActivityForResult(intent, 1700);
    }

}
