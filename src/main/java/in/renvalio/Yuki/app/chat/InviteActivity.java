/*
 * Lets the user pick followed users and invite them to a chat group. Without a group id, the
 * screen closes at once. The list loads 20 users at a time through loadFriends, and each new
 * search clears the list and starts again. A generation counter drops pages that belong to older
 * searches. Tapping a row toggles its check mark and refreshes the count in the navigation bar,
 * whose right button sends one invite per checked user and then closes the screen.
 */
package in.renvalio.Yuki.app.chat;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.ChatGroupAPI;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.api.UserAPI;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.view.PageListView;
import in.renvalio.Yuki.view.SearchInputView;
import in.renvalio.Yuki.view.ShareNaviBar;

import java.io.Serializable;

public class InviteActivity extends BaseActivity {

    @Bind(R.id.navi) ShareNaviBar naviBar;
    @Bind(R.id.searchInputView) SearchInputView searchInputView;
    @Bind(R.id.listView) PageListView listView;

    private InviteFriendListAdapter adapter;
    /**
     * The current search text. It is null until the first search, and it is compared so that a
     * search for the same text is ignored.
     */
    private String keyword;
    /**
     * Increases with each new search. loadFriends records its value so that late replies can be
     * recognised as stale.
     */
    private int searchGeneration;
    private ChatGroupAPI chatGroupAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        ButterKnife.bind(this);

        final String chatGroupId = getIntent().getStringExtra("chatGroupId");

        chatGroupAPI = RetrofitAdapter.getInstance().create(ChatGroupAPI.class);
        // With no group id, onCreate ends after finish and sets nothing else up.
        if (chatGroupId == null)
            finish();
        else {
            adapter = new InviteFriendListAdapter(this);
            listView.setAdapter(adapter);
            listView.setLoadNextListener(new PageListView.OnLoadNextListener() {
                @Override
                public void onLoadNext() {
                    loadFriends();
                }
            });
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    User user = (User) parent.getAdapter().getItem(position);
                    // The check is toggled on the row object itself, so it survives redraws. The
                    // count in the navigation bar is recalculated after each tap.
                    user.setChecked(!user.isChecked());
                    adapter.notifyDataSetChanged();

                    updateNaviBar();
                }
            });

            naviBar.setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // One listener is shared by all the invite calls, and their replies are not
                    // read. The toast and finish follow as soon as the calls are sent.
                    SimpleApiListener<Serializable> cb = new SimpleApiListener<>();
                    for (int i = 0; i < adapter.getCount(); i++) {
                        User user = adapter.getItem(i);
                        if (user.isChecked())
                            chatGroupAPI.invite(chatGroupId, user.get_id(), cb);
                    }
                    showToast("成功发送邀请 ~ ", true);
                    finish();
                }
            });

            searchInputView.setDoSearchListener(new SearchInputView.DoSearchListener() {
                @Override
                public void doSearch(String newKeyword) {
                    // Searching the same keyword again keeps the loaded list. A new keyword bumps
                    // the generation before the list is cleared, so pages still in flight for the
                    // old keyword are discarded.
                    if (keyword == null || !keyword.equals(newKeyword)) {
                        keyword = newKeyword;
                        searchGeneration++;
                        adapter.clear();
                        updateNaviBar();
                        loadFriends();
                    }
                }
            }, true);
            loadFriends();
        }
    }

    private void updateNaviBar() {
        int count = 0;
        // Counts the checked rows among those loaded; for example, three checked rows put 3 in the
        // right-hand label.
        for (int i = 0; i < adapter.getCount(); i++) {
            User user = adapter.getItem(i);
            if (user.isChecked()) count++;
        }
        naviBar.setRightText("完成(" + count + ")");
    }

    private void loadFriends() {
        // The offset is the number of rows already loaded, and the page size is 20. The keyword is
        // null until the first search. Pages that arrive after a newer search has started are dropped.
        final int generation = searchGeneration;
        RetrofitAdapter.getInstance().create(UserAPI.class).getFollowed(
                keyword, adapter.getCount(), 20, new SimpleApiListener<User[]>() {
            @Override
            protected void onApiSuccess(User[] users) {
                // For example, a page requested at generation 2 is ignored if the user has
                // searched again since and the counter is now 3.
                if (generation != searchGeneration) return;
                adapter.add(users);
                listView.loadingMoreFinish();
                // A null or empty page marks the end of the list, so no more pages are requested.
                if (users == null || users.length == 0) {
                    listView.loadingMoreReachEnd();
                }
            }
        });
    }
}
