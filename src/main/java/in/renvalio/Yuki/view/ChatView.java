/*
 * Renders one chat message as a row: setUp resets the content views, fills sender avatar, nickname
 * and group level, then shows at most one content kind (text with web links, an image thumbnail or
 * a voice bubble) plus an optional time header. Subclasses supply the layout resource, the link
 * color and the image mask. Long presses on the text or image open a copy/delete menu for the
 * message stored by setUp, and those actions, like avatar long presses, are forwarded to the
 * ChatActionCallback set from outside. Voice playback goes through AudioService, and the play
 * animation is checked again 200 ms after each voice setup or tap.
 */
package in.renvalio.Yuki.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.app.BigImageActivity;
import in.renvalio.Yuki.app.audio.AudioService;
import in.renvalio.Yuki.app.chat.MemberSyncer;
import in.renvalio.Yuki.app.chat.UserChatGroupDao;
import in.renvalio.Yuki.data.Audio;
import in.renvalio.Yuki.data.File;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.data.chat.UserChatGroup;
import in.renvalio.Yuki.event.audio.StopCommand;
import in.renvalio.Yuki.misc.BitmapComposer;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.misc.TimeUtils;
import in.renvalio.Yuki.misc.chat.UserDao;
import in.renvalio.peterson.misc.DensityUtil;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

public abstract class ChatView extends RelativeLayout implements View.OnLongClickListener {

    @Bind(R.id.timeView) TextView timeView;
    @Bind(R.id.avatarView) ImageView avatarView;
    @Bind(R.id.levelView) TextView levelView;
    @Bind(R.id.nicknameView) TextView nicknameView;
    @Bind(R.id.messageView) TextView messageView;
    @Bind(R.id.imageView) ImageView imageView;
    @Bind(R.id.voiceView) TextView voiceView;

    /**
     * These getters are called from init during construction, before any subclass field is
     * initialized, so they must return resources without relying on subclass state.
     */
    protected abstract int getLayoutView();
    protected abstract int getLinkColorResource();
    protected abstract int getMaskResource();

    /**
     * Message from the latest setUp; onLongClick opens the action menu for it.
     */
    private Message message;

    /**
     * Receiver for row actions; copy, delete and onAvatarLongClick are invoked from this class,
     * each only when a callback is set.
     */
    public interface ChatActionCallback {
        void copy(Message message);
        void resend(Message message);
        void delete(Message message);
        void onAvatarLongClick(User user);
    }

    private UserChatGroupDao userChatGroupDao;
    private UserDao userDao;

    public ChatView(Context context) {
        super(context);
        init();
    }

    public ChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Inflates the subclass layout into this view and binds the fields before the DAOs are
     * created; every setUp relies on all seven views being bound.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(getLayoutView(), this);
        ButterKnife.bind(this, this);

        userChatGroupDao = new UserChatGroupDao(getContext());
        userDao = new UserDao(getContext());
    }

    public void setUp(Message message, Message lastMessage, boolean showName, Activity activity) {
        // A null message returns at once and leaves the row showing whatever an earlier setUp put
        // there.
        if (message == null)
            return;

        this.message = message;

        // Clears the content views and the image click so a row set up again does not keep the
        // previous message's content; only the matching branch below makes one visible again.
        imageView.setOnClickListener(null);
        imageView.setVisibility(GONE);
        messageView.setVisibility(GONE);
        voiceView.setVisibility(GONE);

        if (message.getSenderUserId() != null) {
            showUserInfo(message.getSenderUserId());
            // The level badge is only touched for group conversations. When the local member
            // record is missing, a member sync for the group is started and the badge hidden, so a
            // later setUp can show it.
            if (message.getConversationType() == Conversation.ConversationType.GROUP) {
                UserChatGroup userChatGroup = userChatGroupDao.get(message.getTargetId(),
                        message.getSenderUserId());
                if (userChatGroup == null) {
                    new MemberSyncer(getContext()).sync(message.getTargetId());
                    levelView.setVisibility(GONE);
                } else {
                    levelView.setText(userChatGroup.getLevelIntro());
                    levelView.setVisibility(VISIBLE);
                }
            }
        }

        if (message.getContent() instanceof TextMessage) {
            TextMessage content = (TextMessage) message.getContent();
            final String textContent = content.getContent();

            // Links are detected for display but not clickable, so taps reach the click listener
            // below, which gathers every URL span rather than opening one directly.
            messageView.setAutoLinkMask(Linkify.WEB_URLS);
            messageView.setLinksClickable(false);
            messageView.setText(textContent);

            messageView.setLinkTextColor(getResources().getColor(getLinkColorResource()));
            messageView.setVisibility(VISIBLE);

            messageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    URLSpan[] urlSpans = messageView.getUrls();
                    if (urlSpans == null || urlSpans.length == 0)
                        return;

                    final String[] links = new String[urlSpans.length];

                    for (int i=0; i<links.length; ++i) {
                        links[i] = urlSpans[i].getURL();
                    }

                    // One link opens at once; two or more are listed in a 280dp-wide dialog, where
                    // picking an entry opens that link and closes the dialog.
                    if (links.length == 1) {
                        YukiApplication.getInstance().openUrl(links[0]);
                    } else {
                        final Dialog dialog = new Dialog(getContext(), R.style.alert_dialog);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        View view = LayoutInflater.from(getContext()).inflate(R.layout.element_listview, null);
                        dialog.setContentView(view, new LinearLayout.LayoutParams(
                                DensityUtil.dip2px(getContext(), 280),
                                ViewGroup.LayoutParams.WRAP_CONTENT));

                        ListView listView = (ListView) view.findViewById(R.id.listView);
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(),
                                R.layout.element_textview, R.id.textView, links);
                        listView.setAdapter(adapter);
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                YukiApplication.getInstance().openUrl(links[position]);
                                if (dialog.isShowing()) {
                                    dialog.cancel();
                                }
                            }
                        });
                        dialog.show();
                    }
                }
            });
        }

        if (message.getContent() instanceof ImageMessage) {
            final ImageMessage imageMessage = (ImageMessage) message.getContent();

            // The thumbnail is enlarged 1.5 times without filtering, e.g. 100x80 becomes 150x120,
            // then the source is recycled and the scaled copy is composed with the mask resource.
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(),
                        imageMessage.getThumUri());
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * 1.5),
                        (int) (bitmap.getHeight() * 1.5), false);
                bitmap.recycle();

                bitmap = BitmapComposer.forChat(scaled, getResources(), getMaskResource());
                setUpImageView(imageMessage, bitmap);

            } catch (final Throwable e) {
                try {
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(),
                            imageMessage.getThumUri());

                    setUpImageView(imageMessage, bitmap);
                } catch (Throwable e2) {
                    imageView.setOnClickListener(null);
                }
            }
        }

        if (message.getContent() instanceof VoiceMessage) {
            final VoiceMessage voiceMessage = (VoiceMessage) message.getContent();

            Display display = activity.getWindowManager().getDefaultDisplay();
            Point outSize = new Point();
            display.getSize(outSize);
            // Room for the bubble: the full screen width less a fixed 116dp.
            int maxWidth = outSize.x - DensityUtil.dip2px(activity, 70 + 46);

            // Bubble width grows with duration, clamped between 80dp and the available width
            ViewGroup.LayoutParams layoutParams = voiceView.getLayoutParams();
            // Width scales so that 20 seconds fills maxWidth: with maxWidth 600px, 5s gives 150px
            // and 30s gives 900px, clamped to 600; a result under 80dp is raised to 80dp.
            layoutParams.width = (int) (maxWidth * (voiceMessage.getDuration() / 20.0));
            if (DensityUtil.px2dip(activity, layoutParams.width) < 80) {
                layoutParams.width = DensityUtil.dip2px(activity, 80);
            } else if (layoutParams.width > maxWidth) {
                layoutParams.width = maxWidth;
            }

            // This audio object, keyed by the message id, is what the click handler and the
            // animation check pass to AudioService.isPlaying; a voice message without a uri gets a
            // file with no url.
            audio = new Audio();
            audio.set_id(message.getMessageId() + "");

            File file = new File();
            if (voiceMessage.getUri() != null) {
                file.setUrl(voiceMessage.getUri().getPath());
            }
            file.setDuration(voiceMessage.getDuration());

            audio.setFile(file);

            // Attaches a fresh animation drawable, then schedules the first playing check so a row
            // whose audio is already playing shows the running animation.
            initAnimation();
            recordPlayingAnimation();

            // Durations under one second are displayed as 1.
            String text = voiceMessage.getDuration() < 1 ? "1″" : voiceMessage.getDuration() + "″";
            voiceView.setText(text);
            voiceView.setLayoutParams(layoutParams);
            voiceView.setVisibility(VISIBLE);
            voiceView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap toggles playback: when this audio is not playing, AudioService is
                    // started with it and the chat flag; otherwise a StopCommand is posted on the
                    // default EventBus. Either way the animation is checked again after the delay.
                    if (!AudioService.isPlaying(audio)) {
                        Intent audioService = new Intent(getContext().getApplicationContext(), AudioService.class);
                        audioService.putExtra("audio", audio);
                        audioService.putExtra("isChat", true);
                        getContext().startService(audioService);
                    } else {
                        EventBus.getDefault().post(new StopCommand());
                    }
                    recordPlayingAnimation();
                }
            });
        }

        if (shouldShowTime(message, lastMessage)) {
            long sendTime = message.getSentTime();
            timeView.setText(TimeUtils.formatReceiveTime(sendTime));
            timeView.setVisibility(View.VISIBLE);
        } else {
            timeView.setVisibility(View.GONE);
        }

        // Both content views share this view's long-click handler, which opens the menu for the
        // stored message.
        imageView.setOnLongClickListener(this);
        messageView.setOnLongClickListener(this);

        nicknameView.setVisibility(showName ? VISIBLE : GONE);
    }

    /**
     * Both belong to the latest voice setup and stay null until a voice message has been shown in
     * this row.
     */
    private Audio audio;
    private AnimationDrawable animationDrawable;

    /**
     * Chooses the drawable by subclass: a ChatLeftView places it to the right of the text, any
     * other row to the left.
     */
    private void initAnimation() {
        if (this instanceof ChatLeftView) {
            animationDrawable = (AnimationDrawable) YukiApplication.getInstance().getResources()
                    .getDrawable(R.drawable.record_playing_animation_left);
            voiceView.setCompoundDrawablesWithIntrinsicBounds(null, null, animationDrawable, null);
        } else {
            animationDrawable = (AnimationDrawable) YukiApplication.getInstance().getResources()
                    .getDrawable(R.drawable.record_playing_animation_right);
            voiceView.setCompoundDrawablesWithIntrinsicBounds(animationDrawable, null, null, null);
        }
    }

    /**
     * Asks AudioService 200 ms later whether this audio is playing; if so the drawable runs,
     * otherwise it is stopped and replaced by a newly loaded one through initAnimation.
     */
    private void recordPlayingAnimation() {
        voiceView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (AudioService.isPlaying(audio)) {
                    animationDrawable.start();
                } else {
                    animationDrawable.stop();
                    initAnimation();
                }
            }
        }, 200);
    }

    /**
     * Shows the bitmap and makes a tap open BigImageActivity with the image message; the context
     * must be an Activity for the transition call to succeed.
     */
    protected void setUpImageView(final ImageMessage imageMessage, Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), BigImageActivity.class);
                intent.putExtra("imageMessage", imageMessage);
                getContext().startActivity(intent);
                ((Activity) getContext()).overridePendingTransition(R.anim.scale_show, R.anim.scale_keep);
            }
        });
        imageView.setVisibility(VISIBLE);
    }

    /**
     * Text messages get two entries, copy at position 0 and delete at 1; other messages get delete
     * alone, so any position deletes.
     */
    private void showActionMenu(@NonNull final Message message) {
        boolean canCopy = message.getContent() instanceof TextMessage;

        final String[] items = canCopy ? new String[] {"复制", "删除"} : new String[] {"删除"};

        final Dialog dialog = new Dialog(getContext(), R.style.alert_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.element_listview, null);
        dialog.setContentView(view, new LinearLayout.LayoutParams(
                DensityUtil.dip2px(getContext(), 200),
                ViewGroup.LayoutParams.WRAP_CONTENT));

        ListView listView = (ListView) view.findViewById(R.id.listView);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(),
                R.layout.element_textview, R.id.textView, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (canCopy) {
                    if (position == 0) {
                        copy(message);
                    } else {
                        delete(message);
                    }
                } else {
                    delete(message);
                }

                if (dialog.isShowing()) {
                    dialog.cancel();
                }
            }
        });
        dialog.show();
    }

    private void copy(Message message) {
        if (chatActionCallback != null) {
            chatActionCallback.copy(message);
        }
    }

    private void delete(Message message) {
        if (chatActionCallback != null) {
            chatActionCallback.delete(message);
        }
    }

    /**
     * With no previous message the time is always shown. A sent time of 0 is replaced by the
     * current time on the message itself. Otherwise the header appears when the gap is at least
     * 300000 ms: 10:00:00 then 10:04:59 hides it, 10:05:00 shows it.
     */
    private boolean shouldShowTime(Message message,
                                   Message lastMessage) {

        if (lastMessage != null) {
            if (message.getSentTime() == 0) {
                message.setSentTime(System.currentTimeMillis());
            }

            return message.getSentTime() - lastMessage.getSentTime() >= 5 * 60 * 1000;
        }

        return true;
    }

    /**
     * Resets avatar, avatar long press and nickname first, so a user that cannot be read leaves
     * placeholders instead of the previous sender's details.
     */
    private void showUserInfo(String userId) {
        avatarView.setImageResource(R.drawable.global_avatar);
        avatarView.setOnLongClickListener(null);
        nicknameView.setText("");
        User user = userDao.read(userId, true, new SimpleApiListener<User>());
        renderUserInfo(user);
    }

    private void renderUserInfo(final User user) {
        if (user != null) {
            // The avatar is loaded at 42dp; a long press hands the user to the callback and always
            // consumes the event.
            ImageDisplayHelper.displayAvatar(user, avatarView, DensityUtil.dip2px(getContext(), 42));

            avatarView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (chatActionCallback != null) {
                        chatActionCallback.onAvatarLongClick(user);
                    }
                    return true;
                }
            });

            nicknameView.setText(user.getNickname());
        }
    }

    /**
     * May be null, in which case copy, delete and avatar long presses do nothing.
     */
    protected ChatActionCallback chatActionCallback;

    public void setChatActionCallback(ChatActionCallback chatActionCallback) {
        this.chatActionCallback = chatActionCallback;
    }

    @Override
    public boolean onLongClick(View v) {
        showActionMenu(message);
        return true;
    }

}
