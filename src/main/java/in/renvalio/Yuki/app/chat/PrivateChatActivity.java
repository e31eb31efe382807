/*
 * Runs a one-to-one chat screen with the user passed in the intent: it loads stored history page
 * by page, sends text, image and voice messages through RongIMClient, and shows incoming messages
 * that arrive as EventBus events. Most list changes are posted to handler, so SDK callbacks and UI
 * listeners update the adapter on the thread the handler belongs to, in the order they were
 * posted. Each sent message is shown at once as SENDING and is then redrawn as SENT or FAILED.
 * Failed text and voice messages kept in sendMessages are sent again when a ConnectedEvent
 * arrives, and touches on the record button start, time and stop a MediaRecorder.
 */
package in.renvalio.Yuki.app.chat;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MotionEventCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.ChatAPI;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.api.UserAPI;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.app.emotion.EmotionFragment;
import in.renvalio.Yuki.app.emotion.EmotionPagerFragment;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.data.chat.ChatOpportunity;
import in.renvalio.Yuki.data.chat.Extra;
import in.renvalio.Yuki.event.audio.AudioFinishEvent;
import in.renvalio.Yuki.event.audio.PlayCommand;
import in.renvalio.Yuki.event.audio.StopCommand;
import in.renvalio.Yuki.event.chat.ConnectedEvent;
import in.renvalio.Yuki.event.chat.NewMessageEvent;
import in.renvalio.Yuki.misc.BitmapUtil;
import in.renvalio.Yuki.misc.ChatAtKeeper;
import in.renvalio.Yuki.misc.ChatGroupDao;
import in.renvalio.Yuki.misc.CloseableUtil;
import in.renvalio.Yuki.misc.ConversationUtil;
import in.renvalio.Yuki.misc.ProgressDialogHelper;
import in.renvalio.Yuki.misc.ScreenUtil;
import in.renvalio.Yuki.picker.ImagePickActivity;
import in.renvalio.Yuki.rong.Rong;
import in.renvalio.Yuki.view.BannerButton;
import in.renvalio.Yuki.view.ChatView;
import in.renvalio.Yuki.view.ReversePageListView;
import in.renvalio.Yuki.view.ShareNaviBar;
import in.renvalio.Yuki.view.TipActionView;
import in.renvalio.peterson.misc.DensityUtil;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Implements ChatView.ChatActionCallback so message rows can ask this screen to resend, copy or
 * delete a message, and can report long clicks on avatars.
 */
public class PrivateChatActivity extends BaseActivity implements ChatView.ChatActionCallback {

    @Bind(R.id.listView)
    ReversePageListView listView;

    @Bind(R.id.bgImageView)
    ImageView bgImageView;

    @Bind(R.id.inputTextView)
    EditText inputTextView;

    @Bind(R.id.navi)
    ShareNaviBar naviBar;

    @Bind(R.id.unreadMessageIndicator)
    View unreadMessageIndicator;

    @Bind(R.id.unreadHistoryCountView)
    TextView unreadHistoryCountView;

    @Bind(R.id.emotionFragment)
    View emotionFragment;

    @Bind(R.id.emotionButton)
    View emotionButton;

    @Bind(R.id.tipActionView)
    TipActionView followGuideView;

    @Bind(R.id.keyboardButton)
    View keyboardButton;

    @Bind(R.id.voiceButton)
    View voiceButton;

    @Bind(R.id.sendButton)
    View sendButton;

    @Bind(R.id.replyBox)
    View replyBox;

    @Bind(R.id.recordVoiceButton)
    BannerButton recordVoiceButton;

    @Bind(R.id.recordTipView) View recordTipView;

    @Bind(R.id.cancelRecordTipView) View cancelRecordTipView;

    @Bind(R.id.recordDurationTextView) TextView recordDurationTextView;

    /**
     * Holds the displayed messages, with older history inserted at the top and new messages
     * appended below. It is built in onCreate before anything is posted to handler.
     */
    private MessageListAdapter adapter;

    /**
     * Outgoing text and voice messages sent from this screen. The ConnectedEvent handler resends
     * those marked FAILED, and resend and delete remove entries. Image messages are never added,
     * so they are not resent automatically.
     */
    private ArrayList<Message> sendMessages = new ArrayList<>();

    /**
     * The chat partner: first read from the intent, then replaced by the profile that loadUserInfo
     * fetches.
     */
    private User user;

    private UserAPI userAPI;

    private ChatAPI chatAPI;

    /**
     * The signed-in user, whose id is the sender of every outgoing message; onCreate closes the
     * screen when it is null or equals user.
     */
    private User currentUser;

    /**
     * What codes read by handler; each request method below posts one of them.
     */
    private static final int MSG_ADD_MESSAGE = 1001;

    private static final int MSG_ADD_MESSAGE_LIST = 1002;

    private static final int MSG_SCROLL_TO_BOTTOM = 1003;

    private static final int MSG_REFRESH_LIST = 1004;

    private static final int MSG_REMOVE_MESSAGE = 1005;

    private static final int MSG_VIBRATE = 1006;

    private static final int MSG_NEW_MESSAGE = 1007;

    private static final int MSG_CLEAR_MESSAGE = 1008;

    private static final int MSG_EXIT = 1009;

    private static final int MSG_REQUEST_LOAD_LOCAL = 1010;

    private Vibrator vibrator;

    /**
     * Created on the main thread together with the activity, so every request, including those
     * posted from SDK callbacks, runs there one at a time in posting order.
     */
    private Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_ADD_MESSAGE:
                    Message message = (Message) msg.obj;
                    adapter.add(message);
                    break;
                case MSG_ADD_MESSAGE_LIST:
                    List<Message> messages = (List<Message>) msg.obj;
                    // The batch is reversed and then inserted at position 0, above the rows
                    // already shown.
                    Collections.reverse(messages);
                    adapter.addAll(0, messages);
                    // Keeps the viewport on the same row after the insert. With first visible
                    // position 3 and 100 new rows on top, the selection moves to 103 and keeps the
                    // top child's old pixel offset, so the list does not jump.
                    int index = listView.getFirstVisiblePosition() + messages.size();
                    View v = listView.getChildAt(0);
                    int top = v != null? v.getTop() : 0;
                    listView.setSelectionFromTop(index, top);
                    // Reached for every batch, including the empty list readLocalMessages posts on
                    // an error or at the end of history, so the loading view is always closed.
                    finishLoading();
                    break;
                case MSG_REMOVE_MESSAGE:
                    Message m = (Message) msg.obj;
                    adapter.remove(m);
                    // Also deletes the stored copy, so a removed message does not come back with
                    // the next history load.
                    RongIMClient.getInstance().deleteMessages(new int[]{m.getMessageId()});
                    break;
                case MSG_SCROLL_TO_BOTTOM:
                    listView.setSelection(adapter.getCount()-1);
                    break;
                case MSG_REFRESH_LIST:
                    adapter.notifyDataSetChanged();
                    break;
                case MSG_VIBRATE:
                    vibrator.vibrate(500);
                    break;
                case MSG_NEW_MESSAGE:
                    // Shown when a message arrives below the visible rows; the scroll listener
                    // hides it again once the last row is in view.
                    unreadMessageIndicator.setVisibility(View.VISIBLE);
                    break;
                case MSG_CLEAR_MESSAGE:
                    adapter.clear();
                    break;
                case MSG_EXIT:
                    finish();
                    break;
                case MSG_REQUEST_LOAD_LOCAL:
                    readLocalMessages();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Declared final so the list's touch listener below can use it to hide the keyboard.
        final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);

        setContentView(R.layout.activity_chat_message_list);
        // Fills the @Bind fields; every view access below depends on this running after
        // setContentView.
        ButterKnife.bind(this);
        recordVoiceButton.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getActionMasked strips the pointer index, so multi-touch variants of an action
                // still match these cases.
                int action = MotionEventCompat.getActionMasked(event);
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Holds the button's bounds in its parent's coordinates. The touch
                        // position is shifted by left and top below so both use the same frame,
                        // and the test then asks whether the finger is still over the button.
                        rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                        // Each press creates a new recorder and file. startRecord may fail, which
                        // leaves isRecorderStart false.
                        initMediaRecord();
                        startRecord();
                        // falls through to update the pressed state
                    case MotionEvent.ACTION_MOVE:
                        recordVoiceButton.setText("正在说话");
                        recordVoiceButton.setPressed(true);
                        // Inside the bounds the recording tip is shown, outside it the cancel tip,
                        // so the user can see whether letting go will send.
                        if(rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                            recordTipView.setVisibility(View.VISIBLE);
                            cancelRecordTipView.setVisibility(View.GONE);
                        } else {
                            recordTipView.setVisibility(View.GONE);
                            cancelRecordTipView.setVisibility(View.VISIBLE);
                        }
                        break;
                    // Any other action, such as up or cancel, ends the recording.
                    default:
                        // Read before finishRecord, which clears the flag.
                        boolean started = isRecorderStart;
                        finishRecord();
                        // Sends only if recording really started, stopping did not null the file,
                        // and the finger was released over the button. Releasing anywhere else
                        // discards the recording.
                        if(started && file != null && rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                            sendVoiceMessage(file, duration);
                        }
                        recordVoiceButton.setText("按住说话");
                        recordVoiceButton.setPressed(false);
                        break;
                }
                // Returning true keeps the whole gesture on this listener.
                return true;
            }
        });

        inputTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty input shows the voice button, and any text swaps it for the send button.
                // The keyboard button and the record button stay hidden in both cases.
                if (inputTextView.getText().length() == 0) {
                    keyboardButton.setVisibility(View.GONE);
                    sendButton.setVisibility(View.GONE);
                    voiceButton.setVisibility(View.VISIBLE);
                    inputTextView.setVisibility(View.VISIBLE);
                    recordVoiceButton.setVisibility(View.GONE);
                } else {
                    keyboardButton.setVisibility(View.GONE);
                    sendButton.setVisibility(View.VISIBLE);
                    voiceButton.setVisibility(View.GONE);
                    inputTextView.setVisibility(View.VISIBLE);
                    recordVoiceButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        userAPI = RetrofitAdapter.getInstance().create(UserAPI.class);
        chatAPI = RetrofitAdapter.getInstance().create(ChatAPI.class);
        adapter = new MessageListAdapter(this, false);

        // Without a user there is no conversation to show, so the screen closes.
        user = (User) getIntent().getSerializableExtra("user");
        if (user == null) {
            finish();
        } else {
            currentUser = User.current();
            // A null signed-in user or a chat with oneself also closes the screen. The list is set
            // up and loading starts only in this branch.
            if (currentUser != null && !currentUser.equals(user)) {
                // An optional message extra is sent automatically 500 ms later, after setup has
                // finished.
                String msg = (String) getIntent().getSerializableExtra("message");
                if (msg != null) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendTextMessage(msg);
                        }
                    }, 500);
                }

                listView.setAdapter(adapter);
                listView.setScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                    }
                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        // Once the last row is visible, the new message indicator has nothing left
                        // to point to.
                        if (listView.getLastVisiblePosition() == adapter.getCount() - 1) {
                            unreadMessageIndicator.setVisibility(View.GONE);
                        }
                    }
                });

                listView.setOnTouchListener(new View.OnTouchListener() {
                    private float start;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Remembers where the finger went down. A later event more than 20 px
                        // lower counts as a downward drag, which closes the keyboard and the
                        // emotion panel.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            start = event.getY();
                        } else {
                            float current = event.getY();
                            if (current - start > 20) {
                                imm.hideSoftInputFromWindow(inputTextView.getWindowToken(), 0);
                                emotionFragment.setVisibility(View.GONE);
                                emotionButton.setSelected(false);
                            }
                        }
                        // Returns false so the list still receives the touch and scrolls.
                        return false;
                    }
                });

                listView.setLoadNextListener(new ReversePageListView.OnLoadNextListener() {
                    @Override
                    public void onLoadNext() {
                        // Posts the load instead of reading history directly, so it runs after any
                        // list changes already queued.
                        requestLoadLocalMessages();
                    }
                });

                // These calls use user, so they come after the null checks above; local history
                // itself is requested from onStart.
                initEmotionView();
                loadUserInfo();
                checkSpam();
                clearUnreadStatus();
            } else {
                finish();
            }
        }
    }

    private void loadUserInfo() {
        // Fetches the partner's profile by id and, on success, replaces the user field with the
        // result.
        userAPI.getUserInfo(user.get_id(), new SimpleApiListener<User>() {
            @Override
            protected void onApiSuccess(User user) {
                // The callback's parameter shadows the field, so user below means the fetched
                // profile.
                if (user != null) {
                    PrivateChatActivity.this.user = user;
                    // When the signed-in user does not follow the partner, a tip with a follow
                    // action is shown; clicking it calls userAPI.follow behind a progress dialog.
                    if (!user.isFollowing()) {
                        followGuideView.setVisibility(View.VISIBLE);
                        followGuideView.setCallback(new TipActionView.Callback() {
                            @Override
                            public void onActionClick() {
                                final Dialog dialog = ProgressDialogHelper.showProgressWithRim(PrivateChatActivity.this, "正在处理...");
                                userAPI.follow(user.get_id(), new SimpleApiListener<Void>() {
                                    @Override
                                    protected void onApiSuccess(Void aVoid) {
                                        followGuideView.setVisibility(View.GONE);
                                        ProgressDialogHelper.dismiss(dialog);
                                        showToast("已关注 @"+user.getNickname(), true);
                                        // On success the tip is hidden and the conversation is
                                        // marked as replied.
                                        Rong.markAsReplied(user.get_id());
                                    }

                                    @Override
                                    protected void onApiFailure(ApiErrorMessage message) {
                                        ProgressDialogHelper.dismiss(dialog);
                                        // A failure closes the dialog but leaves the tip visible,
                                        // so the user can try again. The toast appears only when
                                        // the server gave a description.
                                        if (message != null && message.getDescription() != null) {
                                            Toast.makeText(getApplicationContext(), message.getDescription(), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new partner reuses this screen instead of opening another one.
        User newUser = (User) intent.getSerializableExtra("user");
        if (newUser == null) {
            finish();
        } else {
            // Runs before user is replaced, so notifications return for the conversation being
            // left; disableNotification below then mutes the new partner.
            RongMessageListener.enableNotification(user.get_id());
            user = newUser;
            // Dropped because resend always targets the current user, so leftover messages of the
            // old conversation would go to the new partner.
            sendMessages.clear();
            initNaviBar();
            setUpLoadingView(DensityUtil.dip2px(this, 55));
            clearCounter();
            // The clear is posted before the load on the same handler, so the old rows are gone
            // before the new history is read.
            requestClearMessages();
            requestLoadLocalMessages();
            initBg();
            loadUserInfo();
            RongMessageListener.disableNotification(user.get_id());
            checkSpam();
        }
    }

    private void checkSpam() {
        // Asks the server whether this chat is allowed. A null answer or a disabled one shows the
        // alert with the server's reason, or a default text when none is given, and a failed
        // request shows the alert as well.
        chatAPI.checkSpam(user.get_id(), new SimpleApiListener<ChatOpportunity>() {
            @Override
            protected void onApiSuccess(ChatOpportunity chatOpportunity) {
                if (chatOpportunity == null || !chatOpportunity.isEnabled()) {
                    String s = "网络连接错误";
                    if (chatOpportunity != null && chatOpportunity.getReason() != null) {
                        s = chatOpportunity.getReason();
                    }
                    showChatFailAlert(s);
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage message) {
                showChatFailAlert("网络错误");
            }
        });
    }

    private void showChatFailAlert(String reason) {
        // Both buttons close the screen, so the chat cannot be used after a failed check.
        ProgressDialogHelper.showConfirmAlert(this, "聊天失败", reason, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initEmotionView() {
        FragmentManager fm = getSupportFragmentManager();

        // A fragment is added only when the container has none, so a fragment the manager already
        // holds is not replaced by a second one.
        Fragment emotionFragment = fm.findFragmentById(R.id.emotionFragment);
        if (emotionFragment == null) {
            fm.beginTransaction()
                    .replace(R.id.emotionFragment,
                            EmotionPagerFragment.newInstance(new EmotionFragment.OnEmotionClickListener() {
                                @Override
                                public void onClick(String emotion) {
                                    Editable editable = inputTextView.getText();
                                    // Inserts the emotion text at the cursor, then moves the
                                    // cursor to the end of all text.
                                    editable = editable.insert(inputTextView.getSelectionStart(), emotion);
                                    inputTextView.setText(editable);
                                    inputTextView.setSelection(editable.length());
                                }
                            }))
                    .commit();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        initNaviBar();
        setUpLoadingView(DensityUtil.dip2px(this, 55));
        clearCounter();
        requestLoadLocalMessages();
        initBg();
        // Registering here and unregistering in onStop confines the onEventMainThread handlers to
        // the time the screen is visible.
        EventBus.getDefault().register(this);
        // Notifications for this partner are muted while the chat is visible and turned back on in
        // onStop.
        RongMessageListener.disableNotification(user.get_id());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops playback on leaving the screen, but only when a PlayCommand started it and no
        // AudioFinishEvent has followed.
        if (isVoicePlaying) {
            EventBus.getDefault().post(new StopCommand());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        RongMessageListener.enableNotification(user.get_id());
    }

    @Override
    protected boolean monitorKeyboard() {
        return true;
    }

    public void onEventMainThread(NewMessageEvent event) {
        // Only messages of the open conversation are shown here.
        if (user != null && user.get_id().equals(event.getMessage().getTargetId())) {
            requestDisplayMessage(event.getMessage());
            // The count is read before the queued add is handled. With 10 rows and last visible
            // position 7 the indicator is shown; with last visible position 9 it is not.
            if (adapter.getCount() - 1 > listView.getLastVisiblePosition()) {
                requestShowNewMessageIndicator();
            }
            // The message is seen as it arrives, so the sender's conversation is cleared of unread
            // status.
            RongIMClient.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE, event.getMessage().getSenderUserId());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==RESULT_OK) {
            // 700 is the request code pickImage uses; the picker returns the chosen paths in
            // all_path.
            if(requestCode==700) {
                String[] all_path = data.getStringArrayExtra("all_path");
                for (String path : all_path){
                    Uri imguri = Uri.fromFile(new File(path));
                    if (imguri.toString().startsWith("content://com.android")) {
                        String photo_path_split[] = imguri.toString().split("%3A");
                        imguri = Uri.parse("content://media/external/images/media/" + photo_path_split[1]);
                    }
                    // Random names stop files from one pick, or from earlier sends, from
                    // overwriting each other.
                    final File imageFileSource = new File(getCacheDir(), "source" + UUID.randomUUID().toString() + ".jpg");
                    final File imageFileThumb = new File(getCacheDir(), "thumb" + UUID.randomUUID().toString() + ".jpg");
                    FileOutputStream fosSource = null;
                    FileOutputStream fosThumb = null;
                    try {
                        Bitmap bmp = BitmapUtil.decodeSafely(path);
                        // An undecodable path is skipped, and later paths from the same pick are
                        // still sent.
                        if (bmp==null) continue;
                        imageFileSource.createNewFile();
                        fosSource = new FileOutputStream(imageFileSource);
                        // The full image is re-encoded as JPEG at quality 100 for the source file.
                        bmp.compress(Bitmap.CompressFormat.JPEG, 100, fosSource);

                        Matrix matrix = new Matrix();
                        // The thumbnail fits within half the screen and is never enlarged. On a
                        // 1080x1920 screen a 3000x2000 image gets a 540x960 box, and CENTER scales
                        // it by the smaller ratio, 0.18, to 540x360; a 400x300 image keeps its
                        // size.
                        int maxWidth = ScreenUtil.getWidth()/2;
                        int maxHeight = ScreenUtil.getHeight()/2;
                        int width = maxWidth;
                        int height = maxHeight;
                        if(bmp.getWidth()<width){
                            width = bmp.getWidth();
                        }
                        if(bmp.getHeight()<height){
                            height = bmp.getHeight();
                        }
                        matrix.setRectToRect(new RectF(0, 0, bmp.getWidth(), bmp.getHeight()), new RectF(0, 0, width, height), Matrix.ScaleToFit.CENTER);
                        bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
                        imageFileThumb.createNewFile();
                        fosThumb = new FileOutputStream(imageFileThumb);
                        // The thumbnail is compressed harder, at quality 60.
                        bmp.compress(Bitmap.CompressFormat.JPEG, 60, fosThumb);
                        fosSource.close();
                        fosThumb.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        continue;
                    } finally {
                        // Closes both streams whether encoding succeeded or not.
                        CloseableUtil.close(fosSource, fosThumb);
                    }
                    // The thumbnail file goes with the message, and imguri is passed as the full
                    // image.
                    ImageMessage imageMessage = ImageMessage.obtain(Uri.fromFile(imageFileThumb), imguri);
                    Extra extra = new Extra().setIsFollowing(PrivateChatActivity.this.user.isFollower());
                    // A GIF is detected only by the path's ending.
                    extra.setIsGif(path.toLowerCase().endsWith("gif"));
                    imageMessage.setExtra(extra.toJSON());
                    ConversationUtil.markAsReplied(PrivateChatActivity.this.user.get_id());
                    // Both push texts are a fixed placeholder. The status flow matches text
                    // sending, except that images are not added to sendMessages.
                    RongIMClient.getInstance().sendImageMessage(Conversation.ConversationType.PRIVATE, user.get_id(), imageMessage, "[图片]", "[图片]", new RongIMClient.SendImageMessageCallback() {
                        @Override
                        public void onAttached(Message message) {
                            message.setSenderUserId(currentUser.get_id());
                            message.setSentStatus(Message.SentStatus.SENDING);
                            requestDisplayMessage(message);
                        }

                        @Override
                        public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                            message.setSentStatus(Message.SentStatus.FAILED);
                            requestRefreshList();
                            showToast("发送失败, 错误 " + errorCode.toString());
                        }

                        @Override
                        public void onSuccess(Message message) {
                            message.setSentStatus(Message.SentStatus.SENT);
                            requestRefreshList();
                        }

                        @Override
                        public void onProgress(Message message, int i) {

                        }
                    });
                }
            }
        }
    }

    private void clearCounter() {
        // Resets what RongMessageListener and ChatAtKeeper hold for this partner's id.
        RongMessageListener.clear(user.get_id());
        ChatAtKeeper.remove(user.get_id());
    }

    private void initBg() {
        try {
            // Reads the background chosen for this conversation. With none, the previous
            // background is cleared, which matters when onNewIntent switches partners.
            String bgPath = new ChatGroupDao(getApplicationContext()).getBgPath(user.get_id());
            if (bgPath != null) {
                bgImageView.setImageDrawable(Drawable.createFromPath(bgPath));
            } else {
                bgImageView.setImageDrawable(null);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void initNaviBar() {
        naviBar.setTitle(user.getNickname());
        naviBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the settings screen for whoever user is at the moment of the click.
                PrivateChatSettingActivity.show(PrivateChatActivity.this, user.get_id());
            }
        });
    }

    private void readLocalMessages() {
        // Without a connection this only connects; the load is tried again when the ConnectedEvent
        // handler calls this method.
        if (!Rong.isConnected) {
            Rong.connect();
        } else {
            // History is fetched in pages of up to 100, starting before the id the adapter
            // reports, so each call extends the list upward.
            int oldestMessageId = adapter.getLastMessageId();
            RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE,
                    user.get_id(), oldestMessageId, 100, new RongIMClient.ResultCallback<List<Message>>() {
                        @Override
                        public void onSuccess(List<Message> messages) {
                            if (messages != null && !messages.isEmpty()) {
                                listView.loadingMoreFinish();
                                requestDisplayMessages(messages);
                                // The refresh is delayed 100 ms, so it runs after the queued
                                // insert.
                                requestRefreshList(100);
                                // A page shorter than 100 means no older messages remain, so
                                // loading stops there.
                                if (messages.size() < 100) {
                                    listView.loadingMoreReachEnd();
                                }
                            } else {
                                // An empty list is still posted, so the handler closes the loading
                                // view.
                                requestDisplayMessages(new ArrayList<Message>());
                                listView.loadingMoreReachEnd();
                            }
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            // An error also posts an empty list, which closes the loading view
                            // without marking the end, so loading can be tried again.
                            requestDisplayMessages(new ArrayList<Message>());
                            showToast("读取历史消息失败 ~", true);
                        }
                    });
        }
    }

    @OnClick(R.id.sendButton)
    void send() {
        sendTextMessage();
    }

    @OnClick(R.id.keyboardButton)
    void showKeyboard() {
        // Switches to text mode with the input shown and the record button hidden, then focuses
        // the input and asks for the keyboard.
        keyboardButton.setVisibility(View.GONE);
        sendButton.setVisibility(View.GONE);
        voiceButton.setVisibility(View.VISIBLE);
        inputTextView.setVisibility(View.VISIBLE);
        recordVoiceButton.setVisibility(View.GONE);
        inputTextView.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(inputTextView, InputMethodManager.SHOW_IMPLICIT);
    }

    @OnClick(R.id.voiceButton)
    void showRecordVoice() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Switches to voice mode. HIDE_IMPLICIT_ONLY hides the keyboard only when the user did not
        // open it explicitly.
        imm.hideSoftInputFromWindow(inputTextView.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
        keyboardButton.setVisibility(View.VISIBLE);
        sendButton.setVisibility(View.GONE);
        voiceButton.setVisibility(View.GONE);
        inputTextView.setVisibility(View.GONE);
        recordVoiceButton.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.pickImageButton)
    void pickImage() {
        Intent intent = new Intent(getApplicationContext(), ImagePickActivity.class);
        // Allows at most 9 images per pick; the result returns to onActivityResult with code 700.
        intent.putExtra("limit", 9);
        startActivityForResult(intent, 700);
    }

    @OnClick(R.id.unreadMessageIndicator)
    void newMessageClick() {
        // Jumps to the newest row; the scroll listener then hides the indicator.
        listView.setSelection(adapter.getCount()-1);
    }

    @Override
    public void resend(Message message) {
        // Messages that are already SENT are left unchanged.
        if (message != null) {
            sendMessages.remove(message);
            if (message.getSentStatus() != Message.SentStatus.SENT) {
                if (message.getContent() instanceof TextMessage) {
                    // The failed row is removed and its content is sent as a new message, which
                    // gets a new row and a new entry in sendMessages.
                    requestRemoveMessage(message);
                    sendTextMessage((TextMessage) message.getContent());
                } else if(message.getContent() instanceof ImageMessage){
                    // Failed images cannot be resent from here, so the user is asked to pick them
                    // again.
                    showToast("请重新选择图片并发送 ~");
                } else if(message.getContent() instanceof VoiceMessage){
                    requestRemoveMessage(message);
                    sendVoiceMessage((VoiceMessage) message.getContent());
                }
            }
        }
    }

    @Override
    public void copy(Message message) {
        // Only text messages can be copied; other kinds are ignored without feedback.
        if (message.getContent() instanceof TextMessage) {
            ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            cmb.setPrimaryClip(ClipData.newPlainText("text", ((TextMessage) message.getContent()).getContent()));
            Toast.makeText(getApplicationContext(), "复制成功~", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void delete(Message message) {
        // Also removed from sendMessages, so a deleted failed message is not resent after a
        // reconnect.
        sendMessages.remove(message);
        requestRemoveMessage(message);
    }

    @Override
    public void onAvatarLongClick(User user) {
        // Appends a mention of the long-pressed user's nickname, followed by a space.
        inputTextView.append("@"+user.getNickname()+" ");
    }

    public void onEventMainThread(ConnectedEvent event) {
        // Reloads history, then resends each FAILED message from sendMessages as a new message.
        readLocalMessages();
        // iterate over a copy: resending adds new entries to sendMessages
        for (Message message : new ArrayList<>(sendMessages)) {
            if (message.getSentStatus() == Message.SentStatus.FAILED) {
                sendMessages.remove(message);
                resend(message);
            }
        }
    }

    @OnClick(R.id.emotionButton)
    void emotion(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The button's selected state marks the emotion panel as open.
        if (v.isSelected()) {
            imm.showSoftInput(inputTextView, InputMethodManager.SHOW_IMPLICIT);
            v.setSelected(false);
            // The panel changes 200 ms after the keyboard request, and then the list scrolls to
            // the newest row.
            inputTextView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    emotionFragment.setVisibility(View.GONE);
                    requestScrollToBottom();
                }
            }, 200);
        } else {
            v.setSelected(true);
            imm.hideSoftInputFromWindow(inputTextView.getWindowToken(), 0);
            inputTextView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    emotionFragment.setVisibility(View.VISIBLE);
                    requestScrollToBottom();
                }
            }, 200);
        }
    }

    @Override
    public void onKeyboardShow() {
        // An opening keyboard closes the emotion panel, and the scroll to the newest row follows
        // 100 ms later.
        emotionFragment.setVisibility(View.GONE);
        emotionButton.setSelected(false);
        requestScrollToBottom(100);
    }

    private void sendTextMessage(TextMessage textMessage) {
        if (textMessage != null) {
            // Builds a local Message around the content so it can be shown before the SDK answers.
            final Message message = Message.obtain(user.get_id(), Conversation.ConversationType.PRIVATE, textMessage);
            message.setSentStatus(Message.SentStatus.SENDING);
            message.setSenderUserId(currentUser.get_id());
            // A zero sent time is set to now, so the row has a time while it is SENDING.
            if (message.getSentTime() == 0) {
                message.setSentTime(System.currentTimeMillis());
            }
            requestDisplayMessage(message);
            ConversationUtil.markAsReplied(user.get_id());
            sendMessages.add(message);
            // The message text serves as both push text and push data.
            RongIMClient.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, user.get_id(), textMessage,
                    textMessage.getContent(),
                    textMessage.getContent(),
                    new RongIMClient.SendMessageCallback() {
                        @Override
                        public void onSuccess(Integer integer) {
                            // The callbacks only change the status of the shown message object and
                            // redraw the list.
                            message.setSentStatus(Message.SentStatus.SENT);
                            requestRefreshList();
                        }

                        @Override
                        public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                            message.setSentStatus(Message.SentStatus.FAILED);
                            requestRefreshList();
                            showToast("发送失败, 请稍后再试, 错误 " + errorCode.toString());
                            // A failure also starts a reconnect. Once connected, the
                            // ConnectedEvent handler resends this message from sendMessages.
                            Rong.connect();
                        }
                    });
        }
    }

    private void sendTextMessage(String msg) {
        // Null or empty text is ignored, and the input keeps its contents.
        if (!TextUtils.isEmpty(msg)) {
            TextMessage textMessage = TextMessage.obtain(msg);
            // The extra carries the partner's isFollower flag as isFollowing.
            textMessage.setExtra(new Extra().setIsFollowing(user.isFollower()).toJSON());
            sendTextMessage(textMessage);
            // Clearing the input also switches the buttons back to voice mode through the text
            // watcher.
            inputTextView.setText("");
        }
    }

    private void sendTextMessage() {
        sendTextMessage(inputTextView.getText().toString());
    }

    /**
     * These request helpers only post to handler. The work runs later on the handler's thread, so
     * the adapter is unchanged right after a call returns.
     */
    private void requestRefreshList() {
        handler.sendEmptyMessage(MSG_REFRESH_LIST);
    }

    private void requestRefreshList(int delay) {
        handler.sendEmptyMessageDelayed(MSG_REFRESH_LIST, delay);
    }

    private void requestRemoveMessage(Message message) {
        android.os.Message msg = android.os.Message.obtain();
        msg.what = MSG_REMOVE_MESSAGE;
        msg.obj = message;
        handler.sendMessage(msg);
    }

    private void requestDisplayMessage(Message message) {
        android.os.Message msg = android.os.Message.obtain();
        msg.what = MSG_ADD_MESSAGE;
        msg.obj = message;
        handler.sendMessage(msg);
    }

    private void requestDisplayMessages(List<Message> messages) {
        android.os.Message msg = android.os.Message.obtain();
        msg.what = MSG_ADD_MESSAGE_LIST;
        msg.obj = messages;
        handler.sendMessage(msg);
    }

    private void requestClearMessages() {
        handler.sendEmptyMessage(MSG_CLEAR_MESSAGE);
    }

    private void requestLoadLocalMessages() {
        handler.sendEmptyMessage(MSG_REQUEST_LOAD_LOCAL);
    }

    private void requestScrollToBottom() {
        handler.sendEmptyMessage(MSG_SCROLL_TO_BOTTOM);
    }

    private void requestScrollToBottom(int delay) {
        handler.sendEmptyMessageDelayed(MSG_SCROLL_TO_BOTTOM, delay);
    }

    private void requestVibrate() {
        handler.sendEmptyMessage(MSG_VIBRATE);
    }

    private void requestShowNewMessageIndicator() {
        handler.sendEmptyMessage(MSG_NEW_MESSAGE);
    }

    private void requestExit() {
        handler.sendEmptyMessage(MSG_EXIT);
    }

    private String audioFileName;
    private Rect rect;
    private File file;
    private MediaRecorder mediaRecorder;

    private void initMediaRecord() {
        // Stops any voice message that is playing before recording starts.
        EventBus.getDefault().post(new StopCommand());
        audioFileName = UUID.randomUUID().toString();
        // Each recording gets its own AMR file in the app's external files directory.
        file = new File(getExternalFilesDir(null), audioFileName + ".amr");
        // MediaRecorder needs the source, then the format, then the encoder, then the output file,
        // all before prepare, so the order below matters.
        mediaRecorder = new MediaRecorder();
        // 设置录音为麦克风
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        // 设置录音格式
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        // 设置音频编码
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        // 设置录音文件输出路径
        mediaRecorder.setOutputFile(file.getAbsolutePath());
    }

    private int duration;
    private boolean isRecorderStart = false;
    private long recordStartTime;
    private void startRecord() {
        try {
            // A failure to prepare or start is logged and leaves isRecorderStart false, so the
            // touch handler will not send the file.
            mediaRecorder.prepare();
            mediaRecorder.start();
            isRecorderStart = true;
            // Kept in whole seconds, so durations are whole seconds too.
            recordStartTime = System.currentTimeMillis() / 1000;
            recordTipView.setVisibility(View.VISIBLE);
            // Starts the once-a-second timer text; finishRecord removes it.
            handler.postDelayed(updateDurationRunnable, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same flow as text sending but with a fixed push text; voice messages are also
     * tracked in sendMessages.
     */
    void sendVoiceMessage(VoiceMessage voiceMessage) {
        if (voiceMessage != null) {
            final Message message = Message.obtain(user.get_id(), Conversation.ConversationType.PRIVATE, voiceMessage);
            message.setSentStatus(Message.SentStatus.SENDING);
            message.setSenderUserId(currentUser.get_id());
            if (message.getSentTime() == 0) {
                message.setSentTime(System.currentTimeMillis());
            }
            requestDisplayMessage(message);
            sendMessages.add(message);
            RongIMClient.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, user.get_id(), voiceMessage,
                    "一条语音",
                    "一条语音",
                    new RongIMClient.SendMessageCallback() {
                        @Override
                        public void onSuccess(Integer integer) {
                            message.setSentStatus(Message.SentStatus.SENT);
                            requestRefreshList();
                        }

                        @Override
                        public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                            message.setSentStatus(Message.SentStatus.FAILED);
                            requestRefreshList();
                            showToast("发送失败, 请稍后再试, 错误 " + errorCode.toString());
                            Rong.connect();
                        }
                    });
        }
    }

    void sendVoiceMessage(File file, int duration) {
        // Wraps the recorded file and its duration in seconds.
        sendVoiceMessage(VoiceMessage.obtain(Uri.fromFile(file), duration));
    }

    private void finishRecord() {
        // Whole seconds since the start: starting at 10.9 s and stopping at 13.2 s gives 13 - 10 =
        // 3.
        duration = (int) (System.currentTimeMillis() / 1000 - recordStartTime);
        // The recorder is stopped and released at once, so the file is complete before it is
        // sent. The flag keeps stop from running on a recorder that never started.
        if (mediaRecorder != null) {
            try {
                // 停止录音
                if(isRecorderStart) {
                    mediaRecorder.stop();
                    isRecorderStart = false;
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                // A failed stop drops the file, so the touch handler sends nothing.
                file = null;
            }
            isRecorderStart = false;
            mediaRecorder.release();
            mediaRecorder = null;
        }
        handler.removeCallbacks(updateDurationRunnable);
        // The timer text is reset for the next recording.
        recordDurationTextView.setText("0″");
        recordTipView.setVisibility(View.GONE);
        cancelRecordTipView.setVisibility(View.GONE);
    }

    private Runnable updateDurationRunnable = new Runnable() {
        @Override
        public void run() {
            // Shows the elapsed whole seconds, then reposts itself every second until it is
            // removed.
            recordDurationTextView.setText(((int)((System.currentTimeMillis() / 1000) - recordStartTime))+"″");
            handler.postDelayed(updateDurationRunnable, 1000);
        }
    };

    /**
     * True from a PlayCommand until the next AudioFinishEvent; onPause reads it.
     */
    private boolean isVoicePlaying;
    /**
     * Redraws the rows so they reflect the play state.
     */
    public void onEventMainThread(PlayCommand playCommand) {
        isVoicePlaying = true;
        adapter.notifyDataSetChanged();
    }
    public void onEventMainThread(AudioFinishEvent audioFinishEvent) {
        isVoicePlaying = false;
        adapter.notifyDataSetChanged();
    }

    private void clearUnreadStatus() {
        // Marks every message from this partner as read in the SDK.
        RongIMClient.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE, user.get_id());
    }
}
