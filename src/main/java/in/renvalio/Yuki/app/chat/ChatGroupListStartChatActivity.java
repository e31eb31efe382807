/*
 * Fetches the groups the signed-in user has joined and opens a group chat when one is tapped.
 * onCreate wires the list to a UserChatGroupListAdapter, shows the loading view, then calls
 * ChatGroupAPI.findJoinedGroup. The reply turns each ChatGroup into the UserChatGroup row the
 * adapter holds. The click handler reads the group back from that row to build the
 * MessageListActivity intent.
 */
package in.renvalio.Yuki.app.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.ChatGroupAPI;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.chat.ChatGroup;
import in.renvalio.Yuki.data.chat.UserChatGroup;

/**
 * The chat groups the signed-in user has joined. A tapped group opens its group chat.
 */
public class ChatGroupListStartChatActivity extends BaseActivity {

    private UserChatGroupListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_chat_list_start_chat);

        ListView listView = (ListView) findViewById(R.id.listView);
        adapter = new UserChatGroupListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are the UserChatGroups built in the reply below, so the cast holds and
                // getChatGroup() is already set.
                UserChatGroup item = (UserChatGroup) parent.getAdapter().getItem(position);
                Intent intent = new Intent(ChatGroupListStartChatActivity.this, MessageListActivity.class);
                intent.putExtra("chatGroupId", item.getChatGroup().get_id());
                startActivity(intent);
            }
        });

        setUpLoadingView();
        RetrofitAdapter.getInstance().create(ChatGroupAPI.class).findJoinedGroup(new SimpleApiListener<ChatGroup[]>() {
            @Override
            protected void onApiSuccess(ChatGroup[] chatGroups) {
                // When isFinished() is true, the reply returns before it touches the loading view,
                // the toasts or the adapter.
                if (isFinished()) return;
                // Loading ends before the empty check, so an empty reply still clears the loading
                // view.
                finishLoading();
                if (chatGroups == null || chatGroups.length == 0) {
                    showToast("还没有加入群组哦~");
                    return;
                }
                UserChatGroup[] items = new UserChatGroup[chatGroups.length];
                for (int i = 0; i < chatGroups.length; i++) {
                    // The row reaches the group through its membership, as in the search list.
                    if (chatGroups[i].getUserChatGroup() == null) {
                        // A group sent without a membership gets an empty one, so each row has a
                        // UserChatGroup to carry it.
                        chatGroups[i].setUserChatGroup(new UserChatGroup());
                    }
                    // The link goes both ways: groups A with membership M and B without one give
                    // rows M→A and new→B, and tapping row 1 sends B's id.
                    chatGroups[i].getUserChatGroup().setChatGroup(chatGroups[i]);
                    items[i] = chatGroups[i].getUserChatGroup();
                }
                adapter.add(items);
            }

            @Override
            protected void onApiFailure(ApiErrorMessage error) {
                if (isFinished()) return;
                finishLoading();
                showToast(ApiErrorMessage.toString("加载失败 ~", error));
            }
        });
    }
}
