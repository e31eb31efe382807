/*
 * Finds the studio's user id, then sets up a paged anime list below a studio header. It starts the
 * user-info fetch and the first anime page request one after the other, without waiting for either
 * to finish. A passed user fills the header at once and the fetched user replaces it, while a
 * failed user fetch changes nothing. Each further page is requested by the list's load-next
 * callback, using the adapter's current count as the offset.
 */
package in.renvalio.Yuki.app;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.usepropeller.routable.Router;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.api.UserAPI;
import in.renvalio.Yuki.app.anime.AnimeListAdapter;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.Anime;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.data.search.AnimesTip;
import in.renvalio.Yuki.view.PageListView;
import in.renvalio.Yuki.view.ShareNaviBar;
import in.renvalio.Yuki.view.UserAnimeStudioHeaderView;

/**
 * An anime studio's page: the studio header (background, avatar, counts, follow, role intro) over
 * the studio's animes, 20 per page. Started with "userId" and optionally the "user" itself.
 */
public class UserStudioActivity extends BaseActivity {

    private ShareNaviBar naviBar;
    private PageListView listView;
    private UserAnimeStudioHeaderView headerView;
    private AnimeListAdapter adapter;
    private UserAPI userAPI;
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_studio);
        userAPI = RetrofitAdapter.getInstance().create(UserAPI.class);

        User user = (User) getIntent().getSerializableExtra("user");
        // Here the userId extra takes priority; a passed user supplies the id only when the extra
        // is missing.
        userId = getIntent().getStringExtra("userId");
        if (userId == null && user != null) {
            userId = user.get_id();
        }
        if (userId == null) {
            finish();
            return;
        }

        naviBar = (ShareNaviBar) findViewById(R.id.navi);
        listView = (PageListView) findViewById(R.id.listView);
        headerView = new UserAnimeStudioHeaderView(this);
        // The header is not selectable, and it shifts list positions by one against the adapter's
        // own rows.
        listView.addHeaderView(headerView, null, false);
        adapter = new AnimeListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reading from parent.getAdapter() goes through the list's header-aware adapter,
                // so the position maps correctly and any non-Anime item is ignored.
                Object item = parent.getAdapter().getItem(position);
                if (item instanceof Anime) {
                    Router.sharedRouter().open("anime/" + ((Anime) item).get_id());
                }
            }
        });
        listView.setLoadNextListener(new PageListView.OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                loadAnimes();
            }
        });

        if (user != null) {
            showUser(user);
        }
        userAPI.getUserInfo(userId, new BaseApiListener<User>() {
            @Override
            protected void onApiSuccess(User loaded) {
                showUser(loaded);
            }

            // A failure is ignored: any passed user stays in the header, and the animes load
            // independently.
            @Override
            protected void onApiFailure(ApiErrorMessage message) {
            }
        });
        loadAnimes();
    }

    private void showUser(User user) {
        // A null result from a successful fetch keeps the earlier header.
        if (user != null) {
            naviBar.setTitle(user.getName());
            headerView.setUp(user);
        }
    }

    private void loadAnimes() {
        // The offset is the number already loaded; for example, after two full pages it is 40,
        // asking for animes 41 to 60.
        userAPI.getUserAnimes(userId, adapter.getCount(), 20, new BaseApiListener<AnimesTip>() {
            @Override
            protected void onApiSuccess(AnimesTip animesTip) {
                listView.loadingMoreFinish();
                // Only a missing or empty page ends paging. A page shorter than 20 is still added,
                // and paging is not marked as ended.
                if (animesTip == null || animesTip.getAnimes() == null || animesTip.getAnimes().length == 0) {
                    listView.loadingMoreReachEnd();
                } else {
                    adapter.add(animesTip.getAnimes());
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage errorMessage) {
                listView.loadingMoreFinish();
                // A failure also ends paging, so the list stops requesting after one error.
                listView.loadingMoreReachEnd();
            }
        });
    }
}
