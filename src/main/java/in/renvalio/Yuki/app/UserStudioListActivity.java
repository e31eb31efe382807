/*
 * Shows a paged list of users, with each row drawn by UserStudioListAdapter. onCreate records a
 * page view, binds the layout, attaches the adapter and a load-next listener, then fetches the
 * first page. Each later page is fetched when the list asks for more. A response either appends
 * users or marks the list as finished.
 */
package in.renvalio.Yuki.app;

import android.os.Bundle;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.api.UserAPI;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.search.UsersTip;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.Yuki.view.PageListView;

public class UserStudioListActivity extends BaseActivity {

    @Bind(R.id.listView)
    PageListView listView;

    private UserStudioListAdapter userStudioListAdapter;

    private String pv = "chinese.anime";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TrackUtil.trackPageView(pv);

        setContentView(R.layout.activity_user_studio_list);
        ButterKnife.bind(this, this);

        userStudioListAdapter = new UserStudioListAdapter(this);
        userStudioListAdapter.setPv(pv);
        listView.setAdapter(userStudioListAdapter);
        listView.setLoadNextListener(new PageListView.OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                loadData();
            }
        });
        loadData();
    }

    private void loadData() {
        // The adapter's current item count is the first argument, so each request depends on how
        // many rows are already shown: 0 on the first call, and 10 once ten users have been added.
        RetrofitAdapter.getInstance().create(UserAPI.class)
                .getUserStudios(userStudioListAdapter.getCount(), 10, 10, new BaseApiListener<UsersTip>() {
                    @Override
                    protected void onApiSuccess(UsersTip usersTip) {
                        // The loading state is cleared before either branch runs. A null response,
                        // a null user array or an empty array then stops further paging.
                        listView.loadingMoreFinish();
                        if (usersTip == null || usersTip.getUsers() == null || usersTip.getUsers().length == 0) {
                            listView.loadingMoreReachEnd();
                        } else {
                            userStudioListAdapter.add(usersTip.getUsers());
                        }
                    }

                    @Override
                    protected void onApiFailure(ApiErrorMessage errorMessage) {
                        // A failure is handled like an empty page, so paging is marked as finished
                        // here too.
                        listView.loadingMoreFinish();
                        listView.loadingMoreReachEnd();
                    }
                });
    }
}
