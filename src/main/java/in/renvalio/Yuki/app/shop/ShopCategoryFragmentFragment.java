/*
 * Paged product list for one category. onCreateView reads the category or its id from the
 * arguments, sets up the navigation bar, pull-to-refresh and the list, then loads the first page.
 * Later pages load when the list asks for more, and pull-to-refresh reloads from the start. Every
 * successful response replaces the stored category, which sets the title and also supplies the id
 * for the requests that follow.
 */
package in.renvalio.Yuki.app.shop;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.ProductAPI;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.app.BaseFragment;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.ProductCategory;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.Yuki.view.PageListView;
import in.renvalio.Yuki.view.ShareNaviBar;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class ShopCategoryFragmentFragment extends BaseFragment {

    @Bind(R.id.listView) PageListView listView;
    @Bind(R.id.ptrLayout) PullToRefreshLayout ptrLayout;
    private boolean refresh;

    private ProductCategory category;
    private String categoryId;

    @Bind(R.id.naviBar)
    ShareNaviBar naviBar;

    /**
     * Page name reported to TrackUtil each time the view is created.
     */
    private String pv = "shop";

    private ProductCategoryAdapter adapter;

    public static ShopCategoryFragmentFragment newInstance(ProductCategory category) {
        ShopCategoryFragmentFragment fragment = new ShopCategoryFragmentFragment();
        Bundle args = new Bundle();
        args.putSerializable("category", category);
        fragment.setArguments(args);
        return fragment;
    }

    public static ShopCategoryFragmentFragment newInstance(String categoryId) {
        ShopCategoryFragmentFragment fragment = new ShopCategoryFragmentFragment();
        Bundle args = new Bundle();
        args.putString("categoryId", categoryId);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        TrackUtil.trackPageView(pv);
        final View view = inflater.inflate(R.layout.fragment_shop_root_list, container, false);
        ButterKnife.bind(this, view);

        category = (ProductCategory) getArguments().getSerializable("category");
        categoryId = getArguments().getString("categoryId");

        adapter = new ProductCategoryAdapter();

        naviBar.setRightVisible(false);
        naviBar.setLeftVisible(true);
        naviBar.setLeft(R.drawable.navi_btn_back);

        // When only an id was passed, the title stays unset until the first response arrives.
        if (category != null)
            naviBar.setTitle(category.getName());

        setUpPullToRefreshLayout(ptrLayout);

        listView.setAdapter(adapter);
        listView.setLoadNextListener(new PageListView.OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                // The count of loaded items is the next offset, so with 20 products shown the
                // request asks from offset 20.
                loadpProducts(adapter.getDatas().size(), false);
            }
        });

        refresh = true;
        loadpProducts(0, true);
        return view;
    }

    @Override
    protected void onRefreshStarted(View view) {
        refresh = true;
        // Offset 0 with reload true clears the list once the response arrives, so old rows stay
        // visible until then.
        loadpProducts(0, refresh);
    }

    public void loadpProducts(int offset, final boolean reload) {

        RetrofitAdapter.getInstance().create(ProductAPI.class)
                .loadCategoryGoods(offset, category == null ? categoryId : category.get_id(), new SimpleApiListener<ProductCategory>() {
                    @Override
                    protected void onApiSuccess(ProductCategory productCategory) {
                        category = productCategory;
                        naviBar.setTitle(category.getName());
                        // Cleared only after a successful reply, so a failed refresh keeps the
                        // current rows.
                        if (reload)
                            adapter.clear();
                        // A missing or empty goods array tells the list that paging has reached
                        // its end.
                        if (productCategory.getGoods() == null || productCategory.getGoods().length == 0) {
                            listView.loadingMoreReachEnd();
                            ptrLayout.setRefreshComplete();
                            return;
                        }
                        adapter.add(productCategory.getGoods());
                        listView.loadingMoreFinish();
                        ptrLayout.setRefreshComplete();
                    }

                    @Override
                    protected void onApiFailure(ApiErrorMessage message) {
                        ptrLayout.setRefreshComplete();
                    }
                });
    }

    public void smoothScrollToTop() {
        listView.smoothScrollToPosition(0);
    }
}
