/*
 * Shows a repost editor for one activity, fetched by the id passed in the intent, and sends the
 * edited text as a repost. onCreate binds the views, starts the load, installs the emotion panel
 * and wires the listeners. When the load succeeds, show prefills the input with a quoted copy of
 * the original and previews it. Until then the send button does nothing, because repost returns
 * while the loaded activity is null. A send shares the text to the checked social services, calls
 * the repost API, and on success returns the new activity as the result and posts it as a sticky
 * event.
 */
package in.renvalio.Yuki.app.repost;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.ActivityAPI;
import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.app.PickUserActivity;
import in.renvalio.Yuki.app.emotion.EmotionFragment;
import in.renvalio.Yuki.app.emotion.EmotionPagerFragment;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.Activity;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.event.NewActivityEvent;
import in.renvalio.Yuki.misc.ProgressDialogHelper;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.Yuki.share.ShareContentUtil;
import in.renvalio.Yuki.share.qzone.QZoneClient;
import in.renvalio.Yuki.share.weibo.WeiboClient;
import in.renvalio.Yuki.view.ContentPostActionBar;
import in.renvalio.Yuki.view.HyperlinkEditText;
import in.renvalio.Yuki.view.ShareNaviBar;
import in.renvalio.Yuki.view.SocialSyncOptionView;
import in.renvalio.Yuki.view.timeline.RepostContentView;

public class RepostActivityActivity extends BaseActivity
        implements HyperlinkEditText.OnAtInputListener, EmotionFragment.OnEmotionClickListener {

    /**
     * Length limit shared by the remaining-count label, the send check and the share truncation.
     */
    public static final int TEXT_MAX_LENGTH = 140;

    @Bind(R.id.navi) ShareNaviBar naviBar;
    @Bind(R.id.syncOptionView) SocialSyncOptionView syncOptionView;
    @Bind(R.id.actionView) ContentPostActionBar actionBar;
    @Bind(R.id.wordLeftCountView) TextView wordLeftCountView;
    @Bind(R.id.repostContentView) RepostContentView repostContentView;
    @Bind(R.id.inputView) HyperlinkEditText inputView;
    @Bind(R.id.emotionFragment) View emotionFragment;
    @Bind(R.id.isSyncToOrigin) CheckBox isSyncToOriginCheckBox;
    /**
     * Category under which the Weibo and QZone sync events are tracked.
     */
    private final String trackCategory = "post";
    private InputMethodManager imm;
    /**
     * Null until loadActivity succeeds, or if it delivers null; while it is null, repost returns
     * without sending.
     */
    @Nullable private Activity activity;
    /**
     * Progress dialog created by showPosting and dismissed by hidePosting on either API outcome.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repost_activity);
        // Binding must follow setContentView so that the views exist, and every later step uses
        // the bound fields.
        ButterKnife.bind(this);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // The id comes only from the launching intent. Loading is asynchronous, so the editor
        // stays empty until show runs.
        String id = getIntent().getStringExtra("activityId");
        loadActivity(id);
        initEmotionView();
        setUpListeners();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the input regains focus and the soft keyboard is requested again
        // after returning from the user picker.
        inputView.requestFocus();
        imm.showSoftInput(inputView, InputMethodManager.SHOW_IMPLICIT);
    }

    private void initEmotionView() {
        FragmentManager fm = getSupportFragmentManager();
        // After a recreation the fragment manager restores the existing panel, so a new one is
        // added only when none is found, which avoids stacking two panels.
        if (fm.findFragmentById(R.id.emotionFragment) == null) {
            fm.beginTransaction()
                    .replace(R.id.emotionFragment, EmotionPagerFragment.newInstance(this))
                    .commit();
        }
    }

    private void setUpListeners() {
        naviBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                repost(activity, inputView.getText().toString());
            }
        });

        // The count is refreshed on every edit, including the prefill set in show and inserted
        // emotions or nicknames.
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateLeftWordCount(s);
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        inputView.setOnAtInputListener(this);

        actionBar
                .setAtListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        inputView.insert("@");
                    }
                })
                .setEmojiListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The button's selected state records that the emotion panel is open. A
                        // click switches to the other mode: the keyboard is shown or hidden at
                        // once, and the panel's visibility changes 200 ms later.
                        if (v.isSelected()) {
                            imm.showSoftInput(inputView, InputMethodManager.SHOW_IMPLICIT);
                            v.setSelected(false);
                            inputView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    emotionFragment.setVisibility(View.GONE);
                                }
                            }, 200);
                        } else {
                            v.setSelected(true);
                            imm.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
                            inputView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    emotionFragment.setVisibility(View.VISIBLE);
                                }
                            }, 200);
                        }
                    }
                });
    }

    private void updateLeftWordCount(CharSequence s) {
        // The length counts UTF-16 chars. A 150-char text gives -10 and a red label, and exactly
        // 140 chars gives 0, also red. A 139-char text gives 1 and a gray label.
        int left = TEXT_MAX_LENGTH - s.length();
        wordLeftCountView.setText("剩余 " + left + " 字");
        if (left <= 0) {
            wordLeftCountView.setTextColor(getResources().getColor(R.color.Red));
        } else {
            wordLeftCountView.setTextColor(getResources().getColor(R.color.Gray));
        }
    }

    private void show(Activity activity) {
        // The field is stored before the null check, so a null load leaves it null and the send
        // button does nothing.
        this.activity = activity;

        if (activity == null) {
            return;
        }

        User user = (User)activity.getOwnerObject();
        // The quoted "//@nickname: content" prefix is skipped for empty content and for game
        // promotions and game gifts.
        if (!TextUtils.isEmpty(activity.getContent()) &&
                activity.getType() != Activity.TYPE_USER_GAME_PROMOTION &&
                activity.getType() != Activity.TYPE_USER_GAME_GIFT) {
            // For example, a nickname N and content hi give //@N: hi. The cast assumes the owner
            // object is a User.
            inputView.setText("//@" + user.getNickname() + ": " + activity.getContent());
        }

        // Posting the selection puts the caret at the start, ahead of the quoted text, once
        // setText has been handled.
        inputView.post(new Runnable() {
            @Override
            public void run() {
                inputView.setSelection(0);
            }
        });
        inputView.highlight();

        // A repost is previewed through its related object, so the preview shows what that repost
        // points to rather than the repost itself.
        if(activity.isRepost()) {
            repostContentView.setUp((Activity)activity.getRelatedObject(), true, false);
        } else {
            repostContentView.setUp(activity, true, false);
        }

        // Called explicitly so the label is also set when the prefill was skipped; an empty input
        // gives 140.
        updateLeftWordCount(inputView.getText().toString());
    }

    private void setResultAndFinish(Activity activity) {
        Intent intent = new Intent();
        // The new activity returned by the server goes back to the caller under the activity key.
        intent.putExtra("activity", activity);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void showPosting() {
        dialog = ProgressDialogHelper.showProgressWithRim(this, getString(R.string.reposting));
    }

    private void hidePosting() {
        ProgressDialogHelper.dismiss(dialog);
    }

    @Override
    public void onAtInput() {
        Intent intent = new Intent(this, PickUserActivity.class);
        // onActivityResult matches request code 1800 to insert the picked nickname.
        startActivityForResult(intent, 1800);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled picks return early, so data is read only when the result is OK.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch(requestCode) {
            case 1800:
                User u = (User)data.getSerializableExtra("user");
                if (u != null) {
                    // Inserts the nickname and a space at the caret, without an @, then calls
                    // highlight again so the new mention is styled.
                    inputView.getText().insert(inputView.getSelectionStart(), u.getNickname() + " ");
                    inputView.highlight();
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected boolean monitorKeyboard() {
        // Keyboard monitoring is on for this screen; onKeyboardShow below keeps the emoji button
        // and the panel in step with the keyboard.
        return true;
    }

    @Override
    public void onKeyboardShow() {
        // Showing the keyboard closes the emotion panel and unselects the button, so the next
        // emoji click opens the panel again.
        actionBar.setEmojiSelected(false);
        emotionFragment.setVisibility(View.GONE);
    }

    @Override
    public void onClick(String emotion) {
        inputView.insert(emotion);
    }

    public boolean isQzoneChecked() {
        return syncOptionView.isQzoneChecked();
    }

    public boolean isWeiboChecked() {
        return syncOptionView.isWeiboChecked();
    }

    private void repost(@Nullable final Activity activity, String content) {
        // The login check runs first, with its own message. A missing loaded activity also stops
        // the send, without a message.
        if (!checkLogin("登录后才能转发哦~") || activity == null) {
            return;
        }

        // Checked before filtering. Replacing newlines keeps the length, so the limit still holds
        // afterward.
        if (content == null || content.length() > TEXT_MAX_LENGTH) {
            showToast("字数超过限制啦 ( ⊙ o ⊙ ) ~");
            return;
        }

        content = filterContent(content);
        final String id = activity.get_id();
        final String finalContent = content;
        showPosting();
        shareContent(finalContent);
        // The sync-to-origin checkbox is read at send time and passed along with the id and the
        // filtered text.
        RetrofitAdapter.getInstance(true).create(ActivityAPI.class)
                .repost(id, finalContent, isSyncToOriginCheckBox.isChecked(), new BaseApiListener<Activity>() {
                    @Override
                    protected void onApiSuccess(Activity activity) {
                        hidePosting();
                        // The result is set and the screen finished before the event is posted;
                        // postEvent fills in the owner and the original on the returned object.
                        setResultAndFinish(activity);
                        postEvent(activity);
                    }

                    @Override
                    protected void onApiFailure(ApiErrorMessage message) {
                        // The server description is appended only when a message object is
                        // present, and the screen stays open for another try.
                        showToast("转发失败" + (message == null ? "" : ", " + message.getDescription()));
                        hidePosting();
                    }
                });
    }

    private String filterContent(String content) {
        return content.replace("\n", " ");
    }

    private void postEvent(Activity activity) {
        activity.setOwnerObject(DataReader.getInstance().getCurrentUser());
        // this.activity is the loaded original, not the parameter, which is the new repost
        // returned by the server.
        activity.setRelatedObject(this.activity);
        NewActivityEvent event = new NewActivityEvent(activity);
        // Sticky posting keeps the event available to subscribers that register after this screen
        // has finished.
        EventBus.getDefault().postSticky(event);
    }

    private void loadActivity(String id) {
        RetrofitAdapter.getInstance().create(ActivityAPI.class)
                .show(id, new BaseApiListener<Activity>() {
                    @Override
                    protected void onApiSuccess(Activity activity) {
                        show(activity);
                    }

                    @Override
                    protected void onApiFailure(ApiErrorMessage message) {
                        // Without the activity there is nothing to repost, so a load failure
                        // closes the screen.
                        showToast("加载错误，请稍后再试 ~");
                        finish();
                    }
                });
    }

    private void shareContent(String content) {
        if (content.length() > TEXT_MAX_LENGTH) {
            // A longer text is cut to 137 chars plus three dots, 140 in total.
            content = content.substring(0, TEXT_MAX_LENGTH-3) + "...";
        }

        // Each checked service gets its own share call and tracking event, so both can run for one
        // send.
        if (isWeiboChecked()) {
            WeiboClient.getInstance(this).share(ShareContentUtil.sharableFromString(content));
            TrackUtil.trackEvent(trackCategory, "weibo_sync");
        }

        if (isQzoneChecked()) {
            QZoneClient.getInstance(this).share(ShareContentUtil.sharableFromString(content));
            TrackUtil.trackEvent(trackCategory, "qzone_sync");
        }
    }
}
