package in.renvalio.Yuki.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.TestServer;
import in.renvalio.Yuki.TestViews;
import in.renvalio.Yuki.YukiTestRunner;
import in.renvalio.Yuki.app.LoginActivity;
import in.renvalio.Yuki.app.RootActivity;
import in.renvalio.Yuki.app.shop.ProductAlbumActivity;
import in.renvalio.Yuki.app.shop.ProductCategoryItem;
import in.renvalio.Yuki.app.shop.ProductCategoryView;
import in.renvalio.Yuki.app.shop.ProductDetailActivity;
import in.renvalio.Yuki.app.shop.ShopCategoryFragmentActivity;
import in.renvalio.Yuki.data.ProductCategory;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.view.ProductItemView;
import in.renvalio.Yuki.widget.WebActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The shop tab: recommended items, categories, albums and a product page with its unit picker,
 * up to the order page the purchase continues on.
 */
@RunWith(YukiTestRunner.class)
@Config(qualifiers = "h2000dp") // tall, so list rows below the headers are laid out
public class ShopTest {

    @After
    public void logOut() {
        User.saveUserData(null);
    }

    static void logIn() {
        User user = new User();
        user.set_id("shop-user-1");
        user.setNickname("买家小林");
        User.saveUserData(user);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Activity openShopTab() {
        final Activity root = Robolectric.buildActivity(RootActivity.class).setup().get();
        root.findViewById(R.id.tabbar_btn_wave).performClick();
        TestServer.await(() -> TestViews.texts(root).contains("夏日周边合集")
                && TestViews.all(root.getWindow().getDecorView(), ProductCategoryView.class).size() == 2);
        return root;
    }

    @Test
    public void shopTabShowsRecommendedItemsThatOpenProductOrAlbum() {
        Activity root = openShopTab();
        List<String> texts = TestViews.texts(root);
        assertTrue(texts.contains("星之海限定手办"));
        assertTrue(texts.contains("新品"));
        assertTrue(texts.contains("321 人看过"));

        ListView list = (ListView) TestViews.first(root.getWindow().getDecorView(), ProductItemView.class).getParent();
        // The seeded page, once: the next page is empty and ends the paging.
        assertEquals(2, TestViews.all(list, ProductItemView.class).size());

        // No login, so no order list button.
        assertFalse(shopNavi(root).findViewById(R.id.naviRightBtn).isShown());

        TestViews.clickItem(list, 1);
        Intent product = shadowOf(root).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("shop-goods-1", product.getStringExtra("productId"));

        TestViews.clickItem(list, 2);
        Intent album = shadowOf(root).getNextStartedActivity();
        assertEquals(ProductAlbumActivity.class.getName(), album.getComponent().getClassName());
        assertEquals("shop-album-1", album.getStringExtra("albumId"));
    }

    private static View shopNavi(Activity root) {
        return ((View) TestViews.first(root.getWindow().getDecorView(), ProductItemView.class).getParent().getParent().getParent())
                .findViewById(R.id.naviBar);
    }

    @Test
    public void buyerWithOrdersOpensTheOrderList() {
        logIn();
        final Activity root = openShopTab();
        TestServer.await(() -> shopNavi(root).findViewById(R.id.naviRightBtn).isShown());
        shopNavi(root).findViewById(R.id.naviRightBtn).performClick();
        Intent orders = shadowOf(root.getApplication()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), orders.getComponent().getClassName());
        assertEquals("http://shop.example/mine/order/", orders.getStringExtra("url"));
    }

    @Test
    public void categoryTileOpensCategoryGoodsInRowsOfTwo() {
        Activity root = openShopTab();
        TestViews.first(root.getWindow().getDecorView(), ProductCategoryView.class).performClick();
        Intent intent = shadowOf(root).getNextStartedActivity();
        assertEquals(ShopCategoryFragmentActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("shop-cat-1", ((ProductCategory) intent.getSerializableExtra("category")).get_id());

        final Activity category = Robolectric.buildActivity(ShopCategoryFragmentActivity.class, intent).setup().get();
        final View decor = category.getWindow().getDecorView();
        TestServer.await(() -> TestViews.texts(decor).contains("夏日终章画册"));
        List<String> texts = TestViews.texts(decor);
        assertTrue(texts.contains("手办"));
        assertTrue(texts.contains("星之海手办"));
        assertTrue(texts.contains("¥199.0"));
        assertTrue(texts.contains("已售240件"));
        // Three goods: two rows, the second with one card shown.
        assertEquals(3, TestViews.all(decor, ProductCategoryItem.class).size());

        TestViews.all(decor, ProductCategoryItem.class).get(1).performClick();
        Intent product = shadowOf(category).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("shop-goods-2", product.getStringExtra("productId"));
    }

    @Test
    public void albumShowsNoticeAndNumberedGoods() {
        Intent intent = new Intent().putExtra("albumId", "shop-album-1");
        final Activity album = Robolectric.buildActivity(ProductAlbumActivity.class, intent).setup().get();
        final View decor = album.getWindow().getDecorView();
        TestServer.await(() -> TestViews.texts(decor).contains("樱色钥匙扣"));
        List<String> texts = TestViews.texts(decor);
        assertTrue(texts.contains("夏日周边合集"));
        assertTrue(texts.contains("整个夏天的回忆都在这里"));
        assertTrue(texts.contains("金属材质"));
        assertTrue(texts.contains("¥29.90"));
        assertTrue(texts.contains("¥88.00"));
        assertTrue(texts.contains("2"));

        ListView list = (ListView) decor.findViewById(R.id.listView);
        TestViews.clickItem(list, 2);
        Intent product = shadowOf(album).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("shop-goods-3", product.getStringExtra("productId"));
    }

    private static ActivityController<ProductDetailActivity> productController(String productId) {
        Intent intent = new Intent().putExtra("productId", productId);
        ActivityController<ProductDetailActivity> controller = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup();
        final Activity product = controller.get();
        TestServer.await(() -> product.findViewById(R.id.product_title) != null
                && ((TextView) product.findViewById(R.id.product_title)).getText().length() > 0);
        return controller;
    }

    private static Activity openProduct(String productId) {
        return productController(productId).get();
    }

    private static TextView chip(Activity product, int flowLayout, String text) {
        return TestViews.find(product.findViewById(flowLayout), text);
    }

    /** Chooses 限定版 / 1/8 in the picker and orders it: the order page opens for that unit. */
    static Intent orderLimitedEdition(Activity product) {
        View buy = product.findViewById(R.id.product_detail_button_bar);
        buy.performClick();
        idle();
        assertEquals(View.VISIBLE, product.findViewById(R.id.dialog_container).getVisibility());

        chip(product, R.id.product_dialog_flowlayout_category, "限定版").performClick();
        chip(product, R.id.product_dialog_flowlayout_size, "1/8").performClick();
        assertEquals("¥259.00", ((TextView) product.findViewById(R.id.product_dialog_price)).getText().toString());
        assertEquals("限定版 / 1/8", ((TextView) product.findViewById(R.id.product_dialog_info)).getText().toString());

        buy.setEnabled(true);
        buy.performClick();
        idle();
        return shadowOf(product.getApplication()).getNextStartedActivity();
    }

    @Test
    public void productUnitChoiceOpensTheOrderPageForThatUnit() {
        logIn();
        Activity product = openProduct("shop-goods-1");
        List<String> texts = TestViews.texts(product);
        assertTrue(texts.contains("星之海手办"));
        assertTrue(texts.contains("¥199.00 ~ 299.00"));
        assertTrue(texts.contains("1/8 比例，全高 22 厘米"));

        Intent order = orderLimitedEdition(product);
        assertEquals(WebActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("http://shop.example/order/create/?goodsUnitId[]=shop-unit-3&count[]=1", order.getStringExtra("url"));
    }

    @Test
    public void sizeWithSpacesAroundItOpensTheOrderPageForItsUnit() throws Exception {
        in.renvalio.Yuki.group.TestImages.put("/api/v2/goods", "{\"name\": \"月光徽章\", \"units\": ["
                + "{\"_id\": \"shop-unit-5\", \"price\": 1500, \"stock\": 2, \"properties\": [{\"type\": \"款式\", \"value\": \"银色\"}, {\"type\": \"尺寸\", \"value\": \" 大 \"}]},"
                + "{\"_id\": \"shop-unit-6\", \"price\": 1200, \"stock\": 2, \"properties\": [{\"type\": \"款式\", \"value\": \"银色\"}, {\"type\": \"尺寸\", \"value\": \"小\"}]}]}");
        String goodsId = null;
        for (com.google.gson.JsonElement goods : Server.get("/api/v2/goods").getAsJsonArray()) {
            if ("月光徽章".equals(goods.getAsJsonObject().get("name").getAsString())) {
                goodsId = goods.getAsJsonObject().get("_id").getAsString();
            }
        }
        logIn();
        Activity product = openProduct(goodsId);
        View buy = product.findViewById(R.id.product_detail_button_bar);
        buy.performClick();
        idle();

        chip(product, R.id.product_dialog_flowlayout_size, " 大 ").performClick();
        buy.setEnabled(true);
        buy.performClick();
        idle();
        Intent order = shadowOf(product.getApplication()).getNextStartedActivity();
        assertEquals("http://shop.example/order/create/?goodsUnitId[]=shop-unit-5&count[]=1", order.getStringExtra("url"));
    }

    @Test
    public void pickerKeepsSoldOutSizesOutAndAsksForAChoiceFirst() {
        logIn();
        Activity product = openProduct("shop-goods-1");
        View buy = product.findViewById(R.id.product_detail_button_bar);
        buy.performClick();
        idle();

        // 常规版 comes preselected; its 1/6 is sold out and can't be chosen.
        TextView soldOut = chip(product, R.id.product_dialog_flowlayout_size, "1/6");
        assertFalse(soldOut.isEnabled());
        assertFalse(soldOut.hasOnClickListeners());
        assertEquals("常规版", ((TextView) product.findViewById(R.id.product_dialog_info)).getText().toString());

        // No size chosen yet: ordering is refused.
        buy.setEnabled(true);
        buy.performClick();
        idle();
        assertTrue(TestViews.texts(product).contains("请先选择类别"));
        assertNull(shadowOf(product.getApplication()).getNextStartedActivity());
        assertFalse(product.findViewById(R.id.out_of_stock).isShown());
    }

    @Test
    public void buyingNeedsALogin() {
        Activity product = openProduct("shop-goods-1");
        product.findViewById(R.id.product_detail_button_bar).performClick();
        idle();
        Intent login = shadowOf(product).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("登录后才能完成购买哦~", login.getStringExtra("title"));
        assertNull(shadowOf(product.getApplication()).getNextStartedActivity());
    }

    @Test
    public void soldOutProductShowsOutOfStock() {
        Activity product = openProduct("shop-goods-2");
        assertTrue(product.findViewById(R.id.out_of_stock).isShown());
    }

    @Test
    public void productThatFailsToLoadClosesWithAMessage() {
        Intent intent = new Intent().putExtra("productId", "shop-goods-none");
        final Activity product = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
        TestServer.await(product::isFinishing);
        assertEquals("商品读取错误,请重试 :(", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backFromOrderPageAsksWhyAndSendsTheAnswer() throws Exception {
        logIn();
        ActivityController<ProductDetailActivity> controller = productController("shop-goods-1");
        Activity product = controller.get();
        assertNotNull(orderLimitedEdition(product));

        // The order page was left without paying: back on the product page the survey opens.
        controller.pause().resume();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        android.widget.CheckBox reason = (android.widget.CheckBox) dialog.findViewById(R.id.query_reason2);
        reason.setChecked(true);
        dialog.findViewById(R.id.query_submit).performClick();
        TestServer.await(() -> !dialog.isShowing());

        JsonArray reasons = Server.get("/api/v2/goods/reason").getAsJsonArray();
        assertEquals(reason.getText().toString(), reasons.get(0).getAsJsonObject().get("content").getAsString());
    }
}
