/*
 * Lists private conversations whose latest message ConversationUtil judges to come from a
 * stranger, each shown as a User row carrying its Conversation. Each time the screen starts it
 * registers with EventBus and calls loadConversations, which asks RongIMClient for the
 * conversation list off the UI thread, then rebuilds the rows on the UI thread through
 * listView.post. While registered, reload events, connect events and new-message events whose
 * content is not a ChatMessage refresh the list. A new message for a held conversation updates
 * that Conversation in place and re-sorts instead of reloading. The conversations field holds the
 * last returned list and is shared by loading and event handling.
 */
package in.renvalio.Yuki.app.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnItemClick;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.data.chat.ChatMessage;
import in.renvalio.Yuki.data.chat.WaveItem;
import in.renvalio.Yuki.event.chat.ConnectedEvent;
import in.renvalio.Yuki.event.chat.NewMessageEvent;
import in.renvalio.Yuki.event.chat.ReloadConversationEvent;
import in.renvalio.Yuki.misc.ConversationUtil;
import in.renvalio.Yuki.misc.StrangeItemUnreadCountKeeper;
import in.renvalio.Yuki.misc.chat.UserDao;
import in.renvalio.Yuki.rong.Rong;
import in.renvalio.Yuki.view.PageListView;
import in.renvalio.Yuki.view.ShareNaviBar;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class StrangerWaveActivity extends BaseActivity {

    @Bind(R.id.navi)
    ShareNaviBar naviBar;
    @Bind(R.id.listView)
    PageListView listView;
    @Bind(R.id.ptrLayout)
    PullToRefreshLayout pullToRefreshLayout;

    private UserDao userDao;
    private WaveListAdapter adapter;
    /**
     * Set inside onSuccess before the UI update is posted; null until the first successful load,
     * and an empty list when the callback delivered null.
     */
    private List<Conversation> conversations;

    /**
     * Only rows that are User instances open a chat, with the tapped User passed to
     * PrivateChatActivity under the extra key "user"; other WaveItem kinds do nothing.
     */
    @OnItemClick(R.id.listView)
    void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        WaveItem item = (WaveItem) adapterView.getAdapter().getItem(position);
        if (item instanceof User) {
            Intent intent = new Intent(StrangerWaveActivity.this, PrivateChatActivity.class);
            intent.putExtra("user", (User) item);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wave);
        ButterKnife.bind(this);

        // The stranger unread count is reset as soon as this list is opened.
        StrangeItemUnreadCountKeeper.clear();

        setUpPullToRefreshLayout(pullToRefreshLayout);
        setUpLoadingView();

        userDao = new UserDao(this);
        adapter = new WaveListAdapter(this);
        listView.setAdapter(adapter);
        // The navigation bar's right button opens StartChatActivity.
        naviBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), StartChatActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onRefreshStarted(View view) {
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                pullToRefreshLayout.setRefreshComplete();
            }
        }, 1000L);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop means events are handled only between start
        // and stop; the load right after covers anything missed while stopped.
        EventBus.getDefault().register(this);
        loadConversations();
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(ReloadConversationEvent event) {
        loadConversations();
    }

    /**
     * When the list is null or empty, or no held conversation has the message's target id, the
     * handler falls back to a full reload.
     */
    public void onEventMainThread(NewMessageEvent event) {
        if (event.getMessage().getContent() instanceof ChatMessage) {
            return;
        }

        boolean isUpdated = false;
        if (conversations == null || conversations.isEmpty()) {
            loadConversations();
        } else {

            String targetId = event.getMessage().getTargetId();
            for (Conversation conversation : conversations) {
                // The first conversation with the same target id takes the message's content, ids,
                // statuses and sent time, and its unread count goes up by one. The received time
                // is set from the local clock rather than from the message.
                if (targetId != null && targetId.equals(conversation.getTargetId())) {
                    conversation.setLatestMessage(event.getMessage().getContent());
                    conversation.setLatestMessageId(event.getMessage().getMessageId());
                    conversation.setUnreadMessageCount(conversation.getUnreadMessageCount() + 1);
                    conversation.setReceivedTime(System.currentTimeMillis());
                    conversation.setSenderUserId(event.getMessage().getSenderUserId());
                    conversation.setObjectName(event.getMessage().getObjectName());
                    conversation.setReceivedStatus(event.getMessage().getReceivedStatus());
                    conversation.setSentStatus(event.getMessage().getSentStatus());
                    conversation.setSentTime(event.getMessage().getSentTime());
                    isUpdated = true;
                    break;
                }
            }
            if (isUpdated) {
                // The adapter's rows are sorted, not the conversations list; each User row holds
                // the Conversation set on it when the list was built. Rows come newest sentTime
                // first and rows without a conversation last: for sentTimes 100 and 200 the
                // comparator returns 1, placing the 100 row after the 200 row.
                Collections.sort(adapter.getData(), new Comparator<WaveItem>() {
                    @Override
                    public int compare(WaveItem lhs, WaveItem rhs) {
                        int result = -1;
                        if (lhs.getConversation() == null) {
                            result = rhs.getConversation() == null ? 0 : 1;
                        } else if (rhs.getConversation() != null && lhs.getConversation().getSentTime() <= rhs.getConversation().getSentTime()) {
                            result = lhs.getConversation().getSentTime() == rhs.getConversation().getSentTime() ? 0 : 1;
                        }
                        return result;
                    }
                });
                adapter.notifyDataSetChanged();
            } else {
                loadConversations();
            }
        }
    }

    public void onEventMainThread(ConnectedEvent event) {
        loadConversations();
    }

    /**
     * Each call starts a new thread. With no current user the adapter is emptied. When Rong is not
     * connected nothing happens here, and the ConnectedEvent handler calls this again once a
     * connection is reported.
     */
    private synchronized void loadConversations() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (User.current() == null) {
                    // All adapter and view changes are posted to listView so they run on the UI
                    // thread.
                    listView.post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.clear();
                            finishLoading();
                        }
                    });
                    return;
                }
                if (Rong.isConnected) {
                    RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
                        @Override
                        public synchronized void onSuccess(List<Conversation> conversations) {
                            // A null result becomes an empty list, so both the loop below and the
                            // new-message handler get a non-null list.
                            if (conversations == null)
                                conversations = new ArrayList<Conversation>();
                            StrangerWaveActivity.this.conversations = conversations;
                            final List<Conversation> finalConversations = conversations;
                            listView.post(new Runnable() {
                                @Override
                                public void run() {
                                    pullToRefreshLayout.setRefreshComplete();
                                    adapter.clear();
                                    List<WaveItem> results = new ArrayList<>();

                                    // Only PRIVATE conversations that
                                    // ConversationUtil.isFromStranger accepts become rows.
                                    for (Conversation conversation : finalConversations) {
                                        if (conversation.getConversationType() == Conversation.ConversationType.PRIVATE) {

                                            if (ConversationUtil.isFromStranger(conversation.getLatestMessage(), conversation.getSenderUserId(), conversation.getTargetId())) {
                                                // A conversation is shown only when read returns a
                                                // User at once. When the listener later receives
                                                // non-null data, a new load is started and the user
                                                // is saved.
                                                User user = userDao.read(conversation.getTargetId(), true, new SimpleApiListener<User>() {
                                                    @Override
                                                    protected void onApiSuccess(User data) {
                                                        if (data != null) {
                                                            loadConversations();
                                                            userDao.saveOrUpdate(data);
                                                        }
                                                    }
                                                });

                                                if (user != null) {
                                                    user.setConversation(conversation);
                                                    results.add(user);
                                                }
                                            }
                                        }
                                    }
                                    // Each load brings the whole list, so the list is marked as at
                                    // its end and no further pages are requested.
                                    adapter.add(results);
                                    listView.loadingMoreReachEnd();
                                    finishLoading();
                                }
                            });
                        }

                        // On error, the refresh indicator and loading view are completed on the UI
                        // thread; the message is shown as a toast.
                        @Override
                        public void onError(final RongIMClient.ErrorCode errorCode) {
                            listView.post(new Runnable() {
                                @Override
                                public void run() {
                                    showToast(errorCode.getMessage());
                                    pullToRefreshLayout.setRefreshComplete();
                                    listView.loadingMoreReachEnd();
                                    finishLoading();
                                }
                            });
                        }
                    });
                }
            }
        }).start();
    }
}
