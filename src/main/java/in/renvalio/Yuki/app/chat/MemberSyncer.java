/*
 * Keeps the local store of group members filled from the server. sync reads the stored members of
 * one group. It calls ChatGroupAPI only when none are stored or a refresh is forced, and the reply
 * replaces what was stored. start runs a non-forced sync on a new thread for every group
 * conversation the RongIM client lists.
 */
package in.renvalio.Yuki.app.chat;

import android.content.Context;

import in.renvalio.Yuki.api.ChatGroupAPI;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.chat.UserChatGroup;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.Arrays;
import java.util.List;

/**
 * 同步群成员数据
 *
 * 一次性拉取的用户最大数目为 80
 */
public class MemberSyncer {

    private ChatGroupAPI chatGroupAPI;
    private UserChatGroupDao userChatGroupDao;

    public MemberSyncer(Context context) {
        chatGroupAPI = RetrofitAdapter.getInstance().create(ChatGroupAPI.class);
        userChatGroupDao = new UserChatGroupDao(context);
    }

    public void sync(String chatGroupId) {
        sync(chatGroupId, false);
    }

    public void sync(final String chatGroupId, boolean forceUpdate) {

        // Cached rows decide whether a network call is made at all. A group with any stored
        // members is skipped unless forceUpdate is true.
        final List<UserChatGroup> chatGroups = userChatGroupDao.get(chatGroupId);

        if (chatGroups == null || chatGroups.isEmpty() || forceUpdate) {
            // A single request is made with arguments 0 and 80. Per the class comment, 80 is the
            // most users fetched at once, and no further request follows here.
            chatGroupAPI.findMembers(chatGroupId, 0, 80, new SimpleApiListener<UserChatGroup[]>() {
                @Override
                protected void onApiSuccess(UserChatGroup[] userChatGroups) {
                    if (userChatGroups != null) {
                        // The old rows are removed before saving so members who have left do not
                        // linger. A null reply leaves the stored rows untouched.
                        userChatGroupDao.remove(chatGroupId);
                        userChatGroupDao.save(Arrays.asList(userChatGroups));
                    }
                }
            });
        }

    }

    public static void start(final Context context) {
        new Thread() {
            @Override
            public void run() {
                MemberSyncer syncer = new MemberSyncer(context);
                // Only GROUP conversations are listed, and each one's target id is used as the
                // chat group id.
                List<Conversation> conversations = RongIMClient.getInstance().getConversationList(Conversation.ConversationType.GROUP);
                if (conversations != null) {
                    for (Conversation conversation : conversations) {
                        syncer.sync(conversation.getTargetId());
                    }
                }
            }
        }.start();
    }
}
