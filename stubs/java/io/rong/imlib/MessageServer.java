// Stand-in for the Rong IM cloud: a process-wide, in-memory message service behind RongIMClient.
package io.rong.imlib;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps, per user, the conversations with their stored messages and unread counts, and the
 * messages not yet handed to that user. A message goes to the other party of a private
 * conversation, or to every known user but the sender for a group. The user the client is
 * connected as gets it at once through the receive listener; others get it when they connect.
 * Contents travel encoded and are decoded through the registered message types.
 * {@link #send} is also the way for a run or a test to have another user send a message.
 */
public final class MessageServer {

    private static final Map<String, Class<? extends MessageContent>> types = new ConcurrentHashMap<>();
    private static final Map<String, Mailbox> users = new LinkedHashMap<>();
    private static int lastMessageId;
    private static String onlineUserId;

    static {
        register(TextMessage.class);
        register(ImageMessage.class);
        register(VoiceMessage.class);
    }

    private MessageServer() {
    }

    /**
     * Sends content from one user to a conversation and returns the sender's stored copy (or an
     * unstored copy for types that are not kept). Fails on an unregistered content type.
     */
    public static Message send(String senderUserId, Conversation.ConversationType type, String targetId,
                               MessageContent content) {
        if (senderUserId == null || type == null || targetId == null || content == null) {
            throw new IllegalArgumentException("sender, type, target and content are required");
        }
        MessageTag tag = content.getClass().getAnnotation(MessageTag.class);
        if (tag == null || !types.containsKey(tag.value())) {
            throw new IllegalArgumentException("unregistered message type " + content.getClass().getName());
        }
        byte[] data = content.encode();
        long now = System.currentTimeMillis();
        boolean persisted = (tag.flag() & MessageTag.ISPERSISTED) != 0;
        boolean counted = (tag.flag() & MessageTag.ISCOUNTED) == MessageTag.ISCOUNTED;

        List<Message> deliveries = new ArrayList<>();
        Stored own;
        synchronized (MessageServer.class) {
            Mailbox sender = mailbox(senderUserId);
            own = new Stored(++lastMessageId, type, targetId, senderUserId, tag.value(), data, now);
            own.read = true;
            if (persisted) {
                sender.conversation(type, targetId).add(own);
            }

            List<String> recipients = new ArrayList<>();
            if (type == Conversation.ConversationType.PRIVATE) {
                if (!targetId.equals(senderUserId)) {
                    recipients.add(targetId);
                }
            } else {
                for (String userId : users.keySet()) {
                    if (!userId.equals(senderUserId)) {
                        recipients.add(userId);
                    }
                }
            }
            for (String userId : recipients) {
                Mailbox mailbox = mailbox(userId);
                String key = type == Conversation.ConversationType.PRIVATE ? senderUserId : targetId;
                Stored copy = new Stored(++lastMessageId, type, key, senderUserId, tag.value(), data, now);
                if (persisted) {
                    StoredConversation conversation = mailbox.conversation(type, key);
                    conversation.add(copy);
                    if (counted) {
                        conversation.unread++;
                    }
                }
                if (userId.equals(onlineUserId)) {
                    deliveries.add(copy.toMessage());
                } else {
                    mailbox.pending.add(copy);
                }
            }
        }
        // Handed on outside the lock: the receive listener may send in turn.
        for (Message message : deliveries) {
            RongIMClient.getInstance().receive(message, 0);
        }
        return own.toMessage();
    }

    static boolean isRegistered(String objectName) {
        return types.containsKey(objectName);
    }

    static synchronized void register(Class<? extends MessageContent> type) {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        if (tag == null) {
            throw new IllegalArgumentException(type.getName() + " has no @MessageTag");
        }
        try {
            type.getConstructor(byte[].class);
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException(type.getName() + " has no constructor taking byte[]", e);
        }
        types.put(tag.value(), type);
    }

    /**
     * Marks the user as the one online in this process and returns the messages waiting for it,
     * oldest first.
     */
    static synchronized List<Message> goOnline(String userId) {
        onlineUserId = userId;
        Mailbox mailbox = mailbox(userId);
        List<Message> result = new ArrayList<>();
        for (Stored stored : mailbox.pending) {
            result.add(stored.toMessage());
        }
        mailbox.pending.clear();
        return result;
    }

    static synchronized List<Conversation> conversations(String userId, Conversation.ConversationType... filter) {
        List<Conversation> result = new ArrayList<>();
        for (StoredConversation conversation : mailbox(userId).conversations.values()) {
            if (conversation.listed && matches(conversation.type, filter)) {
                result.add(conversation.toConversation());
            }
        }
        Collections.sort(result, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation lhs, Conversation rhs) {
                return Long.compare(rhs.getSentTime(), lhs.getSentTime());
            }
        });
        return result;
    }

    static synchronized boolean removeConversation(String userId, Conversation.ConversationType type, String targetId) {
        StoredConversation conversation = mailbox(userId).conversations.get(key(type, targetId));
        if (conversation == null || !conversation.listed) {
            return false;
        }
        conversation.listed = false;
        return true;
    }

    static synchronized boolean clearUnread(String userId, Conversation.ConversationType type, String targetId) {
        StoredConversation conversation = mailbox(userId).conversations.get(key(type, targetId));
        if (conversation == null) {
            return false;
        }
        conversation.unread = 0;
        for (Stored stored : conversation.messages) {
            stored.read = true;
        }
        return true;
    }

    static synchronized boolean deleteMessages(String userId, int[] messageIds) {
        boolean deleted = false;
        for (StoredConversation conversation : mailbox(userId).conversations.values()) {
            Iterator<Stored> iterator = conversation.messages.iterator();
            while (iterator.hasNext()) {
                Stored stored = iterator.next();
                for (int id : messageIds) {
                    if (stored.messageId == id) {
                        iterator.remove();
                        deleted = true;
                        break;
                    }
                }
            }
        }
        return deleted;
    }

    /**
     * Up to count messages older than oldestMessageId (all when it is negative), newest first.
     */
    static synchronized List<Message> history(String userId, Conversation.ConversationType type, String targetId,
                                              int oldestMessageId, int count) {
        List<Message> result = new ArrayList<>();
        StoredConversation conversation = mailbox(userId).conversations.get(key(type, targetId));
        if (conversation == null) {
            return result;
        }
        for (int i = conversation.messages.size() - 1; i >= 0 && result.size() < count; i--) {
            Stored stored = conversation.messages.get(i);
            if (oldestMessageId < 0 || stored.messageId < oldestMessageId) {
                result.add(stored.toMessage());
            }
        }
        return result;
    }

    private static boolean matches(Conversation.ConversationType type, Conversation.ConversationType[] filter) {
        if (filter == null || filter.length == 0) {
            return true;
        }
        for (Conversation.ConversationType t : filter) {
            if (t == type) {
                return true;
            }
        }
        return false;
    }

    private static Mailbox mailbox(String userId) {
        Mailbox mailbox = users.get(userId);
        if (mailbox == null) {
            mailbox = new Mailbox();
            users.put(userId, mailbox);
        }
        return mailbox;
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type.name() + "/" + targetId;
    }

    private static MessageContent decode(String objectName, byte[] data) {
        Class<? extends MessageContent> type = types.get(objectName);
        try {
            Constructor<? extends MessageContent> constructor = type.getConstructor(byte[].class);
            return constructor.newInstance((Object) data.clone());
        } catch (Exception e) {
            throw new IllegalStateException("cannot decode " + objectName, e);
        }
    }

    private static final class Mailbox {
        final Map<String, StoredConversation> conversations = new LinkedHashMap<>();
        final List<Stored> pending = new ArrayList<>();

        StoredConversation conversation(Conversation.ConversationType type, String targetId) {
            String key = key(type, targetId);
            StoredConversation conversation = conversations.get(key);
            if (conversation == null) {
                conversation = new StoredConversation(type, targetId);
                conversations.put(key, conversation);
            }
            return conversation;
        }
    }

    private static final class StoredConversation {
        final Conversation.ConversationType type;
        final String targetId;
        final List<Stored> messages = new ArrayList<>();
        int unread;
        boolean listed;

        StoredConversation(Conversation.ConversationType type, String targetId) {
            this.type = type;
            this.targetId = targetId;
        }

        void add(Stored message) {
            messages.add(message);
            listed = true;
        }

        Conversation toConversation() {
            Conversation conversation = new Conversation(type, targetId);
            conversation.setUnreadMessageCount(unread);
            if (!messages.isEmpty()) {
                Stored latest = messages.get(messages.size() - 1);
                conversation.setLatestMessage(decode(latest.objectName, latest.data));
                conversation.setLatestMessageId(latest.messageId);
                conversation.setSenderUserId(latest.senderUserId);
                conversation.setObjectName(latest.objectName);
                conversation.setReceivedStatus(new Message.ReceivedStatus(latest.read));
                conversation.setSentStatus(Message.SentStatus.SENT);
                conversation.setSentTime(latest.sentTime);
                conversation.setReceivedTime(latest.sentTime);
            }
            return conversation;
        }
    }

    private static final class Stored {
        final int messageId;
        final Conversation.ConversationType type;
        final String targetId;
        final String senderUserId;
        final String objectName;
        final byte[] data;
        final long sentTime;
        boolean read;

        Stored(int messageId, Conversation.ConversationType type, String targetId, String senderUserId,
               String objectName, byte[] data, long sentTime) {
            this.messageId = messageId;
            this.type = type;
            this.targetId = targetId;
            this.senderUserId = senderUserId;
            this.objectName = objectName;
            this.data = data;
            this.sentTime = sentTime;
        }

        Message toMessage() {
            Message message = Message.obtain(targetId, type, decode(objectName, data));
            message.setMessageId(messageId);
            message.setSenderUserId(senderUserId);
            message.setObjectName(objectName);
            message.setSentStatus(Message.SentStatus.SENT);
            message.setReceivedStatus(new Message.ReceivedStatus(read));
            message.setSentTime(sentTime);
            message.setReceivedTime(sentTime);
            return message;
        }
    }
}
