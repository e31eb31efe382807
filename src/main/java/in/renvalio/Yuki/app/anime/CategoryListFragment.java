/*
 * Shows the home category list: a pull-to-refresh list with a tab header, a load-more footer,
 * paged categories plus custom entrances, and a lock state that sharing can lift. startHttpRequest
 * runs once on creation and again on each pull. Each run builds a fresh adapter before the user
 * config, custom entrances and category pages fill it. Custom entrances and the category list each
 * come from a cache when the cache is under ten minutes old and the refresh is not forced. The
 * fragment receives EventBus events only between onStart and onStop.
 */
package in.renvalio.Yuki.app.anime;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.api.CategoryAPI;
import in.renvalio.Yuki.api.ConfigAPI;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.api.UserAPI;
import in.renvalio.Yuki.app.BaseFragment;
import in.renvalio.Yuki.app.LoginActivity;
import in.renvalio.Yuki.app.listener.ApiCallListener;
import in.renvalio.Yuki.app.widget.ApiLoader;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.CachedData;
import in.renvalio.Yuki.data.Category;
import in.renvalio.Yuki.data.CustomEntrance;
import in.renvalio.Yuki.data.DataMgr;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.Setting;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.data.UserConfig;
import in.renvalio.Yuki.event.SlideMenuVisibleEvent;
import in.renvalio.Yuki.misc.ProgressDialogHelper;
import in.renvalio.Yuki.share.ShareContentUtil;
import in.renvalio.Yuki.share.qzone.QZoneClient;
import in.renvalio.Yuki.share.weibo.WeiboClient;
import in.renvalio.Yuki.view.home.CategoryTabView;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class CategoryListFragment extends BaseFragment {

    private CategoryListAdapter adapter;
    private PullToRefreshLayout pullToRefreshListView;
    private UserAPI userAPI;
    private ConfigAPI configAPI;
    private CategoryTabView categoryTabView;
    private CategoryAPI categoryAPI;
    /**
     * Rebuilt by every loadCategoryList call; the custom-entrance success callback calls setData
     * on whichever loader is current when it runs.
     */
    private ApiLoader<Category> categoryListLoader;
    private ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        userAPI = RetrofitAdapter.getInstance().create(UserAPI.class);
        configAPI = RetrofitAdapter.getInstance().create(ConfigAPI.class);
        categoryAPI = RetrofitAdapter.getInstance().create(CategoryAPI.class);

        pullToRefreshListView = (PullToRefreshLayout) inflater.inflate(R.layout.fragment_category_list, null);
        setUpPullToRefreshLayout(pullToRefreshListView);
        listView = (ListView) pullToRefreshListView.findViewById(R.id.listView);
        categoryTabView = new CategoryTabView(getActivity());
        // The header and footer are added with isSelectable false, and before startHttpRequest
        // sets the adapter, which older ListView versions require for addHeaderView.
        listView.addHeaderView(categoryTabView, null, false);

        initLoadMoreFooter();
        listView.addFooterView(footer.getView(), null, false);

        // The first load may use cached data, while onRefreshStarted forces a reload.
        startHttpRequest(false);

        return pullToRefreshListView;
    }

    @Override
    protected void onRefreshStarted(View view) {
        // Pulling always forces network reloads, bypassing both ten-minute caches.
        startHttpRequest(true);
    }

    private void startHttpRequest(boolean forceUpdate) {
        // The adapter is created first because every later step writes into it. loadCategoryList,
        // called last, assigns the categoryListLoader that the custom-entrance success callback
        // uses.
        initAdapter();
        loadUserConfig();
        loadCustomEntrance(forceUpdate);
        loadCategoryList(forceUpdate);
    }

    private void initAdapter() {
        adapter = new CategoryListAdapter(getActivity());
        adapter.setShareListener(shareListener);
        listView.setAdapter(adapter);
    }

    /**
     * Without a logged-in user, a confirm dialog offers to log in through LoginActivity or to
     * share anyway. Sharing anyway only unlocks locally, because unlockCategories saves nothing
     * without a user. With a user, it goes straight to the share menu.
     */
    private View.OnClickListener shareListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (DataReader.getInstance().getCurrentUser() == null) {
                ProgressDialogHelper.showConfirmAlertWithoutTitle(
                        getActivity(),
                        "请先登录用户以保存解锁记录",
                        "登录", "以后再说",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                LoginActivity.show(CategoryListFragment.this, "登录后才能保存解锁记录哦~");
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                shareMessage();
                            }
                        }
                );
                return;
            }

            shareMessage();
        }
    };

    private void shareMessage() {
        // Both share targets are made visible in the menu dialog. Either one shares text from the
        // same string resource, closes the dialog and unlocks the categories.
        final Dialog shareDialog = ProgressDialogHelper.showIconAndItemMenuDialog(getActivity());
        View shareWeibo = shareDialog.findViewById(R.id.shareSina);
        shareWeibo.setVisibility(View.VISIBLE);
        View shareQzone = shareDialog.findViewById(R.id.shareQzone);
        shareQzone.setVisibility(View.VISIBLE);
        shareWeibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WeiboClient.getInstance(getActivity()).share(ShareContentUtil.sharableFromString(getString(R.string.weibo)));
                shareDialog.dismiss();
                unlockCategories();
            }
        });
        shareQzone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QZoneClient.getInstance(getActivity()).share(ShareContentUtil.sharableFromString(getString(R.string.weibo)));
                shareDialog.dismiss();
                unlockCategories();
            }
        });
        shareDialog.show();
    }

    private void unlockCategories() {
        // The unlock is saved to the server only for a logged-in user. The adapter is unlocked
        // either way, 1001 ms later through the list view's message queue.
        User user = DataReader.getInstance().getCurrentUser();
        if (user != null && userAPI != null) {
            userAPI.saveUserconfig(user.get_id(), 0, new SimpleApiListener<>(this));
        }
        listView.postDelayed(new Runnable() {
            @Override public void run() {
                adapter.setCategoryLocked(false);
            }
        }, 1001);
    }

    private void loadCustomEntrance(boolean forceUpdate) {
        // The cached object is cast to CustomEntrance, so this key must only hold that type. With
        // no cache entry, a fetch is always made.
        CachedData cachedData = CachedData.readFromDatabase("Home.Category.CustomEntrance");
        boolean updatedNeeded = true;
        CustomEntrance customEntrance = null;
        if (cachedData != null) {
            customEntrance = (CustomEntrance) cachedData.getData();

            // cached entries expire after ten minutes
            updatedNeeded = forceUpdate | (cachedData.getUpdatedAt() < System.currentTimeMillis() - 10 * 60 * 1000);
        }
        // For example, an entry written 11 minutes ago has an updatedAt older than now minus
        // 600000 ms, so it is fetched again. One written 5 minutes ago is reused unless
        // forceUpdate is set.
        if (updatedNeeded) {
            configAPI.loadCustomEntrance("custom_entrances", new BaseApiListener<CustomEntrance>(this) {
                protected void onApiSuccess(CustomEntrance ces) {
                    // The response is cached under the same key with the current time, so the next
                    // run within ten minutes reads it instead of fetching.
                    CachedData cachedData = new CachedData();
                    cachedData.setData(ces);
                    cachedData.setUpdatedAt(System.currentTimeMillis());
                    DataMgr.getInstance().updateSetting(new Setting("Home.Category.CustomEntrance", cachedData));
                    Category[] customEntrances = ces.getCustom_entrances();
                    adapter.addItems(customEntrances);
                    // addItems takes effect on the next setListData, so the current loader's
                    // list is set again to show the entrances at once.
                    categoryListLoader.setData();
                }
                // A failed fetch is ignored, so the new adapter gets no entrances even when a
                // stale cached copy exists.
                protected void onApiFailure(ApiErrorMessage message) {
                }
            });
        } else {
            // A fresh cache is used only when it holds a non-null entrance array.
            if (customEntrance != null && customEntrance.getCustom_entrances() != null) {
                adapter.addItems(customEntrance.getCustom_entrances());
            }
        }
    }

    /**
     * Runs only for a logged-in user. The server's lock flag replaces the adapter's, a null config
     * leaves it unchanged, and failures are ignored.
     */
    private void loadUserConfig() {
        if (DataReader.getInstance().getCurrentUser() != null) {
            userAPI.loadUserConfigByUserId(DataReader.getInstance().getCurrentUser().get_id(),
                    new BaseApiListener<UserConfig>(this) {
                protected void onApiSuccess(UserConfig userConfig) {
                    if (userConfig != null) {
                        adapter.setCategoryLocked(userConfig.isCategoryLocked());
                    }
                }

                protected void onApiFailure(ApiErrorMessage message) {

                }
            });
        }
    }

    private void loadCategoryList(boolean forceUpdate) {

        // Unlike the custom entrances, this cache is only read here; nothing in this class writes
        // it.
        CachedData cachedData = CachedData.readFromDatabase("Home.Category.List");
        List<Category> categories = new ArrayList<>();
        boolean updatedNeeded = true;
        if (cachedData != null) {
            categories = (List<Category>) cachedData.getData();
            // Because forceUpdate is ORed in, a forced refresh ignores the cache however recent it
            // is.
            updatedNeeded =  forceUpdate | (cachedData.getUpdatedAt() < System.currentTimeMillis() - 10 * 60 * 1000);
        }

        // A new loader is bound to the adapter and list view created for this run.
        categoryListLoader = new ApiLoader<>(adapter, listView);
        categoryListLoader.setFragment(this);
        // Pages hold 18 categories. Each page request passes the loader's offset and limit to
        // findAllCategories, with the loader itself as the response callback.
        categoryListLoader.setLimit(18);
        categoryListLoader.setApiCallListener(new ApiCallListener() {
            public void call(int offset, int limit) {
                categoryAPI.findAllCategories(offset, limit, categoryListLoader);
            }
        });
        // Every end-of-load callback resets the footer and stops the refresh indicator. The
        // isAdded checks skip this UI work once the fragment is no longer attached.
        categoryListLoader.setOnLoadListener(new ApiLoader.OnLoadListener() {
            @Override
            public void onStartLoading() {
                if (isAdded()) {
                    footer.loading();
                }
            }

            @Override
            public void onLoadingSucceeded() {
                if (isAdded()) {
                    footer.loadFinished();
                    pullToRefreshListView.setRefreshing(false);
                }
            }

            @Override
            public void onLoadingFailed() {
                if (isAdded()) {
                    footer.loadFinished();
                    pullToRefreshListView.setRefreshing(false);
                }
            }

            @Override
            public void onLoadingFinished() {
                if (isAdded()) {
                    footer.loadFinished();
                    pullToRefreshListView.setRefreshing(false);
                }
            }
        });

        // A fresh cache seeds the loader with the cached list; otherwise the loader starts from an
        // empty list.
        if (!updatedNeeded) {
            categoryListLoader.setData(categories);
        } else {
            categoryListLoader.setData(new ArrayList<Category>());
        }

        categoryListLoader.init();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so events arrive only while the fragment is
        // started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread when a SlideMenuVisibleEvent is posted, ending any
     * pull-to-refresh in progress.
     */
    public void onEventMainThread(SlideMenuVisibleEvent event) {
        pullToRefreshListView.setRefreshComplete();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 200 reloads the user config, so the category lock matches the current
        // account after returning.
        if (requestCode == 200) {
            loadUserConfig();
        }
    }

    public static CategoryListFragment newInstance() {
        return new CategoryListFragment();
    }

    public void smoothScrollToTop() {
        // Position 0 is the tab header view, so this scrolls to the very top of the list.
        listView.smoothScrollToPosition(0);
    }
}
