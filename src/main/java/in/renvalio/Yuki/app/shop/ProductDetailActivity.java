/*
 * Shows one product and lets the user choose which of its units to buy. onCreate binds the views,
 * registers for EventBus events and starts two requests: the shop redirect config and the product
 * itself. When the product arrives, its units drive the screen. The first property value of each
 * unit becomes a category chip, and the second becomes a size chip for the selected category. The
 * chosen values in selectedCategory and selectedSize are what onBuyClicked uses to find a unit and
 * open its order page. A slide-up dialog holds the chips, and a pay success event closes the
 * screen.
 */
package in.renvalio.Yuki.app.shop;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.api.ConfigAPI;
import in.renvalio.Yuki.api.ProductAPI;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.Goods;
import in.renvalio.Yuki.data.GoodsUnit;
import in.renvalio.Yuki.data.ShopRedirectConfig;
import in.renvalio.Yuki.event.PaySuccessEvent;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.misc.ScreenUtil;
import in.renvalio.Yuki.view.ShareNaviBar;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.apmem.tools.layouts.FlowLayout;

public class ProductDetailActivity extends BaseActivity {

    private ProductAPI productAPI;
    private ProductDetailAdapter adapter;
    private String productId;
    private Goods goods;
    /**
     * Formats prices, which are held in cents, to two decimal places. It is static, so every
     * instance shares it.
     */
    private static DecimalFormat df = new DecimalFormat("0.00");
    /**
     * Static, so it outlives a single activity. loadShopRedirectConfig fetches it only while it is
     * null, and it stays null until a request succeeds. onBuyClicked treats null the same as
     * redirect turned off.
     */
    private static ShopRedirectConfig redirectConfig = null;

    @Bind(R.id.naviBar)
    ShareNaviBar naviBar;
    @Bind(R.id.listView)
    ListView listview;
    @Bind(R.id.product_dialog_flowlayout_category)
    FlowLayout categoryFlowLayout;
    @Bind(R.id.product_dialog_flowlayout_size)
    FlowLayout sizeFlowLayout;
    @Bind(R.id.dialog_container)
    View dialogContainer;
    @Bind(R.id.dialog_top)
    View dialogArea;
    @Bind(R.id.product_dialog_info)
    TextView info;
    @Bind(R.id.product_dialog_price)
    TextView price;
    @Bind(R.id.product_small_cover)
    ImageView smallCover;
    @Bind(R.id.first_property_container)
    View firstPropertyContainer;
    @Bind(R.id.second_property_container)
    View secondPropertyContainer;

    @Bind(R.id.first_property)
    TextView firstProperty;
    @Bind(R.id.second_property)
    TextView secondProperty;

    @Bind(R.id.out_of_stock)
    TextView outOfStock;

    /**
     * The current chip selection; both are null until chosen. selectedSize is reset to null
     * whenever the category changes, because the available sizes depend on the category.
     */
    private String selectedCategory = null;
    private String selectedSize = null;

    /**
     * Set by openUrl when an order page is opened. onResume reads it to decide on the query
     * dialog, and a pay success clears it.
     */
    private boolean showQueryDialog = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);

        ButterKnife.bind(this, this);
        EventBus.getDefault().register(this);
        init();
    }

    private void init() {
        productId = getIntent().getStringExtra("productId");
        productAPI = RetrofitAdapter.getInstance(getApplicationContext()).create(ProductAPI.class);
        adapter = new ProductDetailAdapter();
        listview.setAdapter(adapter);
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // firstVisibleItem is a position in the list, and getChildAt takes an index among
                // visible children. The two line up only when firstVisibleItem is 0, which the
                // check below requires.
                View top = absListView.getChildAt(firstVisibleItem);
                // Worked example: a 600px cover with 48dp equal to 144px gives a threshold of
                // -456. The bar stays transparent until the first row has scrolled more than 456px
                // up. If the adapter has no header yet, the threshold becomes +144px.
                int height = 0;
                if (adapter.getHeader() != null) {
                    height = adapter.getHeader().getCover().getHeight();
                }
                // keep the navi bar transparent while the header cover is still visible
                if (firstVisibleItem == 0 && top != null && top.getTop() > -(height - ScreenUtil.dp2px(48))) {
                    naviBar.setLeftSrc(getResources().getDrawable(R.drawable.navi_btn_back_shadow));
                    naviBar.setTransparent(true);
                    naviBar.setTitle("");
                } else {
                    naviBar.setLeftSrc(getResources().getDrawable(R.drawable.navi_button_back));
                    naviBar.setTransparent(false);
                    naviBar.setTitle("商品详情");
                }
            }
        });
        // Both requests run concurrently. If the user taps buy before the config arrives,
        // redirectConfig is still null and the login path is taken.
        loadShopRedirectConfig();
        loadGoods();
    }

    /**
     * Builds one chip per distinct category. Without sizes, each category maps to a single unit,
     * so a category whose unit is missing or has no stock is greyed out and disabled. With sizes,
     * stock is judged per size chip instead.
     */
    private void initCategory() {
        if (!isHasCategory())
            return;
        final ArrayList<String> categories = listAllCategory();
        categoryFlowLayout.removeAllViews();
        for (int i = 0; i < categories.size(); i++) {
            final String categoryName = categories.get(i);
            View view = getLayoutInflater().inflate(R.layout.view_product_property_text, null);
            final TextView propertyName = (TextView) view.findViewById(R.id.propertyName);
            if (!isHasSize()) {
                GoodsUnit unit = searchUnit(categoryName);
                if (unit == null || unit.getStock() <= 0) {
                    propertyName.setBackgroundResource(R.drawable.bg_grey_round);
                    propertyName.setTextColor(0xFFCACACA);
                    propertyName.setEnabled(false);
                }
            }
            // Only index 0 is ever preselected. If the first chip is disabled, no chip is
            // preselected and selectedCategory stays null. The price is not set here, because
            // renderDialog shows the first unit's price.
            if (i == 0 && propertyName.isEnabled()) {
                propertyName.setBackgroundResource(R.drawable.bg_orange_round_bounder);
                propertyName.setTextColor(getResources().getColor(R.color.Orange));
                selectedCategory = categoryName;
                selectedSize = null;
                renderInfo(categoryName);
            }

            propertyName.setText(categories.get(i));
            categoryFlowLayout.addView(view);
            propertyName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The size is cleared because sizes belong to the old category. With sizes,
                    // the size chips are rebuilt for this category; without them, the category's
                    // single unit gives the price.
                    unSelectAllCategory();
                    propertyName.setBackgroundResource(R.drawable.bg_orange_round_bounder);
                    propertyName.setTextColor(getResources().getColor(R.color.Orange));
                    selectedCategory = categoryName;
                    selectedSize = null;
                    if (isHasSize()) {
                        initSizes(categoryName);
                    } else {
                        GoodsUnit unit = searchUnit(categoryName);
                        renderPrice(unit);
                    }
                    renderInfo(categoryName);
                }
            });
        }
    }

    /**
     * Only enabled chips are restyled, so disabled, out-of-stock chips keep their grey fill.
     */
    private void unSelectAllCategory() {
        int count = categoryFlowLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = categoryFlowLayout.getChildAt(i);
            TextView text = (TextView) child.findViewById(R.id.propertyName);
            if (text.isEnabled()) {
                text.setBackgroundResource(R.drawable.bg_grey_round_bounder);
                text.setTextColor(getResources().getColor(R.color.DarkGray));
            }
        }
    }

    private void unSelectAllSize() {
        int count = sizeFlowLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = sizeFlowLayout.getChildAt(i);
            TextView text = (TextView) child.findViewById(R.id.propertyName);
            if (text.isEnabled()) {
                text.setBackgroundResource(R.drawable.bg_grey_round_bounder);
                text.setTextColor(getResources().getColor(R.color.DarkGray));
            }
        }
    }

    /**
     * Builds the size chips for the first category, matching the category chip that initCategory
     * preselects at index 0.
     */
    private void initSizes() {
        if (!isHasSize()) {
            secondPropertyContainer.setVisibility(View.GONE);
            return;
        }
        secondPropertyContainer.setVisibility(View.VISIBLE);
        ArrayList<String> categories = listAllCategory();
        initSizes(categories.get(0));
    }

    /**
     * Each size chip stands for one unit: listAllSize returns the units whose first value equals
     * the category. Out-of-stock units get a disabled grey chip with no listener, so they cannot
     * be selected.
     */
    private void initSizes(String category) {
        if (!isHasSize()) {
            secondPropertyContainer.setVisibility(View.GONE);
            return;
        }
        final ArrayList<GoodsUnit> sizeUnits = listAllSize(category);
        sizeFlowLayout.removeAllViews();
        for (int i = 0; i < sizeUnits.size(); i++) {
            final GoodsUnit unit = sizeUnits.get(i);
            LayoutInflater inflater = getLayoutInflater();
            View view = inflater.inflate(R.layout.view_product_property_text, null);
            final TextView propertyName = (TextView) view.findViewById(R.id.propertyName);
            // The chip text is the size value. The click handler stores the unit's raw size value
            // in selectedSize, and searchUnit then compares it with equals.
            propertyName.setText(sizeUnits.get(i).getProperties()[1].getValue());

            if (sizeUnits.get(i).getStock() <= 0) {
                propertyName.setBackgroundResource(R.drawable.bg_grey_round);
                propertyName.setTextColor(0xFFCACACA);
                propertyName.setEnabled(false);
            } else {
                propertyName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Choosing a size shows that unit's price and its "category / size" text.
                        unSelectAllSize();
                        selectedSize = unit.getProperties()[1].getValue();
                        propertyName.setBackgroundResource(R.drawable.bg_orange_round_bounder);
                        propertyName.setTextColor(getResources().getColor(R.color.Orange));
                        //render price
                        renderPrice(unit);
                        //render info
                        renderInfo(unit);
                    }
                });
            }
            sizeFlowLayout.addView(view);
        }
    }

    private void renderInfo(GoodsUnit unit) {
        // For a unit with values Red and M this shows "Red / M".
        info.setText(unit.getProperties()[0].getValue() + " / " + unit.getProperties()[1].getValue());
    }

    private void renderInfo(String category) {
        info.setText(category);
    }

    private void renderInfo() {
        info.setText("未选择");
    }

    @OnClick(R.id.dialog_close_area)
    void onCloseClicked(View v) {
        ScreenUtil.disableFor1Second(v);
        closeDialog();
    }

    /**
     * The container becomes visible at once, so isDialogShow reports the dialog as shown from this
     * call on. The panel slides up from one screen height below over 300 ms.
     */
    private void showDialog() {
        dialogContainer.setVisibility(View.VISIBLE);
        TranslateAnimation animation = new TranslateAnimation(0, 0, ScreenUtil.getHeight(), 0);
        animation.setDuration(300);
        dialogArea.startAnimation(animation);
    }

    /**
     * The container stays visible during the 300 ms slide down and is hidden only in
     * onAnimationEnd. Until then, isDialogShow still returns true.
     */
    private void closeDialog() {
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, ScreenUtil.getHeight());
        animation.setDuration(300);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dialogContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        dialogArea.startAnimation(animation);
    }

    /**
     * First the user must pass a gate. With no redirect config, or with redirect turned off, the
     * user must be logged in. With redirect on and no native pay support, the product's own url
     * opens and this screen closes. A product with one unit orders directly. Otherwise the first
     * tap opens the dialog and a tap while it is open orders the selected unit.
     */
    @OnClick(R.id.product_detail_button_bar)
    void onBuyClicked(View v) {
        if (goods == null)
            return;
        if (redirectConfig == null || (redirectConfig != null && !redirectConfig.isShop_redirect())) {
            if (!checkLogin("登录后才能完成购买哦~"))
                return;
        } else {
            if (!YukiApplication.getInstance().isSupportNativePay()) {
                YukiApplication.getInstance().openUrl(goods.getUrl());
                finish();
                return;
            }
        }
        if (goods.getUnits().length == 1) {
            openUrl(goods.getUnits()[0].get_id());
            return;
        }
        ScreenUtil.disableFor1Second(v);
        if (!isDialogShow()) {
            showDialog();
            return;
        } else {
            // Units with no properties order the first unit. Category-only units need a selected
            // category. Category plus size needs both. Example: with units Red/M and Red/L,
            // choosing Red then L looks up searchUnit("Red", "L"). Any incomplete selection shows
            // a toast instead.
            if (!isHasCategory() && !isHasSize()) {
                openUrl(goods.getUnits()[0].get_id());
            } else if (isHasCategory() && !isHasSize() && selectedCategory != null) {
                GoodsUnit unit = searchUnit(selectedCategory);
                openUrl(unit.get_id());
            } else if (isHasCategory() && isHasSize() && selectedCategory != null && selectedSize != null) {
                GoodsUnit unit = searchUnit(selectedCategory, selectedSize);
                openUrl(unit.get_id());
            } else {
                showToast("请先选择类别");
            }
        }
    }

    @OnClick(R.id.dialog_close_button)
    void onDialogCloseButtonClicked(View v) {
        closeDialog();
    }

    /**
     * On success the steps run in order: stock label, category chips (which set selectedCategory),
     * size chips, dialog header, then the list adapter. The size step depends on the category list
     * built from the same units.
     */
    private void loadGoods() {
        BaseApiListener<Goods> listener = new BaseApiListener<Goods>() {
            @Override
            protected void onApiSuccess(Goods result) {
                goods = result;
                // Every later step indexes getUnits(), so a null or empty array ends the screen here.
                if(goods.getUnits() == null || goods.getUnits().length == 0) {
                    showToast("商品读取错误,请重试 :(", true);
                    finish();
                    return;
                }
                updateBuyButtonStatus();
                initCategory();
                initSizes();
                renderDialog();
                adapter.setGoods(result);
            }

            @Override
            protected void onApiFailure(ApiErrorMessage failure) {
                // A failed load shows a toast and closes the screen, so the rest of the screen
                // never runs with goods still null.
                showToast("商品读取错误,请重试 :(", true);
                finish();
            }
        };
        productAPI.loadGoods(productId, listener);
    }

    /**
     * Returns the distinct first-property values in unit order. For units Red/M, Red/L and Blue/M
     * the result is [Red, Blue].
     */
    private ArrayList<String> listAllCategory() {
        ArrayList<String> ret = new ArrayList<String>();
        for (GoodsUnit unit : goods.getUnits()) {
            if (!ret.contains(unit.getProperties()[0].getValue()))
                ret.add(unit.getProperties()[0].getValue());
        }
        return ret;
    }

    /**
     * Returns the units whose first value equals the category, in unit order. For Red in the
     * example above this gives the Red/M and Red/L units.
     */
    private ArrayList<GoodsUnit> listAllSize(String category) {
        ArrayList<GoodsUnit> ret = new ArrayList<GoodsUnit>();
        for (GoodsUnit unit : goods.getUnits()) {
            if (unit.getProperties()[0].getValue().equals(category)) {
                if (!ret.contains(unit)) {
                    ret.add(unit);
                }
            }
        }
        return ret;
    }

    /**
     * Returns the first unit matching both values, or null when none does.
     */
    private GoodsUnit searchUnit(String category, String size) {
        for (GoodsUnit unit : goods.getUnits()) {
            if (unit.getProperties()[0].getValue().equals(category) && unit.getProperties()[1].getValue().equals(size)) {
                return unit;
            }
        }
        return null;
    }

    /**
     * Returns the first unit with this category, or null. When units also have sizes, this is that
     * category's first size, whether or not it is in stock.
     */
    private GoodsUnit searchUnit(String category) {
        for (GoodsUnit unit : goods.getUnits()) {
            if (unit.getProperties()[0].getValue().equals(category)) {
                return unit;
            }
        }
        return null;
    }

    /**
     * The small cover uses the first image when there is one. The price shows the first unit's
     * price until a chip is picked. The property labels are the types, not the values, of the
     * first unit's properties.
     */
    private void renderDialog() {
        if (goods.getImages() != null && goods.getImages().length > 0)
            ImageDisplayHelper.displayImage(goods.getImages()[0].getUrl(), smallCover);
        renderPrice(goods.getUnits()[0]);
        firstProperty.setText(getFirstProperty());
        if (isHasSize()) {
            secondProperty.setText(getSecondProperty());
        }
    }

    public void renderPrice(GoodsUnit unit) {
        // For a price of 1999 this shows "¥19.99".
        price.setText("¥" + covertPrice(unit.getPrice()));
    }

    /**
     * Returns null when the first unit has no properties, because the caught exception leaves s
     * unset.
     */
    private String getFirstProperty() {
        String s = null;
        try {
            s = goods.getUnits()[0].getProperties()[0].getType();
        } catch (Exception ignored) {
        }
        return s;
    }

    private String getSecondProperty() {
        String s = null;
        try {
            s = goods.getUnits()[0].getProperties()[1].getType();
        } catch (Exception ignored) {
        }
        return s;
    }

    /**
     * The input is in cents: 1999 / 100d = 19.99 gives "19.99", and 5 gives "0.05".
     */
    public String covertPrice(int price) {
        return df.format(price / 100d);
    }

    /**
     * Only the first unit is checked. Exactly two properties means category plus size, so any
     * other count gives false. A failed lookup, such as null or empty units, also gives false.
     */
    private boolean isHasSize() {
        boolean hasSize = false;
        if (goods != null) {
            try {
                if (goods.getUnits()[0].getProperties().length == 2) {
                    hasSize = true;
                }
            } catch (Exception ignored) {
            }
        }
        return hasSize;
    }

    /**
     * True when the first unit has at least one property. False when goods is null or the lookup
     * throws.
     */
    private boolean isHasCategory() {
        boolean hasCategory = false;
        if (goods != null) {
            try {
                if (goods.getUnits()[0].getProperties().length < 1) {
                    hasCategory = false;
                } else {
                    hasCategory = true;
                }
            } catch (Exception ignored) {
            }
        }
        return hasCategory;
    }

    private boolean isDialogShow() {
        return dialogContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * Opens an order for a count of one of the given unit. It also sets showQueryDialog, so that
     * coming back to this screen can bring up the query dialog.
     */
    private void openUrl(String id) {
        showQueryDialog = true;
        String url = "http://shop.example/order/create/?goodsUnitId[]=" + id + "&count[]=1";
        YukiApplication.getInstance().openUrl(url);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The dialog appears only while the stored "query" flag is false. showQueryDialog is
        // cleared only when the dialog is actually shown.
        if (showQueryDialog) {
            SharedPreferences mPrefs = YukiApplication.getInstance().getSharedPreferences(ShopQueryDialog.ShopQueryView.class.getSimpleName(), Context.MODE_PRIVATE);
            boolean shopQueryed = mPrefs.getBoolean("query", false);
            if (!shopQueryed) {
                ShopQueryDialog dialog = new ShopQueryDialog(this);
                dialog.show();
                showQueryDialog = false;
            }
        }
    }

    /**
     * EventBus calls this because the activity registered in onCreate. It clears the pending query
     * dialog so that it is not shown, and closes the screen after a payment.
     */
    public void onEvent(PaySuccessEvent event) {
        showQueryDialog = false;
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so events stop reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    private void loadShopRedirectConfig() {
        // A failed request leaves the config null, so a later instance of this screen tries the
        // fetch again.
        if (redirectConfig == null) {
            in.renvalio.Yuki.apiv2.RetrofitAdapter.getInstance(getApplicationContext())
                    .create(ConfigAPI.class).loadShopRedirectConfig(new BaseApiListener<ShopRedirectConfig>() {
                        @Override
                        protected void onApiSuccess(ShopRedirectConfig shopRedirectConfig) {
                            redirectConfig = shopRedirectConfig;
                        }

                        @Override
                        protected void onApiFailure(ApiErrorMessage message) {

                        }
                    });
        }
    }

    /**
     * Returns true as soon as any unit has positive stock. It returns false for null goods, or for
     * null or empty units.
     */
    private boolean checkStock() {
        if (goods == null)
            return false;
        GoodsUnit[] goodsUnit = goods.getUnits();
        if (goodsUnit == null || goodsUnit.length == 0)
            return false;

        for (int i = 0; i < goodsUnit.length; i++) {
            if (goodsUnit[i].getStock() > 0) {
                return true;
            }
        }
        return false;
    }

    private void updateBuyButtonStatus() {

        // The out-of-stock label shows only when no unit has positive stock.
        if (!checkStock()) {
            outOfStock.setVisibility(View.VISIBLE);
        } else {
            outOfStock.setVisibility(View.GONE);
        }
    }
}
