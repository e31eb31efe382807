/*
 * Shows a start-chat menu with three entries, each gated by a login check: the follow list, the
 * user's own groups, and group discovery opened by URL through YukiApplication.openUrl.
 */
package in.renvalio.Yuki.app.chat;

import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.app.BaseActivity;

public class StartChatActivity extends BaseActivity {
    @OnClick(R.id.followListButton)
    void gotoFollowList() {
        // checkLogin receives the message to show, and navigation happens only when it returns
        // true.
        if (checkLogin("登录后才能查看关注列表哦~")) {
            Intent intent = new Intent(this, UserListStartChatActivity.class);
            startActivity(intent);
        }
    }

    @OnClick(R.id.myGroupButton)
    void gotoMyGroup() {
        if (checkLogin("登录后才能开始聊天哦~")) {
            Intent intent = new Intent(this, ChatGroupListStartChatActivity.class);
            startActivity(intent);
        }
    }

    @OnClick(R.id.searchGroupButton)
    void gotoSearch() {
        if (checkLogin("登录后才能开始聊天哦~")) {
            YukiApplication.getInstance().openUrl("http://app.example/chat_group_discovery");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_chat);
        // Binding must follow setContentView, since the binder looks the three buttons up in the
        // inflated layout and a missing one fails the bind.
        ButterKnife.bind(this);
    }
}
