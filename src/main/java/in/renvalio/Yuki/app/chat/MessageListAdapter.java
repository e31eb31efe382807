/*
 * Backs a chat message list, holding the Message objects it shows in memory. Messages sent by the
 * signed-in user are drawn with ChatRightView and all others with ChatLeftView. getView gives each
 * row its message plus the one before it, and starts a lookup of the sender. add and addAll drop
 * anything that is not a text, image or voice message, and every change calls
 * notifyDataSetChanged.
 */
package in.renvalio.Yuki.app.chat;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.misc.chat.UserDao;
import in.renvalio.Yuki.view.ChatLeftView;
import in.renvalio.Yuki.view.ChatRightView;
import in.renvalio.Yuki.view.ChatView;

import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MessageListAdapter extends BaseAdapter {

    /**
     * View type ids. getViewTypeCount returns 2 so the list recycles left and right rows
     * separately.
     */
    private static final int VIEW_TYPE_LEFT = 0;
    private static final int VIEW_TYPE_RIGHT = 1;

    private Activity activity;
    private boolean showNickname;
    private List<Message> messages;
    private User currentUser;

    private UserDao userDao;

    public MessageListAdapter(Activity activity, boolean showNickname) {
        this.messages = new ArrayList<>();
        this.activity = activity;
        this.currentUser = User.current();
        this.userDao = new UserDao(activity);
        this.showNickname = showNickname;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        Message message = (Message) getItem(position);
        // A row goes right only when its sender id equals the current user's id; every other row
        // goes left.
        return currentUser.get_id().equals(message.getSenderUserId()) ? VIEW_TYPE_RIGHT : VIEW_TYPE_LEFT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view already has this row's type, because the list only passes back views
        // whose type getItemViewType reported for the position.
        if(convertView == null) {
            int type = getItemViewType(position);
            if (type == VIEW_TYPE_LEFT) {
                convertView = new ChatLeftView(activity);
            } else { // VIEW_TYPE_RIGHT
                convertView = new ChatRightView(activity);
            }
        }

        ChatView chatView = (ChatView) convertView;
        // The hosting activity must implement ChatView.ChatActionCallback, or this cast throws
        // ClassCastException.
        chatView.setChatActionCallback((ChatView.ChatActionCallback) activity);
        Message lastMessage = null;
        // Row 0 has no earlier message, so setUp receives null as the previous message there.
        if(position > 0) {
            lastMessage = (Message) getItem(position - 1);
        }
        Message chatMessage = (Message) getItem(position);
        // The sender is looked up on every bind. When a non-null user comes back, it is saved
        // through UserDao and the whole list is redrawn so rows pick up the stored details.
        userDao.read(chatMessage.getSenderUserId(), true, new SimpleApiListener<User>() {
            @Override
            protected void onApiSuccess(User user) {
                if (user != null) {
                    userDao.saveOrUpdate(user);
                    notifyDataSetChanged();
                }
            }
        });
        chatView.setUp(chatMessage, lastMessage, showNickname, activity);

        return convertView;
    }

    public void add(Message message) {
        if (shouldDisplay(message)) {
            messages.add(message);
            notifyDataSetChanged();
        }
    }

    protected boolean shouldDisplay(Message message) {
        return message != null &&
                (message.getContent() instanceof TextMessage
                        || message.getContent() instanceof ImageMessage
                        || message.getContent() instanceof VoiceMessage
                );
    }

    public void clear() {
        messages.clear();
        notifyDataSetChanged();
    }

    public void addAll(int i, List<Message> chatMessages) {
        // The caller's list is filtered in place through its iterator, so it must support remove.
        // That same list object is then inserted starting at index i.
        Iterator<Message> iterator = chatMessages.iterator();
        while(iterator.hasNext()) {
            Message item = iterator.next();
            if (!shouldDisplay(item)) {
                Log.d("mzulev5", "remove msg item");
                iterator.remove();
            }
        }
        messages.addAll(i, chatMessages);
        notifyDataSetChanged();
    }

    public void remove(Message item) {
        messages.remove(item);
        notifyDataSetChanged();
    }

    /**
     * Returns the id of the message at index 0, or -1 when no messages are held.
     */
    public int getLastMessageId() {
        if (messages == null || messages.isEmpty()) {
            return -1;
        } else {
            return messages.get(0).getMessageId();
        }
    }

}
