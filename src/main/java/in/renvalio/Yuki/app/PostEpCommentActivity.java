/*
 * Screen for writing and posting a comment on one episode, named by the episodeId extra, with an
 * emotion panel and optional sharing to Weibo and QZone. onCreate reads the extras and builds the
 * views. It then offers to restore a stored draft before starting a once-a-second auto-save loop.
 * The edit text is shared state: the auto-save loop reads it, emotion clicks append to it and
 * sendComment posts it. Sending needs a logged-in user. A successful post publishes a sticky
 * event, deletes the draft and closes the screen, while a failure keeps the text for another try.
 */
package in.renvalio.Yuki.app;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.api.EpCommentAPI;
import in.renvalio.Yuki.app.emotion.EmotionFragment;
import in.renvalio.Yuki.app.emotion.EmotionPagerFragment;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.EpComment;
import in.renvalio.Yuki.event.EpCommentPostEvent;
import in.renvalio.Yuki.misc.ProgressDialogHelper;
import in.renvalio.Yuki.misc.ShareOptionConfig;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.Yuki.misc.draft.DraftHelper;
import in.renvalio.Yuki.misc.draft.DraftHelpers;
import in.renvalio.Yuki.share.ShareContentUtil;
import in.renvalio.Yuki.share.qzone.QZoneClient;
import in.renvalio.Yuki.share.weibo.WeiboClient;
import in.renvalio.Yuki.view.LoginReminderWindow;
import in.renvalio.Yuki.view.ShareNaviBar;

public class PostEpCommentActivity extends BaseActivity implements android.view.View.OnClickListener,EmotionFragment.OnEmotionClickListener {
    /**
     * Tag passed as the first argument of every tracked share event.
     */
    private final String pv="comment";
    private EditText commentEdit;
    private View emotionButton;
    private View emotionFragment;
    private InputMethodManager imm;
    private String episodeId;
    private String hotTagHint;
    private String epImageCover;
    private String link;
    private Dialog progressDialog;
    private ImageView sinaImage;
    private ImageView qzoneImage;

    private EpCommentAPI epCommentAPI;
    private DraftHelper<EpComment> draftHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        epCommentAPI = RetrofitAdapter.getInstance().create(EpCommentAPI.class);
        draftHelper = DraftHelpers.newInstance(this, EpComment.class);

        setContentView(R.layout.episode_comment);
        episodeId = getIntent().getStringExtra("episodeId");
        hotTagHint = getIntent().getStringExtra("hotTagHint");
        epImageCover = getIntent().getStringExtra("epCoverImage");
        link = getIntent().getStringExtra("link");
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // initView must run before restoreDraft and the auto-save loop, since both use commentEdit
        // and the loop posts through emotionButton.
        initView();
        restoreDraft();
        enableAutoSaveDraft();
    }

    /**
     * Reposts itself every 1000 ms, so the stored draft trails the text by at most about a second.
     * The loop ends on the first tick after the activity reports it is finished.
     */
    private void enableAutoSaveDraft() {
        emotionButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (PostEpCommentActivity.this.isFinished()) {
                    return;
                }
                saveDraft();
                emotionButton.postDelayed(this, 1000);
            }
        }, 1000);
    }

    private void initView() {
        ((ShareNaviBar) findViewById(R.id.navi)).setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a current user a login reminder is shown and nothing is sent.
                if (DataReader.getInstance().getCurrentUser() == null) {
                    LoginReminderWindow.init(PostEpCommentActivity.this).show("登录后才能吐槽哦~");
                } else {
                    sendComment();
                }
            }
        });
        commentEdit = (EditText) findViewById(R.id.commentEditText);
        // The hint is only replaced when the caller passed one; otherwise the layout's own hint
        // stays.
        if (hotTagHint != null) {
            commentEdit.setHint(hotTagHint);
        }

        commentEdit.setOnClickListener(this);
        emotionButton = findViewById(R.id.emotionButton);
        emotionButton.setOnClickListener(this);

        emotionFragment = findViewById(R.id.emotionFragment);
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.emotionFragment);
        // Reusing a fragment the manager already holds, as after a recreation, avoids stacking a
        // second emotion panel in the container.
        if (fragment == null) {
            fragment = EmotionPagerFragment.newInstance(this);
            fm.beginTransaction().replace(R.id.emotionFragment, fragment).commit();
        }
        initSNSView();
    }

    private void initSNSView() {
        sinaImage = (ImageView) findViewById(R.id.sinaImage);
        qzoneImage = (ImageView) findViewById(R.id.qzoneImage);
        ShareOptionConfig.init(this)
                .weibo(sinaImage)
                .qzone(qzoneImage)
                .config();
    }

    /**
     * Either answer deletes the stored draft. Confirming also copies its text into the edit box
     * and moves the cursor to the end. The auto-save loop then writes the draft back within a
     * second while text remains.
     */
    private void restoreDraft() {
        final EpComment epComment = draftHelper.read();
        if (epComment != null) {
            ProgressDialogHelper.showConfirmAlertWithoutTitle(
                    this, "发现有未发布草稿，是否恢复？" ,"确定", "取消",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            commentEdit.setText(epComment.getContent());
                            commentEdit.setSelection(commentEdit.getText().length());
                            draftHelper.delete();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            draftHelper.delete();
                        }
                    });
        }
    }

    private void saveDraft() {
        String content = commentEdit.getText().toString();
        // Whitespace-only text counts as empty, so clearing the box removes the stored draft
        // instead of saving blanks.
        if (content.trim().length() > 0) {
            EpComment epComment = new EpComment();
            epComment.setContent(content);
            draftHelper.save(epComment);
        } else {
            draftHelper.delete();
        }
    }

    @Override
    protected boolean monitorKeyboard() {
        return true;
    }

    @Override
    public void onKeyboardShow() {
        emotionFragment.setVisibility(View.GONE);
        emotionButton.setSelected(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After a successful send the progress dialog is still up, so on that path it is dismissed
        // here.
        dismissProgressDialog();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.emotionButton:
                showEmotionView();
                break;
        }
    }

    /**
     * The keyboard is hidden first and the panel is shown 200 ms later, which gives the keyboard
     * time to close before the panel takes its space.
     */
    private void showEmotionView() {
        emotionButton.setSelected(true);
        imm.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);
        commentEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                emotionFragment.setVisibility(View.VISIBLE);
            }
        }, 200);
    }

    @SuppressWarnings("unused")
    private boolean calculateIsInTag(int i) {//已插入一个'#'
        String beforeCursor = commentEdit.getText().subSequence(0, i).toString();
        String afterCursor;
        boolean isInTag = false;
        int countBefore = beforeCursor.split("#").length - 1;
        if (countBefore % 2 != 0 && i < commentEdit.getText().length()) {
            afterCursor = commentEdit.getText().subSequence(i + 1, commentEdit.getText().length()).toString();
            int countAfter = afterCursor.split("#").length - 1;
            if (afterCursor.endsWith("#")) {
                countAfter = countAfter + 1;
            }
            if (countAfter % 2 != 0) {
                isInTag = true;
            }
        }
        return isInTag;
    }

    private void insertContent(String content) {
        int index = commentEdit.getSelectionEnd();
        CharSequence contentWithTag = commentEdit.getText().insert(commentEdit.getSelectionEnd(), content);
        commentEdit.setText(contentWithTag);
        commentEdit.setSelection(index + content.length() + 1);
    }

    /**
     * The trimmed text is what gets posted and shared. Empty text or a missing episode id returns
     * silently, without any dialog.
     */
    private void sendComment() {
        String content = commentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(episodeId)) {
            return;
        }

        progressDialog = ProgressDialogHelper.showProgressWithRim(this, getString(R.string.sending));
        String syncto = null;
        // syncto is sent as null; sharing goes through shareContent on this device.
        epCommentAPI.save(episodeId, content, syncto, new BaseApiListener<EpComment>() {
            @Override
            protected void onApiSuccess(EpComment data) {
                if (data != null) {
                    data.setUser(DataReader.getInstance().getCurrentUser());
                    // Posted sticky, so a subscriber that registers later still receives it. The
                    // current user is set on the comment first.
                    EventBus.getDefault().postSticky(new EpCommentPostEvent(data));
                }
                Toast.makeText(PostEpCommentActivity.this, getString(R.string.commentSuccess), Toast.LENGTH_SHORT).show();
                // Clearing the text before finishing means a pending auto-save tick would delete
                // the draft rather than save it.
                commentEdit.setText("");
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(PostEpCommentActivity.this.commentEdit.getWindowToken(), 0);
                }
                draftHelper.delete();
                finish();
            }

            @Override
            protected void onApiFailure(ApiErrorMessage message) {
                dismissProgressDialog();
                Toast.makeText(PostEpCommentActivity.this, getString(R.string.commentFailure), Toast.LENGTH_SHORT).show();
            }
        });
        // This runs right after the request is issued, not from its callbacks, so sharing happens
        // whatever the post's outcome.
        shareContent(content);
    }

    private void shareContent(String shareText) {
        final int MAX_LENGTH = 140;
        // Longer text is cut to 137 characters plus an ellipsis. A 200-character comment becomes
        // 140 characters, while one of exactly 140 passes unchanged.
        if (shareText.length() > MAX_LENGTH) {
            shareText = shareText.substring(0, MAX_LENGTH - 3) + "...";
        }
        // The selected state of each share icon decides whether that service receives the text,
        // the cover image and the link.
        if (sinaImage.isSelected()) {
            WeiboClient.getInstance(this).share(ShareContentUtil.sharableFrom(shareText, epImageCover, link));
            TrackUtil.trackEvent(pv,"weibo_sync");
        }

        if (qzoneImage.isSelected()) {
            QZoneClient.getInstance(this).share(ShareContentUtil.sharableFrom(shareText, epImageCover, link));
            TrackUtil.trackEvent(pv,"qzone_sync");
        }
    }

    private void dismissProgressDialog() {
        ProgressDialogHelper.dismiss(progressDialog);
    }

    @Override
    public void onClick(String content) {
        commentEdit.append(content);
    }
}
