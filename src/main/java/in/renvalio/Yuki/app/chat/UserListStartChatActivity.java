/*
 * Pages through the signed-in user's followees and opens a private chat when one is tapped.
 * onCreate requires a current user, then wires a PageListView to a UserListAdapter and calls
 * loadFollowees for the first page. The list's load-next callback calls it again for each later
 * page. The adapter's row count doubles as the next offset, so pages must be appended in order.
 */
package in.renvalio.Yuki.app.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.api.UserAPI;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.app.UserListAdapter;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.view.PageListView;

/**
 * The users the signed-in user follows, 20 per page. A tapped user opens a private chat.
 */
public class UserListStartChatActivity extends BaseActivity {

    private PageListView listView;
    private UserListAdapter adapter;
    private UserAPI userAPI;
    private User currentUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_list_start_chat);

        currentUser = DataReader.getInstance().getCurrentUser();
        // Without a signed-in user the screen closes before any view or API is set up, so
        // loadFollowees is never reached.
        if (currentUser == null) {
            finish();
            return;
        }
        userAPI = RetrofitAdapter.getInstance().create(UserAPI.class);

        listView = (PageListView) findViewById(R.id.listView);
        adapter = new UserListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer row has no item.
                Object item = parent.getAdapter().getItem(position);
                if (item instanceof User) {
                    Intent intent = new Intent(UserListStartChatActivity.this, PrivateChatActivity.class);
                    // The whole User object goes as the "user" extra, not just its id.
                    intent.putExtra("user", (User) item);
                    startActivity(intent);
                }
            }
        });
        listView.setLoadNextListener(new PageListView.OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                loadFollowees();
            }
        });
        loadFollowees();
    }

    private void loadFollowees() {
        // The offset is the number of rows already shown: after one full page of 20, the next call
        // asks from offset 20.
        userAPI.getFollowees(currentUser.get_id(), adapter.getCount(), 20, new SimpleApiListener<User[]>() {
            @Override
            protected void onApiSuccess(User[] users) {
                if (isFinished()) return;
                // Rows are added before the paging state is updated; a null or empty page marks
                // the end.
                adapter.add(users);
                listView.loadingMoreFinish();
                if (users == null || users.length == 0) {
                    listView.loadingMoreReachEnd();
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage error) {
                if (isFinished()) return;
                // A failed page also ends paging, so the list stops asking for more pages.
                listView.loadingMoreFinish();
                listView.loadingMoreReachEnd();
            }
        });
    }
}
