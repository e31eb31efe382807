/*
 * Lets a signed-in user write a reply to a timeline post, optionally aimed at an earlier reply,
 * with text, emotions, @mentions and picked images. onCreate reads the post and the related reply
 * from the launching intent and finishes at once if there is no post. sendReply either posts the
 * text directly or first starts one doUpload per picked image. The upload callbacks fill the
 * shared imageUrls array until allImagesUploaded finds no empty slot, and then the reply is
 * posted. On success, setResult hands the created reply back to the caller before the activity
 * finishes.
 */
package in.renvalio.Yuki.app.timeline;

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
import in.renvalio.Yuki.api.TimelinePostAPI;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.app.PickUserActivity;
import in.renvalio.Yuki.app.emotion.EmotionFragment;
import in.renvalio.Yuki.app.emotion.EmotionPagerFragment;
import in.renvalio.Yuki.app.group.ReplyTopicActivity;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.PostReply;
import in.renvalio.Yuki.data.Reply;
import in.renvalio.Yuki.data.TimelinePost;
import in.renvalio.Yuki.data.UGC;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.misc.ProgressDialogHelper;
import in.renvalio.Yuki.view.HyperlinkEditText;
import in.renvalio.Yuki.view.MultiImagePicker;
import in.renvalio.Yuki.view.ShareNaviBar;

import java.io.File;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Also receives emotion taps from the embedded emotion fragment through onClick(String).
 */
public class ReplyTimelinePostActivity extends BaseActivity
		implements
        EmotionFragment.OnEmotionClickListener {

    @Bind(R.id.emojiBtn) ImageView emojiBtn;
    @Bind(R.id.replyUserName) TextView replyUserNameView;
    @Bind(R.id.relatedReplyContent) TextView relatedReplyContentView;
    @Bind(R.id.content) HyperlinkEditText contentView;
    @Bind(R.id.emotionFragment) View emotionFragment;
    @Bind(R.id.multiImagePicker) MultiImagePicker multiImagePicker;

    /**
     * Holds one slot per picked image, filled by index as uploads finish; a null slot means that
     * image is not uploaded yet. sendReply replaces the array on each send.
     */
    private String[] imageUrls = new String[0];
    private InputMethodManager imm;
    /**
     * Created by sendReply and dismissed by whichever API or upload callback ends the send.
     */
    private Dialog progressDialog;
    /**
     * Non-null once onCreate gets past its check, so later methods use it without testing.
     */
    private TimelinePost post;
    private PostReply relatedReply;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Fetched before initView, because the touch listener and showEmotionView both use it.
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		setContentView(R.layout.activity_reply_ugc);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Must come after setContentView, since the bound views are looked up in that layout.
		ButterKnife.bind(this);
        // show stores a UGC under this key, so the cast requires callers to pass a TimelinePost.
        post = (TimelinePost) getIntent().getSerializableExtra("post");
        relatedReply = (PostReply) getIntent().getSerializableExtra("relatedReply");
        // Without a post there is nothing to reply to; returning here also keeps initView, which
        // reads post, from running.
        if(post == null) {
            finish();
            return;
        }
        initView();
	}

    private void initView() {
        FragmentManager fm = getSupportFragmentManager();
        // A new emotion fragment is only created when the container is empty, so a fragment
        // restored after recreation is not replaced.
        if (fm.findFragmentById(R.id.emotionFragment) == null) {
            fm.beginTransaction().replace(R.id.emotionFragment, EmotionPagerFragment.newInstance(this)).commit();
        }
        // The header names the replied-to user, taking the related reply's author first and then
        // the post's author, as in "@Nick : ". If neither has a user, the header keeps its layout
        // text.
        if(relatedReply!=null && relatedReply.getUser()!=null) {
            replyUserNameView.setText("@" + relatedReply.getUser().getNickname()+" : ");
        }else if(post.getUser()!=null){
            replyUserNameView.setText("@" + post.getUser().getNickname()+" : ");
        }
        if(relatedReply!=null){
            relatedReplyContentView.setText(relatedReply.getContent());
        }

        ShareNaviBar naviBar = (ShareNaviBar) findViewById(R.id.navi);
        naviBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendReply();
            }
        });
        // Any touch on the editable area asks for the keyboard; returning false lets the touch
        // still reach the views below.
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
                if(checkLogin("登录后才能查看好友列表哦~")) {
                        Intent intent = new Intent(getApplicationContext(), PickUserActivity.class);
                        // Request code 1800 is matched in onActivityResult, which inserts the
                        // picked user's nickname.
                        startActivityForResult(intent, 1800);
                }else
                    showToast("登录之后可以查看好友列表");
            }
        });
    }

    @OnClick(R.id.atBtn)
    public void atSomeBody(){
        contentView.insert("@");
    }

    @OnClick(R.id.emojiBtn)
    public void showEmotionView(){
        // The button's selected state records that the emotion panel, not the keyboard, is
        // showing. Each tap swaps the two, and the panel's visibility change is posted 200 ms
        // after the keyboard call rather than made at once.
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

    /**
     * Keeps the keyboard and the emotion panel from showing together: when the keyboard appears,
     * the panel hides and the button is deselected.
     */
    @Override
    public void onKeyboardShow() {
        emojiBtn.setSelected(false);
        emotionFragment.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results are handled; a cancelled picker changes nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Image picker result: each path in "all_path" becomes a file Uri, and all are
                // added to the picker in order.
                case 700:
                    String[] allPath = data.getStringArrayExtra("all_path");
                    Uri[] uris = new Uri[allPath.length];

                    for (int i = 0; i < allPath.length; i++) {
                        Uri imguri = Uri.fromFile(new File(allPath[i]));
                        if (imguri.toString().startsWith("content://com.android")) {
                            String[] photo_split = imguri.toString().split("%3A");
                            imguri = Uri.parse("content://media/external/images/media/"
                                    + photo_split[1]);
                        }
                        uris[i] = imguri;
                    }
                    multiImagePicker.add(uris);
                    break;
                case 1800:
                        // User picker result: the nickname and a trailing space go in at the
                        // cursor, then the text is re-highlighted.
                        User user = (User) data.getSerializableExtra("user");
                        if (user != null) {
                            contentView.getText().insert(contentView.getSelectionStart(), user.getNickname()+" ");
                            contentView.highlight();
                        }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Nothing happens unless the user is logged in. Blank or whitespace-only text shows a prompt
     * and sends nothing, even when images are picked.
     */
    public void sendReply() {
            if (checkLogin("登录后才能回复哦~")) {
                final String content = contentView.getText().toString().trim();

            if (TextUtils.isEmpty(content)) {
                showToast(getString(R.string.replyEmptyPrompt));
            } else if(multiImagePicker.isEmpty()){
                // With no images, the array is emptied so the joined image list is an empty
                // string.
                imageUrls = new String[0];
                progressDialog = ProgressDialogHelper.showProgressWithRim(this,
                                getString(R.string.sendingComment) + getString(R.string.comment));
                // The related reply id is null when replying to the post itself.
                RetrofitAdapter.getInstance().create(TimelinePostAPI.class)
                        .postPostReply(post.get_id(), content, relatedReply==null ? null : relatedReply.get_id(),
                                TextUtils.join(",", imageUrls), false, new BaseApiListener<PostReply>() {
                            @Override
                            protected void onApiSuccess(PostReply reply) {
                                showToast(getString(R.string.replySuccess), true);
                                progressDialog.dismiss();
                                setResult(reply);
                                finish();
                            }
                            @Override
                            protected void onApiFailure(ApiErrorMessage message) {
                                showToast(ApiErrorMessage.toString("回复失败 ~ ", message), true);
                                progressDialog.dismiss();
                            }
                        });
            }else{
                // A fresh all-null array sized to the picked images. For example, with three
                // images the uploads fill slots 0 to 2 in whatever order they finish, and only the
                // one that fills the last slot posts the reply.
                imageUrls = new String[multiImagePicker.size()];
                progressDialog = ProgressDialogHelper.showProgressWithRim(this,getString(R.string.fileUploading));
                for(int i=0;i<multiImagePicker.size();i++){
                    Uri uri = multiImagePicker.get(i);
                    // All uploads start in this loop without waiting, so the dialog ends up
                    // showing the last image number until progress callbacks rewrite it.
                    ProgressDialogHelper.updateContentText(progressDialog, "正在上传第"+(i+1)+"张, 共"+multiImagePicker.size()+"张");
                    doUpload(uri, i,content);
                }
            }
            }
    }

    /**
     * Uploads one image under a fresh UUID key. Once every index has succeeded, the last callback
     * sends the reply with all collected URLs.
     */
    private void doUpload(Uri uri,final int index,final String content) {
        // Each image gets its own random key, and the server's returned key is used to build its
        // URL.
        String key = UUID.randomUUID().toString();
        PutExtra extra = new PutExtra();
        extra.checkCrc = 1;
        extra.params.put("x:from", "android");
        // The bucket is set on Conf before the token is read from Conf, so the token belongs to
        // this bucket.
        Conf.setBUCKET_NAME("yuki-avatar");
        String UP_TOKEN = Conf.getToken();
        IO.putFile(this, UP_TOKEN, key, uri, extra, new JSONObjectRet() {
            @Override
            public void onProcess(long current, long total) {
                // Progress is turned into a whole percent; for example 512 of 2048 bytes gives 25.
                int percent = (int) (current * 100f / total);
                Log.i("uploader", "" + percent);
                ProgressDialogHelper.updateTitleText(progressDialog, "正在上传第"+(index+1)+"张, 共"+multiImagePicker.size()+"张");
                ProgressDialogHelper.updateContentText(progressDialog, "布丁娘已经接收到 " + percent + "%");
            }
            @Override
            public void onSuccess(JSONObject resp) {
                if (imageUrls != null) {
                    String key = resp.optString("key", "");
                    String redirect = "http://" + Conf.getDomain() + "/" + key;
                    imageUrls[index] = redirect;
                    // Only the upload that fills the last empty slot sends the reply. The others
                    // just fill their own slot.
                    if (allImagesUploaded()) {
                        ProgressDialogHelper.updateContentText(progressDialog,getString(R.string.sendingComment));
                        RetrofitAdapter.getInstance().create(TimelinePostAPI.class)
                                .postPostReply(post.get_id(), content, relatedReply == null ? null : relatedReply.get_id(),
                                        TextUtils.join(",", imageUrls), false, new BaseApiListener<PostReply>() {
                                    @Override
                                    protected void onApiSuccess(PostReply reply) {
                                        showToast(getString(R.string.replySuccess), true);
                                        progressDialog.dismiss();
                                        setResult(reply);
                                        finish();
                                    }

                                    @Override
                                    protected void onApiFailure(ApiErrorMessage message) {
                                        showToast(ApiErrorMessage.toString("回复失败 ~ ", message), true);
                                        progressDialog.dismiss();
                                    }
                                });
                    }

                }
            }
            @Override
            public void onFailure(Exception ex) {
                // The failed image's slot stays null, so allImagesUploaded stays false for this
                // send and no reply is posted; the user must send again.
                Toast.makeText(ReplyTimelinePostActivity.this, "第"+(index+1)+"张图片上传失败，下次再试吧ˊ_>ˋ", Toast.LENGTH_SHORT).show();
                dismissProgressDialog();
            }
        });
    }

    /**
     * The related reply is attached to the returned reply so the caller gets both. With a null
     * reply no result is set, and the caller gets the default cancelled result.
     */
    private void  setResult(PostReply reply){
        if(reply!=null){
            reply.setRelatedReply(relatedReply);
            Intent intent = new Intent();
            intent.putExtra("reply",reply);
            setResult(RESULT_OK,intent);
        }
    }
    private void dismissProgressDialog(){
        progressDialog.dismiss();
    }
    /**
     * True when every slot is filled; an empty array counts as all uploaded.
     */
    private boolean allImagesUploaded(){
        for (String url : imageUrls) {
            if (url == null) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onClick(String emotion) {
        contentView.append(emotion);
    }

    @Override
    protected boolean monitorKeyboard() {
        return true;
    }

    /**
     * The caller receives the result under ReplyTopicActivity.REQ_REPLY_UGC, and on success the
     * "reply" extra carries the created reply.
     */
    public static void show(Activity activity, UGC ugc,Reply relatedReply) {
        Intent intent = new Intent(activity, ReplyTimelinePostActivity.class);
        intent.putExtra("post", ugc);
        intent.putExtra("relatedReply", relatedReply);
        activity.startActivityForResult(intent, ReplyTopicActivity.REQ_REPLY_UGC);
    }
}
