/*
 * Shows the signed-in user's recent chat conversations as a list of users and chat groups, and
 * opens the chosen one before finishing, passing along any pending "message" extra.
 * loadConversations fetches the list from the Rong IM client on a background thread, resolves each
 * conversation to a User or ChatGroup from local DAOs or the server, and posts the adapter update
 * to the UI thread. Between onStart and onStop the activity listens on EventBus: reload and
 * connect events refetch, while new-message events patch the matching conversation in place and
 * re-sort. The conversations field is shared by the fetch callback and the new-message handler.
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
import in.renvalio.Yuki.api.ChatGroupAPI;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.data.chat.ChatGroup;
import in.renvalio.Yuki.data.chat.ChatMessage;
import in.renvalio.Yuki.data.chat.WaveItem;
import in.renvalio.Yuki.event.chat.ConnectedEvent;
import in.renvalio.Yuki.event.chat.NewMessageEvent;
import in.renvalio.Yuki.event.chat.ReloadConversationEvent;
import in.renvalio.Yuki.misc.ChatGroupDao;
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

public class LatestWaveActivity extends BaseActivity {

    /**
     * Holds the WaveItem rows shown in listView; each load clears it and adds a fresh list, and
     * new messages re-sort it in place.
     */
    private WaveListAdapter adapter;
    @Bind(R.id.listView)
    PageListView listView;
    @Bind(R.id.ptrLayout)
    PullToRefreshLayout pullToRefreshLayout;

    @OnItemClick(R.id.listView)
    void onItemClick(AdapterView<?> parent, View view, int position, long id){
        // Rows are WaveItems; a ChatGroup without an _id, or any other type, opens nothing and
        // only loses the message extra below.
        WaveItem item = (WaveItem) parent.getAdapter().getItem(position);
        if(item instanceof ChatGroup && ((ChatGroup) item).get_id() != null){
            Intent intent = new Intent(LatestWaveActivity.this, MessageListActivity.class);
            intent.putExtra("chatGroupId", ((ChatGroup) item).get_id());
            // Forwards the text this activity was started with, if any, to the chosen chat.
            if(getIntent().getStringExtra("message") != null)
                intent.putExtra("message", getIntent().getStringExtra("message"));
            if(item.getConversation() != null)
                intent.putExtra("unreadCount", item.getConversation().getUnreadMessageCount());
            startActivity(intent);
            // Finishing means leaving the chat does not come back to this chooser.
            LatestWaveActivity.this.finish();
        } else if (item instanceof User) {
            Intent intent = new Intent(LatestWaveActivity.this, PrivateChatActivity.class);
            intent.putExtra("user", (User) item);
            if(getIntent().getStringExtra("message") != null)
                intent.putExtra("message", getIntent().getStringExtra("message"));
            startActivity(intent);
            LatestWaveActivity.this.finish();
        }
        // Runs for every click, even one that opened nothing, so a forwarded message is handed on
        // at most once from this intent.
        getIntent().removeExtra("message");
    }
    @Bind(R.id.navi)
    ShareNaviBar naviBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wave);
        ButterKnife.bind(this);
        StrangeItemUnreadCountKeeper.clear();

        setUpPullToRefreshLayout(pullToRefreshLayout);
        setUpLoadingView();
        // The DAOs and adapter must exist before onStart calls loadConversations, whose UI-thread
        // step reads them.
        chatGroupDao = new ChatGroupDao(this);
        userDao = new UserDao(this);
        adapter = new WaveListAdapter(this);
        listView.setAdapter(adapter);
        naviBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), StartChatActivity.class);
                startActivity(intent);
            }
        });
        // The right button's listener is set but the button is hidden, so its click cannot fire
        // while it stays hidden.
        naviBar.setRightVisible(false);
        naviBar.setTitle("选择");
    }

    @Override
    protected void onRefreshStarted(View view) {
        // A pull only shows the spinner for one second; it does not refetch, because loading is
        // driven by the lifecycle and EventBus events.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                pullToRefreshLayout.setRefreshComplete();
            }
        }, 1000);

    }

    private ChatGroupDao chatGroupDao;
    private UserDao userDao;
    /**
     * Last list returned by getConversationList. The same Conversation objects are attached to the
     * adapter rows, so mutating them in the new-message handler changes what those rows show.
     */
    private List<Conversation> conversations;
    @Override
    public void onStart(){
        super.onStart();

        // Events are delivered only between onStart and onStop; onStart also reloads, so returning
        // to the screen refreshes the list.
        EventBus.getDefault().register(this);

        loadConversations();

    }

    @Override
    public void onStop(){
        super.onStop();
        EventBus.getDefault().unregister(this);

    }

    public void onEventMainThread(ReloadConversationEvent event){
        loadConversations();
    }

    public void onEventMainThread(NewMessageEvent event){
        // Messages whose content is a ChatMessage change nothing here.
        if(event.getMessage().getContent() instanceof ChatMessage)
            return;
        // With no cached conversations, or with a target id that matches none of them, the handler
        // falls back to a full reload.
        if(conversations != null && !conversations.isEmpty()){
            boolean updated = false;
            String targetId = event.getMessage().getTargetId();
            for (Conversation conversation:conversations) {
                if(targetId != null && targetId.equals(conversation.getTargetId())){
                    conversation.setLatestMessage(event.getMessage().getContent());
                    conversation.setLatestMessageId(event.getMessage().getMessageId());
                    // Counts the message as unread and stamps the local receive time; sentTime
                    // below is what the sort uses.
                    conversation.setUnreadMessageCount(conversation.getUnreadMessageCount() + 1);
                    conversation.setReceivedTime(System.currentTimeMillis());
                    conversation.setSenderUserId(event.getMessage().getSenderUserId());
                    conversation.setObjectName(event.getMessage().getObjectName());
                    conversation.setReceivedStatus(event.getMessage().getReceivedStatus());
                    conversation.setSentStatus(event.getMessage().getSentStatus());
                    conversation.setSentTime(event.getMessage().getSentTime());
                    updated = true;
                    // Only the first conversation with that target id is updated.
                    break;
                }
            }
            if(updated){
                // Newest sentTime first. Rows without a conversation sink to the end. Equal times
                // compare as 0.
                Collections.sort(adapter.getData(), new Comparator<WaveItem>() {
                    @Override
                    public int compare(WaveItem lhs, WaveItem rhs) {
                        if(lhs.getConversation() == null)
                            return rhs.getConversation() == null ? 0 : 1;
                        if(rhs.getConversation() == null)
                            return -1;
                        if(lhs.getConversation().getSentTime() == rhs.getConversation().getSentTime())
                            return 0;
                        // Example: sentTime 200 against 100 returns -1, so the 200 row is placed
                        // first.
                        return lhs.getConversation().getSentTime() > rhs.getConversation().getSentTime() ? -1 : 1;
                    }
                });
                // The rows share the Conversation objects just mutated, so a redraw shows the new
                // latest message and unread count without refetching.
                adapter.notifyDataSetChanged();
            } else {
                loadConversations();
            }
        } else {
            loadConversations();
        }
    }

    public void onEventMainThread(ConnectedEvent event){
        loadConversations();
    }

    /**
     * synchronized covers only creating and starting the thread, which returns at once; the work
     * inside the thread runs outside that lock.
     */
    private synchronized void loadConversations(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Without a signed-in user the list is emptied and the loading view is closed.
                if(User.current() == null){
                    listView.post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.clear();
                            finishLoading();
                        }
                    });
                } else {
                    // When not connected, this load stops after asking Rong to connect, without
                    // finishing loading; a later ConnectedEvent calls loadConversations again.
                    if(!Rong.isConnected){
                        Rong.connect();
                        return;
                    }
                    RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
                        @Override
                        public synchronized void onSuccess(List<Conversation> conversations) {
                            // A null result is treated as an empty list, so the screen still
                            // clears and finishes loading.
                            if(conversations == null)
                                conversations = new ArrayList<>();

                            LatestWaveActivity.this.conversations = conversations;
                            final List<Conversation> finalConversations = conversations;
                            // The adapter and views are touched only inside listView.post, on the
                            // UI thread.
                            listView.post(new Runnable() {
                                @Override
                                public void run() {
                                    pullToRefreshLayout.setRefreshComplete();
                                    adapter.clear();
                                    List<WaveItem> result = new ArrayList<>();
                                    for (final Conversation conversation:finalConversations) {
                                        if(conversation.getConversationType() == Conversation.ConversationType.PRIVATE){
                                            // A row is added only when read returns a non-null
                                            // user; when the listener later receives a user, it is
                                            // saved and the whole list is reloaded so the user can
                                            // be found on the next pass.
                                            User user = userDao.read(conversation.getTargetId(), true, new SimpleApiListener<User>() {
                                                @Override
                                                protected void onApiSuccess(User object) {
                                                    if(object != null){
                                                        userDao.saveOrUpdate(object);
                                                        loadConversations();
                                                    }
                                                }
                                            });
                                            if(user != null) {
                                                user.setConversation(conversation);
                                                result.add(user);
                                            }
                                        } else if(conversation.getConversationType() == Conversation.ConversationType.GROUP){
                                            final String groupId = conversation.getTargetId();
                                            // Groups found in chatGroupDao are added now; unknown
                                            // ones are fetched from the server and appended when
                                            // the reply arrives.
                                            final ChatGroup chatGroup = chatGroupDao.get(groupId);
                                            if(chatGroup != null){
                                                chatGroup.setConversation(conversation);
                                                result.add(chatGroup);
                                            } else {
                                                RetrofitAdapter.getInstance().create(ChatGroupAPI.class).show(groupId, new SimpleApiListener<ChatGroup>() {
                                                    @Override
                                                    protected void onApiSuccess(ChatGroup object) {
                                                        if(object != null){
                                                            //这个ChatGroup只是用来显示用,需要把最近的消息设置进来.
                                                            ChatGroup chatGroup = new ChatGroup();
                                                            chatGroup.setConversation(conversation);
                                                            chatGroup.set_id(object.get_id());
                                                            chatGroup.setUserId(object.getUserId());
                                                            chatGroup.setName(object.getName());
                                                            chatGroup.setIcon(object.getIcon());
                                                            chatGroup.setLevel(object.getLevel());
                                                            chatGroup.setIntro(object.getIntro());
                                                            chatGroup.setMemberCount(object.getMemberCount());
                                                            chatGroup.setUserChatGroup(object.getUserChatGroup());
                                                            // This reply arrives after adapter.add(result) below
                                                            // has already run; the group is appended to that
                                                            // same result list and the list is asked to redraw.
                                                            result.add(chatGroup);
                                                            adapter.notifyDataSetChanged();

                                                            // Saving the fetched group lets later loads find it
                                                            // in chatGroupDao and attach the conversation
                                                            // directly.
                                                            chatGroupDao.save(object);
                                                        }
                                                    }
                                                });
                                            }
                                        }
                                    }
                                    // Rows keep the order Rong returned the conversations in; only
                                    // the new-message handler re-sorts them.
                                    adapter.add(result);
                                    // All conversations come from one call, so paging is marked as
                                    // finished at once.
                                    listView.loadingMoreReachEnd();
                                    finishLoading();
                                }
                            });
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            // On error the current rows are kept, the error message is shown as a
                            // toast, and loading ends.
                            final String message = errorCode.getMessage();
                            listView.post(new Runnable() {
                                @Override
                                public void run() {
                                    showToast(message);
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
