/*
 * Shows a chat group's members in a paged, pull-to-refresh list, and lets the group's owner or an
 * admin remove members or change admin rights from a long-press menu. onCreate reads the group id
 * from the intent and fetches the group, caching it in ChatGroupDao; that cache feeds the title
 * and the later permission checks. loadMembers fetches 20 members per call, starting at offset 0
 * when the shared refresh flag is set and after the rows already shown otherwise.
 * setUpMemberListAdapter then rebuilds the adapter from the merged list. Last-active times are
 * read from UserChatGroupDao on each load and written back in onDestroy.
 */
package in.renvalio.Yuki.app.chat;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnItemClick;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.ChatGroupAPI;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.chat.ChatGroup;
import in.renvalio.Yuki.data.chat.UserChatGroup;
import in.renvalio.Yuki.misc.ChatGroupDao;
import in.renvalio.Yuki.misc.ProgressDialogHelper;
import in.renvalio.Yuki.view.PageListView;
import in.renvalio.Yuki.view.ShareNaviBar;

import java.util.ArrayList;
import java.util.Arrays;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class ChatGroupMemberListActivity extends BaseActivity {
    private ChatGroupAPI chatGroupAPI;
    private String chatGroupId;
    private ChatGroupDao chatGroupDao;
    private UserChatGroupDao userChatGroupDao;
    private MemberListAdapter adapter;
    /**
     * When true, the next loadMembers starts at offset 0 and replaces the list; it is set back to
     * false only after a successful reload.
     */
    private boolean refresh;
    @Bind(R.id.ptrLayout) PullToRefreshLayout pullToRefreshLayout;
    @Bind(R.id.listView) PageListView listView;
    @Bind(R.id.navi) ShareNaviBar naviBar;

    @OnItemClick(R.id.listView)
    void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        UserChatGroup userChatGroup = (UserChatGroup)adapterView.getAdapter().getItem(i);
        Intent intent = new Intent(this, PrivateChatActivity.class);
        intent.putExtra("user", userChatGroup.getUser());
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_group_member_list);
        ButterKnife.bind(this);

        setUpPullToRefreshLayout(pullToRefreshLayout);

        adapter = new MemberListAdapter(this);
        listView.setAdapter(adapter);

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
                showOperationDialog(adapterView, view, position, l);
                // Returning true consumes the long press, so the ordinary item click that opens a
                // private chat does not fire as well.
                return true;
            }
        });

        // Unless a refresh is still pending, refresh is false here, so the load appends after the
        // current row count.
        listView.setLoadNextListener(new PageListView.OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                loadMembers();
            }
        });

        chatGroupId = getIntent().getStringExtra("chatGroupId");
        userChatGroupDao = new UserChatGroupDao(getApplicationContext());
        chatGroupDao = new ChatGroupDao(getApplicationContext());
        chatGroupAPI = RetrofitAdapter.getInstance().create(ChatGroupAPI.class);
        // The member count in the title and the cached group both come from this call;
        // showOperationDialog reads that cache, so long presses do nothing while no group for this
        // id is cached.
        chatGroupAPI.show(chatGroupId, new SimpleApiListener<ChatGroup>() {
            @Override
            protected void onApiSuccess(ChatGroup chatGroup) {
                if (chatGroup != null) {
                    naviBar.setTitle("群成员列表(" + chatGroup.getMemberCount() + ")");
                    chatGroupDao.save(chatGroup);
                }
            }
        });
        naviBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the invite screen depends on the same visibility flag set below, so taps
                // on a hidden right button are ignored.
                if (naviBar.isRightTextVisible()) {
                    Intent intent = new Intent(getApplicationContext(), InviteActivity.class);
                    intent.putExtra("chatGroupId", chatGroupId);
                    startActivity(intent);
                }
            }
        });

        Intent intent = getIntent();
        String userChatGroup = intent.getStringExtra("userChatGroup");
        // The invite button is shown only when the caller passed no userChatGroup extra.
        naviBar.setRightTextVisible(userChatGroup == null);

        // Setting refresh before the first load makes it start at offset 0 and clear the adapter
        // when the reply arrives.
        refresh = true;
        loadMembers();
    }

    /**
     * Builds a long-press menu for one member, but only when the viewer's cached membership is
     * owner or admin. The owner sees remove plus an admin toggle, while an admin sees only remove,
     * and each choice asks for confirmation before calling the server.
     */
    private void showOperationDialog(AdapterView<?> adapterView, View view, int position, long id) {
        ChatGroup chatGroup = chatGroupDao.get(chatGroupId);
        if (chatGroup == null || chatGroup.getUserChatGroup() == null
                || (!chatGroup.getUserChatGroup().isOwner() && !chatGroup.getUserChatGroup().isAdmin()))
            return;

        final UserChatGroup userChatGroup = (UserChatGroup)adapterView.getAdapter().getItem(position);
        // Admins cannot manage other admins or the owner; nobody can manage the owner
        if (chatGroup.getUserChatGroup().isAdmin() && (userChatGroup.isAdmin() || userChatGroup.isOwner()))
            return;
        if (userChatGroup.isOwner())
            return;

        // Captured when the menu opens, so the second item's label and its action both follow the
        // member's role as it was at long-press time.
        final boolean isAdmin = userChatGroup.isAdmin();

        final Dialog dialog = new Dialog(this, R.style.alert_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View v = getLayoutInflater().inflate(R.layout.element_listview, null);
        dialog.setContentView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        final ListView listView = (ListView) v.findViewById(R.id.listView);
        String[] items;
        if (chatGroup.getUserChatGroup().isOwner())
            items = new String[] { "移除该成员", isAdmin ? "撤销管理员" : "设置为管理员" };
        else
            items = new String[] { "移除该成员" };
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, R.layout.element_textview, R.id.textView, items);
        listView.setAdapter(arrayAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Position 0 is always removal; position 1 exists only in the owner's menu and
                // grants or revokes admin depending on isAdmin.
                if (position == 0) {
                    ProgressDialogHelper.showConfirmAlert(ChatGroupMemberListActivity.this, "要移除该用户吗？%>_<%", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            chatGroupAPI.quit(chatGroupId, userChatGroup.getUser().get_id(), new SimpleApiListener<UserChatGroup>() {
                                @Override
                                protected void onApiSuccess(UserChatGroup data) {
                                    // Removal updates the list locally instead of reloading.
                                    // ArrayList.remove(Object) drops the first row equal to the
                                    // returned member and leaves the list unchanged if none
                                    // matches, and the rebuild recomputes the section positions.
                                    ArrayList<UserChatGroup> users = new ArrayList<>(adapter.getData());
                                    users.remove(data);
                                    UserChatGroup[] userChatGroups = new UserChatGroup[users.size()];
                                    setUpMemberListAdapter(users.toArray(userChatGroups));
                                }
                            });
                        }
                    });
                } else if (position == 1) {
                    if (isAdmin) {
                        ProgressDialogHelper.showConfirmAlert(ChatGroupMemberListActivity.this, "要撤销该管理员吗？%>_<%", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                chatGroupAPI.removeChatGroupAdmin(chatGroupId, userChatGroup.getUser().get_id(), new SimpleApiListener<UserChatGroup>() {
                                    @Override
                                    protected void onApiSuccess(UserChatGroup data) {
                                        // A role change alters which section the member belongs
                                        // to, so the whole list is reloaded from offset 0 rather
                                        // than patched.
                                        refresh = true;
                                        loadMembers();
                                    }

                                    @Override
                                    protected void onApiFailure(ApiErrorMessage errorMessage) {
                                        showToast(errorMessage.getDescription(), true);
                                    }
                                });
                            }
                        });
                    } else {
                        ProgressDialogHelper.showConfirmAlert(ChatGroupMemberListActivity.this, "要设置该管理员吗？%>_<%", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                chatGroupAPI.setChatGroupAdmin(chatGroupId, userChatGroup.getUser().get_id(), new SimpleApiListener<UserChatGroup>() {
                                    @Override
                                    protected void onApiSuccess(UserChatGroup data) {
                                        refresh = true;
                                        loadMembers();
                                    }

                                    @Override
                                    protected void onApiFailure(ApiErrorMessage errorMessage) {
                                        showToast(errorMessage.getDescription(), true);
                                    }
                                });
                            }
                        });
                    }
                }
                // The menu closes right after a choice, before the user answers the confirmation.
                if (dialog.isShowing())
                    dialog.cancel();
            }
        });
        dialog.show();
    }

    private void showOrHideInviteButton() {
        chatGroupAPI.show(chatGroupId, new SimpleApiListener<ChatGroup>() {
            @Override
            protected void onApiSuccess(ChatGroup chatGroup) {
                if (chatGroup != null && chatGroup.getUserChatGroup() != null)
                    naviBar.setRightTextVisible(chatGroup.getUserChatGroup().isOwner());
            }
        });
    }

    private void loadMembers() {
        // A refresh starts at 0; otherwise the offset is the number of rows shown, e.g. with 40
        // rows loaded the request asks for members 40 to 59.
        int start = refresh ? 0 : adapter.getCount();
        // Copied because refresh may change before the response arrives; the callback must act on
        // the mode in which this request was made.
        final boolean isRefresh = refresh;
        chatGroupAPI.findMembers(chatGroupId, start, 20, new SimpleApiListener<UserChatGroup[]>() {
            @Override
            protected void onApiSuccess(UserChatGroup[] chatGroups) {
                if (chatGroups == null)
                    chatGroups = new UserChatGroup[0];
                // Runs before the merge so the new page carries last-active times saved in earlier
                // sessions.
                readLocalUserLastActiveTime(chatGroups);
                pullToRefreshLayout.setRefreshComplete();
                if (isRefresh) {
                    // Clearing on reply, not when the refresh starts, keeps the old rows visible
                    // until new data arrives; resetting refresh makes later page loads append.
                    adapter.clear();
                    refresh = false;
                }
                // The adapter is rebuilt from the old rows plus the new page so the section
                // positions are recomputed over the whole list.
                ArrayList<UserChatGroup> users = new ArrayList<>();
                users.addAll(adapter.getData());
                users.addAll(Arrays.asList(chatGroups));
                UserChatGroup[] userChatGroups = new UserChatGroup[users.size()];
                setUpMemberListAdapter(users.toArray(userChatGroups));
                listView.loadingMoreFinish();
                // An empty page tells the list it has reached the end.
                if (chatGroups == null || chatGroups.length == 0)
                    listView.loadingMoreReachEnd();
            }

            @Override
            protected void onApiFailure(ApiErrorMessage errorMessage) {
                // Both loading indicators are stopped but refresh keeps its value, so after a
                // failed refresh the next load is again a refresh from offset 0.
                pullToRefreshLayout.setRefreshComplete();
                listView.loadingMoreFinish();
            }
        });
    }

    /**
     * Finds where each role section begins and hands those indices to the adapter before replacing
     * its rows. The scan expects rows ordered owner, then admins, then members. For owner, admin,
     * admin, member, member it sets the owner index to 0, takes the admin index at i=1 because 0
     * <= 0, and takes the member index at i=3 because 0 <= 1. Later rows fail both tests, giving
     * 0, 1 and 3; an empty array leaves all three at 0.
     */
    private void setUpMemberListAdapter(UserChatGroup[] userChatGroups) {
        int firstOwnerPosition = 0, firstAdminPosition = 0, firstMemberPosition = 0;
        for (int i = 0 ; i < userChatGroups.length ; i++) {
            UserChatGroup userChatGroup = userChatGroups[i];
            if (userChatGroup.isOwner())
                firstOwnerPosition = i;
            else if (userChatGroup.isAdmin()) {
                if (firstAdminPosition <= firstOwnerPosition)
                    firstAdminPosition = i;
            } else {
                if (firstMemberPosition <= firstAdminPosition || firstMemberPosition <= firstOwnerPosition)
                    firstMemberPosition = i;
            }
        }
        adapter.setFirstOwnerPosition(firstOwnerPosition);
        adapter.setFirstAdminPosition(firstAdminPosition);
        adapter.setFirstMemberPosition(firstMemberPosition);
        adapter.clear();
        adapter.add(userChatGroups);
    }

    /**
     * Copies the locally saved last-active time onto each fetched member whose group id and user
     * id match a stored row; members with no stored row keep the server's value.
     */
    private void readLocalUserLastActiveTime(UserChatGroup[] userChatGroups) {
        for (UserChatGroup userChatGroup: userChatGroups) {
            UserChatGroup local = userChatGroupDao.get(userChatGroup.getGroupId(), userChatGroup.getUser().get_id());
            if (local != null)
                userChatGroup.setLastActiveTime(local.getLastActiveTime());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Persists the displayed members with their last-active times so
        // readLocalUserLastActiveTime can restore them on a later load.
        userChatGroupDao.save(adapter.getData());
    }

    @Override
    protected void onRefreshStarted(View view) {
        // A pull restarts from offset 0; the adapter is cleared only when the reply arrives.
        refresh = true;
        loadMembers();
    }
}
