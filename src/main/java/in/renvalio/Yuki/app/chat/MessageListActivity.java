/*
 * Runs the chat screen for one group conversation: it loads history from RongIMClient, shows it in
 * a reverse-paging list, sends text, image and voice messages, and reacts to incoming messages.
 * Every change to the adapter or list funnels through a main-looper Handler, reached by the
 * request* helpers, so network callbacks only queue work. The history page loads on onStart and
 * again on onNewIntent after a clear, and again after a reconnect. Sends are shown at once as
 * SENDING, then marked SENT or FAILED by their callbacks, and failed ones are kept in sendMessages
 * for resend after reconnection. Voice recording is driven by the touch listener on
 * recordVoiceButton, which calls initMediaRecord, startRecord and finishRecord in order.
 */
package in.renvalio.Yuki.app.chat;

import android.content.ClipData;
import android.content.ClipboardManager;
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
import in.renvalio.Yuki.api.ChatGroupAPI;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.app.emotion.EmotionFragment;
import in.renvalio.Yuki.app.emotion.EmotionPagerFragment;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.data.chat.ChatGroup;
import in.renvalio.Yuki.data.chat.ChatMessage;
import in.renvalio.Yuki.data.chat.Extra;
import in.renvalio.Yuki.data.chat.UserChatGroup;
import in.renvalio.Yuki.event.audio.AudioFinishEvent;
import in.renvalio.Yuki.event.audio.PlayCommand;
import in.renvalio.Yuki.event.audio.StopCommand;
import in.renvalio.Yuki.event.chat.ConnectedEvent;
import in.renvalio.Yuki.event.chat.NewMessageEvent;
import in.renvalio.Yuki.misc.BitmapUtil;
import in.renvalio.Yuki.misc.ChatAtKeeper;
import in.renvalio.Yuki.misc.ChatGroupDao;
import in.renvalio.Yuki.misc.CloseableUtil;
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

public class MessageListActivity extends BaseActivity implements ChatView.ChatActionCallback {
    /**
     * Message codes for `handler`. Each request* helper posts one of them, and handleMessage turns
     * it into an adapter or view change on the main thread.
     */
    private final static int MSG_ADD_MESSAGE = 1001;
    private final static int MSG_ADD_MESSAGE_LIST = 1002;
    private final static int MSG_SCROLL_TO_BOTTOM = 1003;
    private final static int MSG_REFRESH_LIST = 1004;
    private final static int MSG_REMOVE_MESSAGE = 1005;
    private final static int MSG_VIBRATE = 1006;
    private final static int MSG_NEW_MESSAGE = 1007;
    private final static int MSG_CLEAR_MESSAGE = 1008;
    private final static int MSG_EXIT = 1009;
    private final static int MSG_REQUEST_LOAD_LOCAL = 1010;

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
    TipActionView tipActionView;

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

    @Bind(R.id.recordTipView)
    View recordTipView;
    @Bind(R.id.cancelRecordTipView)
    View cancelRecordTipView;
    @Bind(R.id.recordDurationTextView)
    TextView recordDurationTextView;


    private User currentUser;
    private ChatGroupDao chatGroupDao;
    private UserChatGroupDao userChatGroupDao;
    private MessageListAdapter adapter;
    /**
     * Set from the launching or new intent; every history query, send and DAO lookup uses it as
     * the group target id.
     */
    private String chatGroupId;
    /**
     * Unread messages reported by the launcher; used once to offer a jump back to the first of
     * them and reset to 0 after that jump.
     */
    private int unreadCount;

    /**
     * Messages this screen has sent, kept so a reconnect can resend the FAILED ones. resend and
     * delete remove entries from it.
     */
    private ArrayList<Message> sendMessages = new ArrayList<>();
    private boolean isVoicePlaying;

    private Vibrator vibrator;
    /**
     * Created on the main thread with the no-argument constructor, so it runs on the main looper.
     * Callbacks from other threads therefore change the adapter only through it, and messages are
     * handled in the order posted, so a clear queued before a load takes effect first.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_ADD_MESSAGE: {
                    Message message = (Message) msg.obj;
                    adapter.add(message);
                    break;
                }
                // History arrives as one page and is reversed before being put at the top of the
                // adapter. The selection then moves down by the page size and keeps the old first
                // row's pixel offset, so the visible content does not jump. For example, if row 3
                // was first at top -12 and 100 messages were prepended, the list selects row 103
                // at -12.
                case MSG_ADD_MESSAGE_LIST: {
                    List<Message> messages = (List<Message>) msg.obj;
                    Collections.reverse(messages);
                    adapter.addAll(0, messages);
                    int index = listView.getFirstVisiblePosition() + messages.size();
                    View v = listView.getChildAt(0);
                    int top = (v == null) ? 0 : v.getTop();
                    listView.setSelectionFromTop(index, top);
                    // Clears the loading view set up by setUpLoadingView in onCreate, including
                    // when an empty page arrives.
                    finishLoading();
                    break;
                }
                case MSG_REQUEST_LOAD_LOCAL:
                    readLocalMessages(true);
                    break;
                case MSG_SCROLL_TO_BOTTOM:
                    listView.setSelection(adapter.getCount() - 1);
                    break;
                case MSG_REFRESH_LIST:
                    adapter.notifyDataSetChanged();
                    break;
                // Removes the message from the adapter and also from the local Rong store by its
                // message id, so a deleted or resent message does not come back on the next
                // history load.
                case MSG_REMOVE_MESSAGE:
                    Message m = (Message) msg.obj;
                    adapter.remove(m);
                    RongIMClient.getInstance().deleteMessages(new int[]{m.getMessageId()});
                    break;
                case MSG_VIBRATE:
                    vibrator.vibrate(500);
                    break;
                case MSG_NEW_MESSAGE:
                    unreadMessageIndicator.setVisibility(View.VISIBLE);
                    break;
                case MSG_CLEAR_MESSAGE:
                    adapter.clear();
                    break;
                case MSG_EXIT:
                    finish();
                    break;
            }
        }
    };

    @OnClick(R.id.sendButton)
    void send() {
        sendTextMessage();
    }

    @OnClick(R.id.keyboardButton)
    void showKeyboard() {
        // Switches the input bar to text mode: the text box is shown, the voice toggle is offered,
        // and the send button stays hidden until the text watcher sees input.
        keyboardButton.setVisibility(View.GONE);
        sendButton.setVisibility(View.GONE);
        voiceButton.setVisibility(View.VISIBLE);

        inputTextView.setVisibility(View.VISIBLE);
        recordVoiceButton.setVisibility(View.GONE);

        inputTextView.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(inputTextView, InputMethodManager.SHOW_IMPLICIT);
    }

    @OnClick(R.id.voiceButton)
    void showRecordVoice() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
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
        intent.putExtra("limit", 9);
        // Request code 700 is the one onActivityResult checks to send the picked images. The
        // picker is asked for at most 9.
        startActivityForResult(intent, 700);
    }

    @OnClick(R.id.unreadMessageIndicator)
    void newMessageClick() {
        // Jumps to the last adapter row, the newest message, and hides the indicator because
        // nothing is left unseen.
        listView.setSelection(adapter.getCount() - 1);
        unreadMessageIndicator.setVisibility(View.GONE);
    }

    @OnClick(R.id.emotionButton)
    void emotion(View v) {
        // The button's selected state records whether the emotion panel is open. Selected means
        // open, so a click closes it and brings the keyboard back, and an unselected click does
        // the reverse.
        final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (v.isSelected()) {
            imm.showSoftInput(inputTextView, InputMethodManager.SHOW_IMPLICIT);
            v.setSelected(false);
            // The 200 ms delay lets the keyboard finish showing or hiding before the panel's
            // visibility changes and the list scrolls to the newest message.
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        setContentView(R.layout.activity_chat_message_list);
        ButterKnife.bind(this);

        // Press-and-hold recording. The press bounds are saved in parent coordinates, and each
        // later event's view-relative position is shifted by the view's left and top into the same
        // space. Releasing inside those bounds sends the clip; releasing outside only discards it.
        // For example, with bounds top 1000 and bottom 1100, a finger at y = -50 relative to the
        // view maps to 950, which is outside, so the cancel tip shows.
        recordVoiceButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = MotionEventCompat.getActionMasked(event);
                switch (action) {
                    // ACTION_DOWN has no break: after starting the recorder it runs the
                    // ACTION_MOVE branch, so the pressed label and the tip views are set at once.
                    case MotionEvent.ACTION_DOWN:
                        rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                        initMediaRecord();
                        startRecord();
                    case MotionEvent.ACTION_MOVE:
                        recordVoiceButton.setText("正在说话");
                        recordVoiceButton.setPressed(true);
                        if (rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                            recordTipView.setVisibility(View.VISIBLE);
                            cancelRecordTipView.setVisibility(View.GONE);
                        } else {
                            recordTipView.setVisibility(View.GONE);
                            cancelRecordTipView.setVisibility(View.VISIBLE);
                        }
                        break;
                    // Every other action, including ACTION_UP and ACTION_CANCEL, stops recording.
                    // `file` is null if the recorder failed to start or stop, and then nothing is
                    // sent.
                    default:
                        finishRecord();
                        if (file != null && rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                            sendVoiceMessage(file, duration);
                        }
                        recordVoiceButton.setText("按住说话");
                        recordVoiceButton.setPressed(false);
                }
                return true;
            }
        });

        inputTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the box's full text rather than the change range. Empty text offers the
                // voice toggle; any text swaps it for the send button, and both states keep the
                // text box visible.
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

        chatGroupDao = new ChatGroupDao(getApplicationContext());
        userChatGroupDao = new UserChatGroupDao(getApplicationContext());
        adapter = new MessageListAdapter(this, true);

        chatGroupId = getIntent().getStringExtra("chatGroupId");
        unreadCount = getIntent().getIntExtra("unreadCount", 0);
        currentUser = User.current();
        listView.setAdapter(adapter);
        // Hides the new-message indicator as soon as the last adapter row becomes visible, however
        // the list got there.
        listView.setScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                if (listView.getLastVisiblePosition() == adapter.getCount() - 1) {
                    unreadMessageIndicator.setVisibility(View.GONE);
                }
            }
        });

        // A downward drag of more than 20 px from the press point hides the keyboard and the
        // emotion panel. Returning false leaves the touch to the list, so it still scrolls.
        listView.setOnTouchListener(new View.OnTouchListener() {

            private float start;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    start = event.getY();
                } else {
                    if (event.getY() - start > 20) {
                        imm.hideSoftInputFromWindow(inputTextView.getWindowToken(), 0);
                        emotionFragment.setVisibility(View.GONE);
                        emotionButton.setSelected(false);
                    }
                }
                return false;
            }
        });
        // Scrolling past the oldest loaded message asks for the next older page, not a refresh.
        listView.setLoadNextListener(new ReversePageListView.OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                readLocalMessages(false);
            }
        });

        initEmotionView();

        // 55 dp is converted to pixels for the current screen density before being passed on.
        setUpLoadingView(DensityUtil.dip2px(this, 55));

        // A text passed in the launching intent is sent automatically after 500 ms, which gives
        // the first history load and layout time to start.
        final String msg = (String) getIntent().getSerializableExtra("message");
        if (msg != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendTextMessage(msg);
                }
            }, 500);
        }

        clearUnreadStatus();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        chatGroupId = intent.getStringExtra("chatGroupId");
        unreadCount = intent.getIntExtra("unreadCount", 0);

        initNaviBar();
        initActionTipView();
        clearCounter();
        requestClearMessages();
        requestLoadLocalMessages();
        setUpUnreadHistoryCountView();
        initBg();

        RongMessageListener.disableNotification(chatGroupId);
    }

    private void initEmotionView() {
        FragmentManager fm = getSupportFragmentManager();
        // The panel fragment is added only when none is attached to the container yet, so a
        // recreated activity keeps its restored fragment instead of stacking a second one.
        if (fm.findFragmentById(R.id.emotionFragment) == null) {
            fm.beginTransaction().replace(R.id.emotionFragment, EmotionPagerFragment.newInstance(new EmotionFragment.OnEmotionClickListener() {
                @Override
                public void onClick(String emotion) {
                    // Inserts the emotion text at the cursor, then moves the cursor to the end of
                    // the whole text rather than just after the insert.
                    Editable editable = inputTextView.getText().insert(inputTextView.getSelectionStart(), emotion);
                    inputTextView.setText(editable);
                    inputTextView.setSelection(editable.length());
                }
            })).commit();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        initNaviBar();
        initActionTipView();
        clearCounter();
        // Refreshes all group-dependent views every time the screen becomes visible, not only on
        // first creation.
        requestLoadLocalMessages();
        setUpUnreadHistoryCountView();
        initBg();

        // Event handlers below receive events only between onStart and onStop. Notifications for
        // this group are suppressed over the same span and re-enabled in onStop.
        EventBus.getDefault().register(this);
        RongMessageListener.disableNotification(chatGroupId);
    }

    private void initActionTipView() {
        // Hidden first, so it stays hidden unless the group is stored locally, isMemberLess is
        // true, and the current user is its owner.
        tipActionView.setVisibility(View.GONE);
        final ChatGroup chatGroup = chatGroupDao.get(chatGroupId);
        UserChatGroup userChatGroup = userChatGroupDao.get(chatGroupId, currentUser.get_id());
        if (chatGroup != null
                && chatGroup.isMemberLess()
                && userChatGroup != null
                && userChatGroup.isOwner()) {
            showTipView(chatGroup);
        }
    }

    private void showTipView(final ChatGroup chatGroup) {
        tipActionView.setVisibility(View.VISIBLE);
        tipActionView.set("恭喜！你的群组已创建成功", "快邀请小伙伴进来聊天吧 ~", "邀请", new TipActionView.Callback() {
            @Override
            public void onActionClick() {
                Intent intent = new Intent(getApplicationContext(), InviteActivity.class);
                intent.putExtra("chatGroupId", chatGroup.get_id());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any voice playback when the screen leaves the foreground. isVoicePlaying is
        // tracked from PlayCommand and AudioFinishEvent.
        if (isVoicePlaying) {
            EventBus.getDefault().post(new StopCommand());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        RongMessageListener.enableNotification(chatGroupId);
    }

    public void onEventMainThread(NewMessageEvent event) {
        // For this group, the message is queued for display and the indicator check runs before
        // the add is processed, so the count still excludes it. At the bottom, the last visible
        // row equals count - 1 and no indicator shows; scrolled up, it shows. The group's unread
        // status is then cleared.
        if (chatGroupId != null && chatGroupId.equals(event.getMessage().getTargetId())) {
            requestDisplayMessage(event.getMessage());
            if (adapter.getCount() - 1 > listView.getLastVisiblePosition()) {
                requestShowNewMessageIndicator();
            }
            RongIMClient.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.GROUP, event.getMessage().getTargetId());
        } else {
            // Messages for other groups are only checked for a group-sync system message, which
            // refetches that group and stores it. The title changes only if it is the group on
            // screen.
            if (event.getMessage().getContent() instanceof ChatMessage) {
                ChatMessage message = (ChatMessage) event.getMessage().getContent();
                if (message.getType() == ChatMessage.TYPE_SYSTEM_SYNC_GROUP) {
                    RetrofitAdapter.getInstance().create(ChatGroupAPI.class).show(message.getBody().getChatGroupId(), new SimpleApiListener<ChatGroup>() {
                        @Override
                        protected void onApiSuccess(ChatGroup chatGroup) {
                            if (chatGroup != null) {
                                chatGroupDao.save(chatGroup);
                                if (chatGroupId != null && chatGroupId.equals(chatGroup.get_id())) {
                                    naviBar.setTitle(chatGroup.getName());
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On success for request code 2200, the group's conversation is removed from the local
        // Rong store and the screen then closes through the handler.
        if (resultCode == RESULT_OK && requestCode == 2200) {
            RongIMClient.getInstance().removeConversation(Conversation.ConversationType.GROUP, chatGroupId,
                    new RongIMClient.ResultCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean aBoolean) {
                            requestExit();
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            showToast("失败");
                        }
                    });
        } else if (resultCode == RESULT_OK && requestCode == 700) {
            // Each picked path is processed on its own. A path that cannot be decoded or written
            // is skipped with `continue`, while the others are still sent.
            final String[] all_path = data.getStringArrayExtra("all_path");
            for (String s : all_path) {
                Uri imgUri = Uri.fromFile(new File(s));
                if (imgUri.toString().startsWith("content://com.android")) {// 若为本地资源将资源路径修正
                    String photo_id_all = imgUri.toString();
                    String[] photo_split = photo_id_all.split("%3A");
                    photo_id_all = photo_split[1];
                    imgUri = Uri.parse("content://media/external/images/media/" + photo_id_all);
                }
                // Source and thumbnail files get separate random names in the cache directory, so
                // repeated picks do not overwrite each other.
                File imageFileSource = new File(getCacheDir(), "source" + UUID.randomUUID().toString() + ".jpg");
                File imageFileThumb = new File(getCacheDir(), "thumb" + UUID.randomUUID().toString() + ".jpg");
                FileOutputStream fosSource = null;
                FileOutputStream fosThumb = null;
                try {
                    Bitmap bmpSource = BitmapUtil.decodeSafely(s);
                    if (bmpSource == null) {
                        continue;
                    }
                    imageFileSource.createNewFile();
                    fosSource = new FileOutputStream(imageFileSource);
                    bmpSource.compress(Bitmap.CompressFormat.JPEG, 100, fosSource);
                    Matrix m = new Matrix();
                    // The thumbnail must fit within half the screen in each dimension and is never
                    // enlarged, because the box is clamped to the source size. For example, on a
                    // 1080×1920 screen the box is 540×960. A 4000×3000 source then scales by
                    // min(540/4000, 960/3000) = 0.135, giving 540×405.
                    int width = ScreenUtil.getWidth() / 2;
                    int height = ScreenUtil.getHeight() / 2;

                    if (bmpSource.getWidth() < width) {
                        width = bmpSource.getWidth();
                    }
                    if (bmpSource.getHeight() < height) {
                        height = bmpSource.getHeight();
                    }
                    m.setRectToRect(new RectF(0, 0, bmpSource.getWidth(), bmpSource.getHeight()), new RectF(0, 0, width, height), Matrix.ScaleToFit.CENTER);
                    Bitmap bmpThumb = Bitmap.createBitmap(bmpSource, 0, 0, bmpSource.getWidth(), bmpSource.getHeight(), m, true);
                    imageFileThumb.createNewFile();
                    fosThumb = new FileOutputStream(imageFileThumb);
                    bmpThumb.compress(Bitmap.CompressFormat.JPEG, 60, fosThumb);
                    fosSource.close();
                    fosThumb.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                    continue;
                } finally {
                    CloseableUtil.close(fosSource, fosThumb);
                }
                // The message pairs the local thumbnail with the source URI. The GIF flag is read
                // from the path's extension only.
                ImageMessage imgMsg = ImageMessage.obtain(Uri.fromFile(imageFileThumb), imgUri);
                imgMsg.setExtra(new Extra().setIsGif(s.toLowerCase().endsWith("gif")).toJSON());
                //发送图片消息
                RongIMClient.getInstance().sendImageMessage(Conversation.ConversationType.GROUP,
                        chatGroupId, imgMsg, "[图片]", "[图片]",
                        new RongIMClient.SendImageMessageCallback() {
                            @Override
                            public void onAttached(Message message) {
                                message.setSenderUserId(currentUser.get_id());
                                message.setSentStatus(Message.SentStatus.SENDING);
                                requestDisplayMessage(message);
                            }

                            @Override
                            public void onError(Message message, RongIMClient.ErrorCode code) {
                                message.setSentStatus(Message.SentStatus.FAILED);
                                requestRefreshList();
                                showToast("发送失败, 错误 " + code.toString());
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

    private void clearCounter() {
        // Resets this group's per-group counters and stored @-mention state, so opening the chat
        // consumes them.
        RongMessageListener.clear(chatGroupId);
        ChatAtKeeper.remove(chatGroupId);
    }

    private void initBg() {
        // A background that fails to load is logged and leaves the previous drawable. No stored
        // path clears the image.
        try {
            String bgPath = chatGroupDao.getBgPath(chatGroupId);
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
        // The title is blanked first so an earlier group's name is not shown while an uncached
        // group is fetched. A fetched group is also saved, so the next visit uses the cache.
        naviBar.setTitle("");
        ChatGroup chatGroup = chatGroupDao.get(chatGroupId);
        if (chatGroup == null) {
            ChatGroupAPI api = RetrofitAdapter.getInstance().create(ChatGroupAPI.class);
            api.show(chatGroupId, new SimpleApiListener<ChatGroup>() {
                @Override
                protected void onApiSuccess(ChatGroup chatGroup) {
                    if (chatGroup != null) {
                        naviBar.setTitle(chatGroup.getName() + "(" + chatGroup.getMemberCount() + ")");
                        chatGroupDao.save(chatGroup);
                    }
                }
            });
        } else {
            naviBar.setTitle(chatGroup.getName() + "(" + chatGroup.getMemberCount() + ")");
        }

        naviBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatGroupInfoActivity.show(MessageListActivity.this, chatGroupId);
            }
        });
    }

    private void setUpUnreadHistoryCountView() {
        unreadHistoryCountView.setVisibility(View.GONE);
        // Waits 1000 ms so the list has laid out the loaded rows before their count is measured.
        // The badge shows only when more messages are unread than fit on screen.
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                int visibleItemCount = listView.getLastVisiblePosition() - listView.getFirstVisiblePosition();
                if (unreadCount > visibleItemCount + 1) {
                    unreadHistoryCountView.setText(unreadCount + " 条未读消息");
                    unreadHistoryCountView.setVisibility(View.VISIBLE);
                    unreadHistoryCountView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            unreadHistoryCountView.setVisibility(View.GONE);
                            // Jumps to the first unread row, counting back from the newest and
                            // clamped at 0. For example, with 150 rows and 30 unread, it selects
                            // row 120.
                            int position = Math.max(adapter.getCount() - unreadCount, 0);
                            if (position >= 0) {
                                listView.setSelection(position);
                            }
                            unreadCount = 0;
                        }
                    });
                }
            }
        }, 1000);
    }

    /* rong im */
    public void onEventMainThread(ConnectedEvent event) {
        // A reconnection reloads history from scratch. It then resends each message still marked
        // FAILED, walking a copy because resend removes entries from sendMessages.
        readLocalMessages(true);

        for (Message message : new ArrayList<>(sendMessages)) {
            if (message.getSentStatus() == Message.SentStatus.FAILED) {
                resend(message);
            }
        }
    }

    private void readLocalMessages(final boolean refresh) {
        // Without a connection, this only starts connecting and returns. The ConnectedEvent
        // handler then calls it again with refresh true.
        if (!Rong.isConnected) {
            Rong.connect();
            return;
        }

        // A refresh starts from id -1 and clears the adapter first. A next-page load continues
        // from the adapter's last message id.
        int oldestMessageId = refresh ? -1 : adapter.getLastMessageId();
        if (refresh) {
            requestClearMessages();
        }
        RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.GROUP, chatGroupId,
                oldestMessageId,
                100, new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        if (messages != null && !messages.isEmpty()) {
                            listView.loadingMoreFinish();
                            requestDisplayMessages(messages);
                            requestRefreshList(100);
                            // Pages hold up to 100 messages, so a shorter page marks the end of
                            // history. For example, 37 results stop further loading. An empty page
                            // still goes through the handler so the loading view is finished.
                            if (messages.size() < 100) {
                                listView.loadingMoreReachEnd();
                            }
                        } else {
                            requestDisplayMessages(new ArrayList<Message>());
                            listView.loadingMoreReachEnd();
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        showToast("读取历史消息失败 ~", true);
                    }
                });
    }

    @Override
    protected boolean monitorKeyboard() {
        return true;
    }

    @Override
    public void onKeyboardShow() {
        // The keyboard and the emotion panel are never shown together. The 100 ms scroll delay
        // lets the list resize for the keyboard first.
        emotionFragment.setVisibility(View.GONE);
        emotionButton.setSelected(false);
        requestScrollToBottom(100);
    }

    @Override
    public void resend(Message message) {
        if (message == null) {
            return;
        }
        // Only unsent messages are resent. Text and voice are removed from the list and tracking,
        // then sent again as new messages with the same content. Images are not resent; the user
        // is asked to pick them again.
        if (message.getSentStatus() == Message.SentStatus.SENT) {
            return;
        }

        if (message.getContent() instanceof TextMessage) {
            requestRemoveMessage(message);
            sendMessages.remove(message);
            sendTextMessage((TextMessage) message.getContent());
        } else if (message.getContent() instanceof ImageMessage) {
            showToast("请重新选择图片并发送 ~");
        } else if (message.getContent() instanceof VoiceMessage) {
            requestRemoveMessage(message);
            sendMessages.remove(message);
            sendVoiceMessage((VoiceMessage) message.getContent());
        }
    }

    @Override
    public void copy(Message message) {
        if (message.getContent() instanceof TextMessage) {
            ClipboardManager manager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            manager.setPrimaryClip(ClipData.newPlainText("text", ((TextMessage) message.getContent()).getContent()));
            Toast.makeText(getApplicationContext(), "复制成功~", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void delete(Message message) {
        // Drops the message from resend tracking, then removes it from the adapter and the local
        // store through the handler.
        sendMessages.remove(message);
        requestRemoveMessage(message);
    }

    @Override
    public void onAvatarLongClick(User user) {
        // Appends the mention at the end of the current text, whatever the cursor position.
        inputTextView.append("@" + user.getNickname() + " ");
        inputTextView.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(inputTextView, InputMethodManager.SHOW_IMPLICIT);
    }

    /* sender */
    private void sendTextMessage(final TextMessage textMessage) {
        if (textMessage != null) {
            // Each call wraps the content in a new Message. A resend therefore shows as a fresh
            // row rather than reusing the failed one.
            final Message message = Message.obtain(chatGroupId, Conversation.ConversationType.GROUP, textMessage);
            message.setSentStatus(Message.SentStatus.SENDING);
            message.setSenderUserId(currentUser.get_id());
            // Sent time defaults to the local clock so the row has a time while it is still
            // SENDING.
            if (message.getSentTime() == 0) {
                message.setSentTime(System.currentTimeMillis());
            }
            requestDisplayMessage(message);
            sendMessages.add(message);
            RongIMClient.getInstance().sendMessage(Conversation.ConversationType.GROUP, chatGroupId, textMessage,
                    textMessage.getContent(), textMessage.getContent(),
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
                            // After a failed send, a reconnect is started. On connection, the
                            // ConnectedEvent handler resends the failed messages tracked in
                            // sendMessages.
                            Rong.connect();
                        }
                    });
        }
    }

    private void sendTextMessage(String msg) {
        // Empty text sends nothing and leaves the box untouched. Otherwise the box is cleared and
        // the user's last active time is stored in seconds.
        if (!TextUtils.isEmpty(msg)) {
            sendTextMessage(TextMessage.obtain(msg));
            inputTextView.setText("");

            userChatGroupDao.updateLastActiveTime(chatGroupId, currentUser.get_id(), System.currentTimeMillis() / 1000);
        }
    }

    private void sendTextMessage() {
        sendTextMessage(inputTextView.getText().toString());
    }

    // message handler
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

    private void requestLoadLocalMessages() {
        handler.sendEmptyMessage(MSG_REQUEST_LOAD_LOCAL);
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

    /* voice */
    private MediaRecorder mediaRecorder;
    private File file;
    private int duration;
    private String audioFileName;
    private long recordStartTime;
    /**
     * The recording button's bounds in parent coordinates, captured on press and used to decide
     * whether the release is inside.
     */
    private Rect rect;
    /**
     * True only between a successful start and stop, so finishRecord calls stop only on a recorder
     * that actually started.
     */
    private boolean isRecorderStart = false;

    private void initMediaRecord() {
        // Stops any voice playback before recording, so playback and recording never overlap.
        EventBus.getDefault().post(new StopCommand());

        audioFileName = UUID.randomUUID().toString();
        file = new File(getExternalFilesDir(null), audioFileName + ".amr");
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        //设置音频的输出格式
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        //设置音频文件的编码
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        //设置输出文件的路径
        mediaRecorder.setOutputFile(file.getAbsolutePath());
    }

    private void startRecord() {
        try {
            mediaRecorder.prepare();
            mediaRecorder.start();
            isRecorderStart = true;
            recordStartTime = System.currentTimeMillis() / 1000;
            recordTipView.setVisibility(View.VISIBLE);
            handler.postDelayed(updateDurationRunnable, 1000);
        } catch (Exception e) {
            e.printStackTrace();
            // A failed prepare or start clears `file`, so the touch release sends nothing.
            file = null;
        }
    }

    private Runnable updateDurationRunnable = new Runnable() {
        @Override
        public void run() {
            // Shows whole elapsed seconds and reposts itself every second until finishRecord
            // removes it.
            recordDurationTextView.setText((int) (System.currentTimeMillis() / 1000 - recordStartTime) + "″");
            handler.postDelayed(updateDurationRunnable, 1000);
        }
    };

    void sendVoiceMessage(VoiceMessage voiceMessage) {
        if (voiceMessage != null) {
            final Message message = Message.obtain(chatGroupId, Conversation.ConversationType.GROUP, voiceMessage);
            message.setSentStatus(Message.SentStatus.SENDING);
            message.setSenderUserId(currentUser.get_id());
            if (message.getSentTime() == 0) {
                message.setSentTime(System.currentTimeMillis());
            }
            requestDisplayMessage(message);
            sendMessages.add(message);
            RongIMClient.getInstance().sendMessage(Conversation.ConversationType.GROUP, chatGroupId, voiceMessage,
                    "一条语音", "一条语音", new RongIMClient.SendMessageCallback() {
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
        sendVoiceMessage(VoiceMessage.obtain(Uri.fromFile(file), duration));
    }

    /**
     * Duration is in whole seconds, so a hold under one second gives 0. The recorder is stopped
     * at once, only if it actually started, and then released.
     */
    private void finishRecord() {
        // Both times are cut to whole seconds before subtracting. For example, a hold from 12.9 s
        // to 15.2 s gives 15 - 12 = 3.
        duration = (int) (System.currentTimeMillis() / 1000 - recordStartTime);
        if (mediaRecorder != null) {
            // 停止录音
            try {
                if (isRecorderStart) {
                    mediaRecorder.stop();
                    isRecorderStart = false;
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                file = null;
            }
            mediaRecorder.release();
            mediaRecorder = null;
        }
        handler.removeCallbacks(updateDurationRunnable);
        recordDurationTextView.setText("0″");
        recordTipView.setVisibility(View.GONE);
        cancelRecordTipView.setVisibility(View.GONE);
    }

    public void onEventMainThread(PlayCommand playCommand) {
        // Tracks playback for onPause and refreshes the rows so their playing state can update.
        isVoicePlaying = true;
        adapter.notifyDataSetChanged();
    }

    public void onEventMainThread(AudioFinishEvent audioFinishEvent) {
        isVoicePlaying = false;
        adapter.notifyDataSetChanged();
    }

    private void clearUnreadStatus() {
        // Marks every message in this group as read when the screen is created.
        RongIMClient.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.GROUP, chatGroupId);
    }
}
