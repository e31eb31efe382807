/*
 * Shows the shop's paged list of recommended goods under a category header, with pull-to-refresh
 * and load-more. onCreateView wires the views and starts the first page load and the category
 * load. Later pages use the adapter's current count as offset, while a refresh reloads from offset
 * zero and clears the adapter only once the reply arrives. Tapping a row reports the view and
 * opens a product or album screen by the item's related type. onResume shows the navigation bar's
 * right button only when the signed-in user has orders, fetching the count until a reply is
 * stored.
 */
package in.renvalio.Yuki.app.shop;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.GoodsRecommandTip;
import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.api.ProductAPI;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.api.UserAPI;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.app.BaseFragment;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.GoodsRecommendItem;
import in.renvalio.Yuki.data.OrderInfo;
import in.renvalio.Yuki.data.ProductCategoryTip;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.Yuki.view.EmptyFooter;
import in.renvalio.Yuki.view.PageListView;
import in.renvalio.Yuki.view.ShareNaviBar;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class ShopRootFragment extends BaseFragment {
    @Bind(R.id.naviBar)
    ShareNaviBar naviBar;
    @Bind(R.id.listView)
    PageListView listView;
    @Bind(R.id.ptrLayout)
    PullToRefreshLayout ptrLayout;

    private ProductCategoryHeaderView headerView;
    private ProductAPI productAPI;
    private ShopRootListAdapter adapter;

    private boolean refresh;

    /**
     * Last order-count reply; it stays null until a fetch succeeds, and while null onResume asks
     * the server again.
     */
    private OrderInfo orderInfo;
    /**
     * Page name sent with the page view and with every click event tracked in this fragment.
     */
    private String pv = "shop";

    public static ShopRootFragment newInstance(){
        return new ShopRootFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        TrackUtil.trackPageView(pv);
        View view = inflater.inflate(R.layout.fragment_shop_root_list, container, false);

        // Fills the three @Bind fields, so it must run before any of them is used below.
        ButterKnife.bind(this, view);
        headerView  = new ProductCategoryHeaderView(getContext());
        productAPI = RetrofitAdapter.getInstance().create(ProductAPI.class);
        adapter = new ShopRootListAdapter();
        setUpPullToRefreshLayout(ptrLayout);
        // The header takes list position 0, which is why itemClickListener subtracts one from the
        // clicked position.
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
        listView.addFooterView(EmptyFooter.newFooter(getActivity()));
        listView.setLoadNextListener(new PageListView.OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                // The offset is the number of rows already loaded, so with 12 rows shown the next
                // request asks from offset 12.
                loadpProducts(adapter.getCount(), false);
            }
        });
        refresh = true;
        // The first page starts at offset 0 with reload set, and the category header is requested
        // at the same time.
        loadpProducts(0, true);
        loadCategory();
        naviBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YukiApplication.getInstance().openUrl("http://shop.example/mine/order/");
                TrackUtil.trackEvent(pv, "order.click");
            }
        });
        listView.setOnItemClickListener(itemClickListener);
        return view;
    }
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // With the header at position 0, position 1 maps to adapter index 0. The bounds check
            // drops taps on the header (index -1) and on the footer (index equal to the count).
            int index = position - 1;
            if (index >= 0 && index < adapter.getCount()) {
                GoodsRecommendItem item = (GoodsRecommendItem)adapter.getItem(index);
                updateView(item.getId());
                // Related type 2 opens a product detail and type 1 opens an album, each receiving
                // getRelatedId. Any other type only reports the view.
                if (item.getRelatedType() == 2) {
                    TrackUtil.trackEvent(pv, "good.click");
                    Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
                    intent.putExtra("productId", item.getRelatedId());
                    startActivity(intent);
                } else if (item.getRelatedType() == 1) {
                    TrackUtil.trackEvent(pv, "good.list.click");
                    Intent intent = new Intent(getActivity(), ProductAlbumActivity.class);
                    intent.putExtra("albumId", item.getRelatedId());
                    startActivity(intent);
                }
            }
        }
    };

    /**
     * A pull gesture reloads from offset 0, so the success callback replaces the list instead of
     * appending to it.
     */
    @Override
    protected void onRefreshStarted(View view) {
        refresh = true;
        loadpProducts(0, refresh);
    }

    /**
     * The adapter is cleared inside the success callback, so old rows stay on screen until new
     * data arrives and remain if the request fails.
     */
    public void loadpProducts(int offset, final boolean reload){
        productAPI.loadGoodsRecommend(offset, new SimpleApiListener<GoodsRecommandTip>() {
            @Override
            protected void onApiSuccess(GoodsRecommandTip goodsRecommandTip) {
                if (reload) {
                    adapter.clear();
                }
                // A null or empty page tells the list it reached the end. A reload that returns
                // nothing therefore leaves the list empty. Both branches stop the refresh spinner.
                if (goodsRecommandTip.getList() == null || goodsRecommandTip.getList().length == 0) {
                    listView.loadingMoreReachEnd();
                    ptrLayout.setRefreshComplete();
                }else {
                    adapter.add(goodsRecommandTip.getList());
                    listView.loadingMoreFinish();
                    ptrLayout.setRefreshComplete();
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage errorMessage) {
                ptrLayout.setRefreshComplete();
            }
        });
    }

    /**
     * Hides the right button when nobody is signed in or the request fails. On success it stores
     * the reply so later resumes can reuse it.
     */
    private void loadOrderListCount(){
        if (User.current() != null) {
            RetrofitAdapter.getInstance().create(UserAPI.class).getUserOrderCount(User.current().get_id(), new BaseApiListener<OrderInfo>() {
                @Override
                protected void onApiSuccess(OrderInfo orderInfo) {
                    ShopRootFragment.this.orderInfo = orderInfo;
                    // A null reply or an order count of zero hides the button.
                    if (orderInfo != null && orderInfo.getOrderCount() > 0) {
                        naviBar.setRightVisible(true);
                    } else {
                        naviBar.setRightVisible(false);
                    }
                }

                @Override
                protected void onApiFailure(ApiErrorMessage errorMessage) {
                    naviBar.setRightVisible(false);
                }
            });
        }else {
            naviBar.setRightVisible(false);
        }
    }

    /**
     * Fills the category header once per view creation. A failure leaves the header as it was.
     */
    private void loadCategory() {
        productAPI.loadCategory(new BaseApiListener<ProductCategoryTip>() {
            @Override
            protected void onApiSuccess(ProductCategoryTip productCategoryTip) {
                headerView.render(productCategoryTip.getList());
            }

            @Override
            protected void onApiFailure(ApiErrorMessage errorMessage) {
                // do nothing
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without a stored reply the count is fetched. Otherwise the button is set from the stored
        // count without a network call.
        if (orderInfo == null) {
            loadOrderListCount();
        } else {
            naviBar.setRightVisible(orderInfo.getOrderCount() > 0);
        }
    }

    /**
     * Reports that the recommendation with this id was viewed. The result and any error are
     * ignored.
     */
    private void updateView(String id) {
        RetrofitAdapter.getInstance().create(ProductAPI.class).viewRecommand(id, new BaseApiListener<Void>() {
            @Override
            protected void onApiSuccess(Void v) {

            }

            @Override
            protected void onApiFailure(ApiErrorMessage errorMessage) {
            }
        });
    }

    /**
     * Position 0 is the category header, so this scrolls to the very top of the list.
     */
    public void smoothScrollToTop(){
        listView.smoothScrollToPosition(0);
    }
}
