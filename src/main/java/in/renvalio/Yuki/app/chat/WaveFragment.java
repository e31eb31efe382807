/*
 * Shows the chat conversation list: group chats, single users, one merged entry for all strangers,
 * and notification channels, sorted newest first. Each load runs on a new thread. That thread
 * shows the login prompt when nobody is signed in, asks Rong to connect when it is not connected,
 * or fetches Rong's conversation list and, on the UI thread, turns each conversation into a
 * WaveItem using the local DAOs. Events received between onStart and onStop either trigger a full
 * reload or patch one cached conversation in place and re-sort. The conversations field holds the
 * last fetched list, which those patches and deletions share.
 */
package in.renvalio.Yuki.app.chat;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.OnItemLongClick;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.api.ChatGroupAPI;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.app.BaseFragment;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.data.chat.ChatGroup;
import in.renvalio.Yuki.data.chat.ChatMessage;
import in.renvalio.Yuki.data.chat.NotificationChannel;
import in.renvalio.Yuki.data.chat.StrangeWaveItem;
import in.renvalio.Yuki.data.chat.WaveItem;
import in.renvalio.Yuki.event.chat.ConnectedEvent;
import in.renvalio.Yuki.event.chat.NewMessageEvent;
import in.renvalio.Yuki.event.chat.ReloadConversationEvent;
import in.renvalio.Yuki.misc.ChatCounter;
import in.renvalio.Yuki.misc.ChatGroupDao;
import in.renvalio.Yuki.misc.ConversationUtil;
import in.renvalio.Yuki.misc.ProgressDialogHelper;
import in.renvalio.Yuki.misc.ScreenUtil;
import in.renvalio.Yuki.misc.StrangeItemUnreadCountKeeper;
import in.renvalio.Yuki.misc.chat.NotificationChannelDao;
import in.renvalio.Yuki.misc.chat.UserDao;
import in.renvalio.Yuki.rong.Rong;
import in.renvalio.Yuki.view.LoginReminderWindow;
import in.renvalio.Yuki.view.PageListView;
import in.renvalio.Yuki.view.ShareNaviBar;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

/**
 * 浪Fragment
 */
public class WaveFragment extends BaseFragment {
    @Bind(R.id.navi)
    ShareNaviBar naviBar;

    @Bind(R.id.listView)
    PageListView listView;

    @Bind(R.id.ptrLayout)
    PullToRefreshLayout pullToRefreshLayout;

    @Bind(R.id.loginPromot)
    View loginPromot;

    @Bind(R.id.loginPromotImage)
    View loginPromotImage;

    /**
     * Holds the WaveItems shown in the list. sortConversation sorts its backing list in place, and
     * the event handlers change its items directly before notifying it.
     */
    private WaveListAdapter adapter;

    /**
     * Local group store. Loads read from it first, and every group fetched from the API is saved
     * back into it.
     */
    private ChatGroupDao chatGroupDao;
    private UserDao userDao;
    private NotificationChannelDao notificationChannelDao;
    /**
     * Created lazily in setUserVisibleHint on the application instance, so it does not depend on
     * the fragment being attached.
     */
    private ChatCounter chatCounter;
    /**
     * Group API client used by the sync-message handler. loadConversations creates its own local
     * client for placeholder groups.
     */
    private ChatGroupAPI chatGroupAPI;

    /**
     * Last list returned by Rong, or null until the first successful load. A null or empty value
     * makes NewMessageEvent fall back to a full reload.
     */
    private List<Conversation> conversations;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wave, container, false);
        ButterKnife.bind(this, view);

        // Pull-to-refresh and the loading view are set up before anything uses loadingIndicator or
        // pullToRefreshLayout.
        setUpPullToRefreshLayout(pullToRefreshLayout);
        setUpLoadingView(view);

        // The back button inside the loading view's placeholder bar is made fully transparent
        // rather than removed, so it still takes up its space.
        loadingIndicator.findViewById(R.id.fakeNavi).findViewById(R.id.naviBackBtn).setAlpha(0);

        // The DAOs and the adapter are built against getActivity(), so this setup needs the
        // fragment to be attached, which onCreateView ensures.
        chatGroupDao = new ChatGroupDao(getActivity());
        userDao = new UserDao(getActivity());
        notificationChannelDao = new NotificationChannelDao(getActivity());
        chatGroupAPI = RetrofitAdapter.getInstance().create(ChatGroupAPI.class);
        adapter = new WaveListAdapter(getActivity());
        listView.setAdapter(adapter);

        // Signed-in users open StartChatActivity. Signed-out users see the same login reminder as
        // the two login views below.
        naviBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (User.current() != null) {
                    Intent intent = new Intent(getActivity(), StartChatActivity.class);
                    startActivity(intent);
                } else {
                    LoginReminderWindow.init(getActivity()).show("登录后才能开始聊天哦~");
                }
            }
        });

        return view;
    }

    @OnClick(R.id.loginPromotImage)
    void loginPromotImage() {
        LoginReminderWindow.init(getActivity()).show("登录后才能开始聊天哦~");
    }

    @OnClick(R.id.loginButton)
    void loginButton() {
        LoginReminderWindow.init(getActivity()).show("登录后才能开始聊天哦~");
    }

    /**
     * A pull here reloads nothing. It only closes the refresh indicator after 1000 ms, and real
     * reloads come from onStart and the events.
     */
    @Override
    protected void onRefreshStarted(View view) {
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                pullToRefreshLayout.setRefreshComplete();
            }
        }, 1000);
    }

    /**
     * Registering before loadConversations means events posted during the first load are
     * delivered. onStop undoes the registration, so events only reach a started fragment.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        loadConversations();
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Rebuilds the whole list from Rong.
     */
    public void onEventMainThread(ReloadConversationEvent event) {
        loadConversations();
    }

    /**
     * Chooses how much to refresh for each message. A group-sync ChatMessage refreshes only that
     * group's details. Any other ChatMessage, or a private message from a stranger, rebuilds the
     * list. Anything else is copied into the cached conversation with the same target id and the
     * list is re-sorted, with a full reload when nothing matches.
     */
    public void onEventMainThread(NewMessageEvent event) {
        Log.e("####", "NewMessageEvent:");
        // 处理IM消息
        if (event.getMessage().getContent() instanceof ChatMessage) {
            ChatMessage chatMessage = (ChatMessage) event.getMessage().getContent();
            if (chatMessage.getType() == ChatMessage.TYPE_SYSTEM_SYNC_GROUP) {

                // Declared final because the API callback below captures it.
                final String chatGroupId = chatMessage.getBody().getChatGroupId();
                // 更新群组
                chatGroupAPI.show(chatGroupId, new SimpleApiListener<ChatGroup>() {
                    @Override
                    protected void onApiSuccess(ChatGroup chatGroup) {
                        // A null response leaves the list and the local store unchanged.
                        if (chatGroup == null) {
                            return;
                        }

                        // Saved first so the next load finds the group through chatGroupDao.get.
                        chatGroupDao.save(chatGroup);

                        // Linear scan that stops at the first ChatGroup whose id matches.
                        // Placeholder groups whose id is still null are skipped by the null check.
                        for (int i = 0; i < adapter.getCount(); ++i) {
                            if (adapter.getItem(i) instanceof ChatGroup) {
                                ChatGroup item = (ChatGroup) adapter.getItem(i);
                                if (item.get_id() != null && item.get_id().equals(chatGroupId)) {
                                    item.copyFrom(chatGroup);
                                    break;
                                }
                            }
                        }
                        // Runs even when no item matched, which simply redraws the unchanged rows.
                        adapter.notifyDataSetChanged();
                    }
                });

            } else {
                // 其他群消息, 直接更新会话列表
                loadConversations();
            }
        } else if (event.getMessage().getConversationType() == Conversation.ConversationType.PRIVATE
                && ConversationUtil.isFromStranger(event.getMessage().getContent(), event.getMessage().getSenderUserId(), event.getMessage().getTargetId())) {

            // 陌生人消息, 刷新陌生人
            loadConversations();

        } else {
            // 把这条消息更新到会话就行了
            boolean find = false;

            // With no cached list there is nothing to patch, so the else branch reloads
            // everything.
            if (conversations != null && !conversations.isEmpty()) {
                String targetId = event.getMessage().getTargetId();

                for (Conversation conversation : conversations) {
                    // A null target id matches no conversation, so find stays false and the code
                    // below reloads.
                    if (targetId == null || !targetId.equals(conversation.getTargetId())) {
                        continue;
                    }

                    conversation.setLatestMessage(event.getMessage().getContent());
                    conversation.setLatestMessageId(event.getMessage().getMessageId());
                    // Each message adds one to the unread count. For example, a conversation at 2
                    // unread shows 3 after one more message.
                    conversation.setUnreadMessageCount(conversation.getUnreadMessageCount() + 1);
                    // The received time comes from the device clock at handling time, while the
                    // sent time below comes from the message.
                    conversation.setReceivedTime(System.currentTimeMillis());
                    conversation.setSenderUserId(event.getMessage().getSenderUserId());
                    conversation.setObjectName(event.getMessage().getObjectName());
                    conversation.setReceivedStatus(event.getMessage().getReceivedStatus());
                    conversation.setSentStatus(event.getMessage().getSentStatus());
                    conversation.setSentTime(event.getMessage().getSentTime());

                    find = true;
                    break;
                }

                // The message belongs to a conversation that is not in the cache, for example a
                // new chat, so only a full reload can add it.
                if (!find) {
                    loadConversations();
                    return;
                }

                // Re-sorting lets the updated conversation move up the list.
                sortConversation();
            } else {
                loadConversations();
            }
        }
    }

    /**
     * Sorts the adapter's backing list in place by getLastMessageTime, descending. For example,
     * times 100, 300, 200 become 300, 200, 100. Equal times compare as 0, and Collections.sort is
     * stable, so ties keep their current order. It changes adapter data and notifies, so callers
     * run it on the UI thread.
     */
    protected void sortConversation() {
        Collections.sort(adapter.getData(), new Comparator<WaveItem>() {
            @Override
            public int compare(WaveItem lhs, WaveItem rhs) {
                if (lhs.getLastMessageTime() > rhs.getLastMessageTime()) {
                    return -1;
                }
                if (lhs.getLastMessageTime() < rhs.getLastMessageTime()) {
                    return 1;
                }
                return 0;
            }
        });

        adapter.notifyDataSetChanged();
    }

    /**
     * Another trigger for a full reload.
     */
    public void onEventMainThread(ConnectedEvent event) {
        loadConversations();
    }

    /**
     * synchronized covers only creating and starting the thread, which returns at once. The
     * loading itself runs on the new thread, and all adapter work is posted to the list view.
     */
    private synchronized void loadConversations() {
        // 重连
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Signed out: show the login prompt, empty the list and end the loading state. No
                // Rong call is made.
                if (User.current() == null) {
                    setLoginPromotVisible(true);

                    listView.post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.clear();
                            finishLoading();
                        }
                    });

                } else {
                    setLoginPromotVisible(false);

                    // When Rong is not connected, this call only starts a connection and fetches
                    // no list. The list appears on a later reload.
                    if (!Rong.isConnected) {
                        Rong.connect();
                    } else {
                        // 加载会话列表
                        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
                            @Override
                            synchronized public void onSuccess(List<Conversation> cons) {
                                if (cons == null) {
                                    cons = new ArrayList<Conversation>();
                                }
                                conversations = cons;

                                // cons is reassigned above, so the runnable captures this final
                                // copy.
                                final List<Conversation> finalConversations = cons;
                                listView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        pullToRefreshLayout.setRefreshComplete();

                                        // Clearing before rebuilding makes each successful load
                                        // replace the rows rather than append to them.
                                        adapter.clear();

                                        List<WaveItem> lastUserWaves = new ArrayList<WaveItem>(); //新消息

                                        for (Conversation conversation : finalConversations) {
                                            // A group found in the local store is shown at once.
                                            // Otherwise a placeholder ChatGroup holding only the
                                            // conversation is shown, and its details are filled in
                                            // when the API answers.
                                            if (conversation.getConversationType() == Conversation.ConversationType.GROUP) {

                                                String groupId = conversation.getTargetId();

                                                ChatGroup chatGroup = chatGroupDao.get(groupId);
                                                if (chatGroup != null) {
                                                    chatGroup.setConversation(conversation);
                                                    lastUserWaves.add(chatGroup);
                                                } else {
                                                    final ChatGroup fake = new ChatGroup();
                                                    fake.setConversation(conversation);
                                                    lastUserWaves.add(fake);

                                                    // 读取
                                                    ChatGroupAPI chatGroupAPI = RetrofitAdapter.getInstance().create(ChatGroupAPI.class);
                                                    chatGroupAPI.show(groupId, new SimpleApiListener<ChatGroup>() {
                                                        @Override
                                                        protected void onApiSuccess(ChatGroup chatGroup) {
                                                            if (chatGroup != null) {
                                                                // Fields are copied into the placeholder object
                                                                // already in the list, so notifyDataSetChanged shows
                                                                // the real name and icon without a rebuild. Saving
                                                                // the group lets the next load take it from the
                                                                // local store.
                                                                fake.set_id(chatGroup.get_id());
                                                                fake.setUserId(chatGroup.getUserId());
                                                                fake.setName(chatGroup.getName());
                                                                fake.setIcon(chatGroup.getIcon());
                                                                fake.setLevel(chatGroup.getLevel());
                                                                fake.setIntro(chatGroup.getIntro());
                                                                fake.setMemberCount(chatGroup.getMemberCount());
                                                                fake.setUserChatGroup(chatGroup.getUserChatGroup());

                                                                adapter.notifyDataSetChanged();

                                                                chatGroupDao.save(chatGroup);
                                                                Log.e("####", "update Group");
                                                            }
                                                        }
                                                    });
                                                }
                                            } else if (conversation.getConversationType() == Conversation.ConversationType.PRIVATE) {
                                                // Whether a private conversation counts as a
                                                // stranger is decided from its latest message,
                                                // sender and target.
                                                boolean isFromStranger = ConversationUtil.isFromStranger(conversation.getLatestMessage(), conversation.getSenderUserId(), conversation.getTargetId());

                                                if (isFromStranger) {
                                                    // 所有陌生人会话合并为一项
                                                    StrangeWaveItem strangeWaveItem = null;

                                                    for (WaveItem item : lastUserWaves) {
                                                        if (item instanceof StrangeWaveItem) {
                                                            strangeWaveItem = (StrangeWaveItem) item;
                                                        }
                                                    }

                                                    if (strangeWaveItem == null) {
                                                        conversation.setUnreadMessageCount(StrangeItemUnreadCountKeeper.get());
                                                        StrangeWaveItem newStrangeWaveItem = new StrangeWaveItem();
                                                        newStrangeWaveItem.setConversation(conversation);
                                                        lastUserWaves.add(newStrangeWaveItem);
                                                    }
                                                } else {
                                                    // read returns a User synchronously, which may be
                                                    // null, and may also report one to the listener. A
                                                    // reported user is saved and triggers a full reload,
                                                    // so a user missing on this pass can appear on a
                                                    // later one.
                                                    User user = userDao.read(conversation.getTargetId(), true, new SimpleApiListener<User>() {
                                                        @Override
                                                        protected void onApiSuccess(User user) {
                                                            if (user != null) {
                                                                userDao.saveOrUpdate(user);
                                                                loadConversations();
                                                            }
                                                        }
                                                    });

                                                    // With no user, the conversation is left out of this
                                                    // pass.
                                                    if (user != null) {
                                                        user.setConversation(conversation);
                                                        lastUserWaves.add(user);
                                                    }
                                                }
                                            }
                                        }

                                        // Notification channels come from the local store and are
                                        // appended after the conversations. Their position after
                                        // sorting depends on their getLastMessageTime.
                                        lastUserWaves.addAll(notificationChannelDao.getAll());

                                        // Appends to the adapter that was cleared above, then
                                        // sorts newest first before the loading state ends.
                                        adapter.add(lastUserWaves);
                                        sortConversation();
                                        listView.loadingMoreReachEnd();
                                        finishLoading();
                                    }
                                });
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {
                                showToast(errorCode.getMessage());
                                listView.loadingMoreReachEnd();
                                listView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        pullToRefreshLayout.setRefreshComplete();
                                        finishLoading();
                                    }
                                });
                            }
                        });

                    }
                }
            }
        }).start();

    }

    /**
     * The change is posted to loginPromot, so this can be called from the loading thread. When
     * shown, the image is made square at 88% of screen width; for example, a width of 1080 gives
     * (int) 950.4 = 950 px on each side. The cast requires the image's parent to be a
     * LinearLayout.
     */
    protected void setLoginPromotVisible(final boolean visible) {
        loginPromot.post(new Runnable() {
            @Override
            public void run() {
                if (visible) {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) loginPromotImage.getLayoutParams();
                    lp.width = (int) (ScreenUtil.getWidth() * 0.88f);
                    lp.height = (int) (ScreenUtil.getWidth() * 0.88f);

                    loginPromot.setVisibility(View.VISIBLE);
                } else {
                    loginPromot.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Calls super first. Every time the fragment becomes visible to the user, the counter is asked
     * to record a visit, and countVisitIfNeed decides whether it counts.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (chatCounter == null) {
            chatCounter = new ChatCounter(YukiApplication.getInstance());
        }

        if (isVisibleToUser) {
            chatCounter.countVisitIfNeed();
        }
    }

    public static WaveFragment newInstance() {
        return new WaveFragment();
    }

    /**
     * Each item type opens its own screen. A ChatGroup whose id is still null, such as a
     * placeholder not yet filled in, matches no branch, so the tap does nothing.
     */
    @OnItemClick(R.id.listView)
    void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final WaveItem waveItem = (WaveItem) parent.getAdapter().getItem(position);

        if (waveItem instanceof ChatGroup && ((ChatGroup) waveItem).get_id() != null) {
            Intent intent = new Intent(getActivity(), MessageListActivity.class);
            intent.putExtra("chatGroupId", ((ChatGroup) waveItem).get_id());
            if (waveItem.getConversation() != null) {
                // The unread count is handed to the message screen and then set to 0 only on the
                // local Conversation, so the badge clears at once.
                intent.putExtra("unreadCount", waveItem.getConversation().getUnreadMessageCount());
                waveItem.getConversation().setUnreadMessageCount(0);
                adapter.notifyDataSetChanged();
            }
            startActivity(intent);
        } else if (waveItem instanceof User) {
            Intent intent = new Intent(getActivity(), PrivateChatActivity.class);
            intent.putExtra("user", ((User) waveItem));

            // 把未读数置零
            if (waveItem.getConversation() != null) {
                waveItem.getConversation().setUnreadMessageCount(0);
                adapter.notifyDataSetChanged();
            }

            startActivity(intent);
        } else if (waveItem instanceof StrangeWaveItem) {
            Intent intent = new Intent(getActivity(), StrangerWaveActivity.class);
            startActivity(intent);
        } else if (waveItem instanceof NotificationChannel) {
            Intent intent = new Intent(getActivity(), ChatNotificationActivity.class);
            intent.putExtra("channelId", ((NotificationChannel) waveItem).get_id());
            startActivity(intent);
        }
    }

    /**
     * Notification channels cannot be deleted: the press is consumed and no dialog appears.
     */
    @OnItemLongClick(R.id.listView)
    boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        final WaveItem waveItem = (WaveItem) parent.getAdapter().getItem(position);

        if (waveItem instanceof NotificationChannel) {
            return true;
        }

        // Asks for confirmation before deleting. Only ChatGroup and User items are mapped to a
        // Rong removeConversation call, each by its id and conversation type.
        ProgressDialogHelper.showConfirmAlert(getActivity(), "确定要删除当前会话吗？", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RongIMClient.ResultCallback<Boolean> callback = new RongIMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        // On success the item leaves the adapter and its conversation leaves the
                        // cached list, so later message patches cannot find it.
                        adapter.remove(waveItem);
                        showToast("删除成功", true);

                        if (conversations != null) {
                            if (waveItem.getConversation() != null) {
                                conversations.remove(waveItem.getConversation());
                            }
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        showToast("删除失败", true);
                    }
                };

                if (waveItem instanceof ChatGroup) {
                    RongIMClient.getInstance().removeConversation(Conversation.ConversationType.GROUP, ((ChatGroup) waveItem).get_id(), callback);
                } else if (waveItem instanceof User) {
                    RongIMClient.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, ((User) waveItem).get_id(), callback);
                }
            }
        });

        // Returning true consumes the long press, so no item click follows it.
        return true;
    }
}
