/*
 * Lets a chat group member toggle push notifications, open the group editor if they own the group,
 * or leave the group. State is read from the ChatGroupDao cache first and fetched with
 * ChatGroupAPI.show when the cache lacks the group or the caller's membership. Each shown fetch
 * that returns a group with a membership is written back to the cache. onCreate must run before
 * the click handlers, since it sets the group id, the DAO and the API client they use.
 */
package in.renvalio.Yuki.app.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.ChatGroupAPI;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.data.chat.ChatGroup;
import in.renvalio.Yuki.data.chat.UserChatGroup;
import in.renvalio.Yuki.misc.ChatGroupDao;
import in.renvalio.Yuki.misc.ProgressDialogHelper;
import in.renvalio.Yuki.view.ImageButtonView;

public class ChatGroupSettingActivity extends BaseActivity {
    private ChatGroupAPI chatGroupAPI;
    private String chatGroupId;
    private ChatGroupDao chatGroupDao;
    @Bind(R.id.pushSwitch) ImageButtonView pushSwitch;
    @Bind(R.id.modifyButton) View modifyButton;

    @OnClick(R.id.pushSwitch)
    void pushSetting() {
        // The requested state is the opposite of what the switch now shows; e.g. a selected switch
        // sends disablePushMessage.
        final boolean enable = !pushSwitch.isSelected();
        SimpleApiListener<UserChatGroup> cb = new SimpleApiListener<UserChatGroup>() {
            @Override
            protected void onApiSuccess(UserChatGroup userChatGroup) {
                // The switch changes only after the server accepts the change. It takes the state
                // that was requested at click time, so it matches the server.
                pushSwitch.setSelected(enable);
                // The cached membership is updated to the new setting; if the group or the
                // membership is not cached, the whole group is fetched and cached instead.
                ChatGroup chatGroup = chatGroupDao.get(chatGroupId);
                if (chatGroup != null && chatGroup.getUserChatGroup() != null) {
                    chatGroup.getUserChatGroup().setEnablePushMessage(pushSwitch.isSelected());
                    chatGroupDao.save(chatGroup);
                } else {
                    chatGroupAPI.show(chatGroupId, new SimpleApiListener<ChatGroup>() {
                        @Override
                        protected void onApiSuccess(ChatGroup chatGroup) {
                            if (chatGroup != null)
                                chatGroupDao.save(chatGroup);
                        }
                    });
                }
            }
        };
        if (!enable)
            chatGroupAPI.disablePushMessage(chatGroupId, cb);
        else
            chatGroupAPI.enablePushMessage(chatGroupId, cb);
    }

    @OnClick(R.id.modifyButton)
    void modify() {
        Intent intent = new Intent(getApplicationContext(), EditChatGroupInfoActivity.class);
        intent.putExtra("chatGroupId", chatGroupId);
        startActivity(intent);
    }

    @OnClick(R.id.quitButton)
    void quit() {
        // Without a group id there is nothing to leave, so no confirmation is shown.
        if (chatGroupId == null)
            return;
        ProgressDialogHelper.showConfirmAlert(ChatGroupSettingActivity.this, "确定退出群组？", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chatGroupAPI.quit(chatGroupId, User.current().get_id(), new SimpleApiListener<UserChatGroup>() {
                    @Override
                    protected void onApiSuccess(UserChatGroup data) {
                        // Reports success to the screen that started this one for a result, then
                        // closes the settings.
                        setResult(RESULT_OK, new Intent());
                        finish();
                    }

                    @Override
                    protected void onApiFailure(ApiErrorMessage errorMessage) {
                        showToast(ApiErrorMessage.toString("退出失败 ~ ", errorMessage));
                    }
                });
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_group_setting);
        ButterKnife.bind(this);

        chatGroupId = getIntent().getStringExtra("chatGroupId");
        chatGroupDao = new ChatGroupDao(getApplicationContext());
        chatGroupAPI = RetrofitAdapter.getInstance().create(ChatGroupAPI.class);

        // A cached group with the caller's membership fills the switch at once, without waiting
        // for the network.
        ChatGroup chatGroup = chatGroupDao.get(chatGroupId);
        if (chatGroup != null && chatGroup.getUserChatGroup() != null) {
            pushSwitch.setSelected(chatGroup.getUserChatGroup().isEnablePushMessage());
            hideOrShowEditButton(chatGroup);
        } else
            chatGroupAPI.show(chatGroupId, new SimpleApiListener<ChatGroup>() {
                @Override
                protected void onApiSuccess(ChatGroup chatGroup) {
                    if (chatGroup != null && chatGroup.getUserChatGroup() != null) {
                        pushSwitch.setSelected(chatGroup.getUserChatGroup().isEnablePushMessage());
                        chatGroupDao.save(chatGroup);
                        hideOrShowEditButton(chatGroup);
                    }
                }
            });
    }

    /**
     * Sets the edit button from the given group right away, visible only to the owner and hidden
     * when the membership is unknown. It then asks the server and applies that answer as well.
     */
    private void hideOrShowEditButton(ChatGroup chatGroup) {
        if (chatGroup != null && chatGroup.getUserChatGroup() != null)
            modifyButton.setVisibility(chatGroup.getUserChatGroup().isOwner() ? View.VISIBLE : View.GONE);
        else
            modifyButton.setVisibility(View.GONE);

        // Refresh from the server in case the cached ownership is stale
        chatGroupAPI.show(chatGroupId, new SimpleApiListener<ChatGroup>() {
            @Override
            protected void onApiSuccess(ChatGroup chatGroup) {
                if (chatGroup != null && chatGroup.getUserChatGroup() != null) {
                    modifyButton.setVisibility(chatGroup.getUserChatGroup().isOwner() ? View.VISIBLE : View.GONE);
                    chatGroupDao.save(chatGroup);
                } else
                    modifyButton.setVisibility(View.GONE);
            }
        });
    }
}
