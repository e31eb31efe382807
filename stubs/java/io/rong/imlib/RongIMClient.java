// Stand-in for the Rong IM SDK's RongIMClient: the client of the in-memory MessageServer.
package io.rong.imlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;

import java.util.List;

/**
 * Connects as the user a token names, sends messages, reads history and conversations, and hands
 * messages sent to that user to the receive listener. A token is the user id, optionally followed
 * by ":" and anything; a blank token is refused. Callbacks run on the main thread; the receive
 * listener runs on the thread that delivers the message.
 */
public class RongIMClient {

    private static final RongIMClient instance = new RongIMClient();
    private static OnReceiveMessageListener receiveMessageListener;

    private volatile String userId;
    private Handler mainHandler;

    private RongIMClient() {
    }

    public static RongIMClient getInstance() {
        return instance;
    }

    /**
     * Callbacks are then posted to the looper of the context's main thread.
     */
    public static void init(Context context) {
        synchronized (instance) {
            instance.mainHandler = new Handler(context.getMainLooper());
        }
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        MessageServer.register(type);
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveMessageListener = listener;
    }

    /**
     * Goes online as the token's user; messages sent to that user while offline are then handed
     * to the receive listener, oldest first.
     */
    public static RongIMClient connect(String token, final ConnectCallback callback) {
        final String id = token == null ? "" : token.split(":", 2)[0].trim();
        if (id.isEmpty()) {
            instance.post(new Runnable() {
                @Override
                public void run() {
                    callback.onTokenIncorrect();
                }
            });
            return instance;
        }
        instance.userId = id;
        final List<Message> pending = MessageServer.goOnline(id);
        instance.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(id);
                for (int i = 0; i < pending.size(); i++) {
                    instance.receive(pending.get(i), pending.size() - 1 - i);
                }
            }
        });
        return instance;
    }

    /**
     * Sends content to a conversation; the callback gets the id of the stored copy. The push texts
     * are not used: nothing here is pushed.
     */
    public Message sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                               String pushContent, String pushData, final SendMessageCallback callback) {
        final ErrorCode error = checkSend(targetId, content);
        if (error != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(0, error);
                }
            });
            return null;
        }
        final Message sent = MessageServer.send(userId, type, targetId, content);
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(sent.getMessageId());
            }
        });
        return sent;
    }

    /**
     * Attaches the image message, "uploads" it (its remote address becomes the local file's) and
     * sends it.
     */
    public Message sendImageMessage(final Conversation.ConversationType type, final String targetId,
                                    final ImageMessage content, String pushContent, String pushData,
                                    final SendImageMessageCallback callback) {
        final Message message = Message.obtain(targetId, type, content);
        message.setSenderUserId(userId);
        message.setSentStatus(Message.SentStatus.SENDING);
        message.setSentTime(System.currentTimeMillis());
        final ErrorCode error = checkSend(targetId, content);
        post(new Runnable() {
            @Override
            public void run() {
                callback.onAttached(message);
                if (error != null) {
                    message.setSentStatus(Message.SentStatus.FAILED);
                    callback.onError(message, error);
                    return;
                }
                if (content.getRemoteUri() == null) {
                    content.setRemoteUri(content.getLocalUri());
                }
                callback.onProgress(message, 100);
                Message sent = MessageServer.send(userId, type, targetId, content);
                message.setMessageId(sent.getMessageId());
                message.setSentTime(sent.getSentTime());
                message.setSentStatus(Message.SentStatus.SENT);
                callback.onSuccess(message);
            }
        });
        return message;
    }

    /**
     * Up to count messages older than oldestMessageId (-1: the newest), newest first.
     */
    public void getHistoryMessages(final Conversation.ConversationType type, final String targetId,
                                   final int oldestMessageId, final int count,
                                   final ResultCallback<List<Message>> callback) {
        final String id = userId;
        post(new Runnable() {
            @Override
            public void run() {
                if (id == null) {
                    callback.onError(ErrorCode.NOT_CONNECTED);
                } else {
                    callback.onSuccess(MessageServer.history(id, type, targetId, oldestMessageId, count));
                }
            }
        });
    }

    /**
     * The listed conversations, latest first, or null when not connected.
     */
    public List<Conversation> getConversationList(Conversation.ConversationType... types) {
        String id = userId;
        return id == null ? null : MessageServer.conversations(id, types);
    }

    public void getConversationList(final ResultCallback<List<Conversation>> callback) {
        final List<Conversation> conversations = getConversationList();
        post(new Runnable() {
            @Override
            public void run() {
                if (conversations == null) {
                    callback.onError(ErrorCode.NOT_CONNECTED);
                } else {
                    callback.onSuccess(conversations);
                }
            }
        });
    }

    /**
     * Takes the conversation off the list; its messages stay, and a new one lists it again.
     */
    public boolean removeConversation(Conversation.ConversationType type, String targetId) {
        String id = userId;
        return id != null && MessageServer.removeConversation(id, type, targetId);
    }

    public void removeConversation(Conversation.ConversationType type, String targetId,
                                   final ResultCallback<Boolean> callback) {
        final String id = userId;
        final boolean removed = removeConversation(type, targetId);
        post(new Runnable() {
            @Override
            public void run() {
                if (id == null) {
                    callback.onError(ErrorCode.NOT_CONNECTED);
                } else {
                    callback.onSuccess(removed);
                }
            }
        });
    }

    public boolean clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
        String id = userId;
        return id != null && MessageServer.clearUnread(id, type, targetId);
    }

    public boolean deleteMessages(int[] messageIds) {
        String id = userId;
        return id != null && messageIds != null && MessageServer.deleteMessages(id, messageIds);
    }

    /**
     * Hands a message sent to the connected user to the receive listener.
     */
    void receive(Message message, int left) {
        OnReceiveMessageListener listener = receiveMessageListener;
        if (listener != null) {
            listener.onReceived(message, left);
        }
    }

    private ErrorCode checkSend(String targetId, MessageContent content) {
        if (userId == null) {
            return ErrorCode.NOT_CONNECTED;
        }
        if (targetId == null || content == null) {
            return ErrorCode.PARAMETER_ERROR;
        }
        MessageTag tag = content.getClass().getAnnotation(MessageTag.class);
        if (tag == null || !MessageServer.isRegistered(tag.value())) {
            return ErrorCode.UNKNOWN_MESSAGE_TYPE;
        }
        return null;
    }

    private void post(Runnable runnable) {
        synchronized (this) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mainHandler.post(runnable);
    }

    public enum ErrorCode {
        NOT_CONNECTED("未连接到消息服务"),
        PARAMETER_ERROR("参数错误"),
        UNKNOWN_MESSAGE_TYPE("未注册的消息类型");

        private final String message;

        ErrorCode(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    public interface OnReceiveMessageListener {
        /**
         * @param left how many more messages follow in this batch
         */
        boolean onReceived(Message message, int left);
    }

    public static abstract class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public static abstract class SendMessageCallback {
        public abstract void onSuccess(Integer messageId);

        public abstract void onError(Integer messageId, ErrorCode errorCode);
    }

    public static abstract class SendImageMessageCallback {
        public abstract void onAttached(Message message);

        public abstract void onError(Message message, ErrorCode errorCode);

        public abstract void onSuccess(Message message);

        public abstract void onProgress(Message message, int progress);
    }
}
