package in.renvalio.Yuki.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.webkit.WebView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.TestServer;
import in.renvalio.Yuki.YukiTestRunner;
import in.renvalio.Yuki.app.shop.ProductDetailActivity;
import in.renvalio.Yuki.app.shop.QQPayCallbackActivity;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.widget.WebActivity;
import in.renvalio.Yuki.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

/**
 * Paying an order: the shop's order page (a web page) asks the app to pay through Alipay, WeChat
 * or the QQ wallet. Every one of them answers unpaid here (WeChat and the QQ wallet through the
 * screen of this app that they open with their answer), the page is told, and the order stays unpaid.
 */
@RunWith(YukiTestRunner.class)
public class PayTest {
    private static final String CASHIER = "http://alpha.example/cashier/?orderId=shop-order-1";
    private static final String FAIL_URL = "http://alpha.example/cashier/result";

    private Activity product;
    private WebView webView;

    @After
    public void logOut() {
        User.saveUserData(null);
    }

    /** Orders a unit on the product page and opens the order page, which then moves to the cashier page. */
    private WebActivity.WebviewScriptHandler openCashier() {
        ShopTest.logIn();
        Intent intent = new Intent().putExtra("productId", "shop-goods-1");
        product = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
        TestServer.await(() -> product.findViewById(R.id.product_title) != null
                && ((TextView) product.findViewById(R.id.product_title)).getText().length() > 0);
        Intent order = ShopTest.orderLimitedEdition(product);

        Activity web = Robolectric.buildActivity(WebActivity.class, order).setup().get();
        webView = (WebView) web.findViewById(R.id.webView);
        ShadowWebView shadow = shadowOf(webView);
        assertEquals(order.getStringExtra("url"), shadow.getLastLoadedUrl());
        shadow.getWebViewClient().onPageStarted(webView, CASHIER, null);
        return (WebActivity.WebviewScriptHandler) shadow.getJavascriptInterface("android");
    }

    private static String payRequest(int channel) {
        return "{\"action\":\"pay\",\"object\":{\"channel\":" + channel + ","
                + "\"callback\":{\"successUrl\":\"http://alpha.example/cashier/done\",\"failUrl\":\"" + FAIL_URL + "\"},"
                + "\"orderInfo\":{\"partner\":\"shop-partner\",\"seller_id\":\"shop-seller\",\"out_trade_no\":\"shop-order-1\","
                + "\"subject\":\"星之海手办\",\"body\":\"限定版 / 1/8\",\"total_fee\":\"259.00\",\"sign\":\"shop-sign\","
                + "\"appId\":\"shop-wx\",\"partnerId\":\"shop-partner\",\"prepayId\":\"shop-prepay\",\"nonceStr\":\"n1\","
                + "\"timeStamp\":\"1700000000\",\"tokenId\":\"shop-token\",\"nonce\":\"n2\",\"bargainorId\":\"shop-b\",\"sig\":\"shop-sig\"}}}";
    }

    @Test
    public void alipayAnswersCancelledAndTheOrderStaysUnpaid() {
        WebActivity.WebviewScriptHandler page = openCashier();
        page.setResult(payRequest(1));
        // The cashier page is told the payment was cancelled; the product page stays open.
        TestServer.await(() -> (FAIL_URL + "?resultCode=0").equals(shadowOf(webView).getLastLoadedUrl()));
        assertFalse(product.isFinishing());
    }

    @Test
    public void alipayNetworkErrorIsReportedAsFailed() {
        WebActivity.WebviewScriptHandler page = openCashier();
        PayTask.setNextResult(6002);
        page.setResult(payRequest(1));
        TestServer.await(() -> (FAIL_URL + "?resultCode=1").equals(shadowOf(webView).getLastLoadedUrl()));
        assertFalse(product.isFinishing());
    }

    /**
     * Opens the screen of this app that the payment app started with its answer, as the system
     * would: the one the manifest names for the answer's intent.
     */
    private Activity openPaymentAnswer(Class<? extends Activity> expected) {
        ShopTest.idle();
        Intent answer = shadowOf(product.getApplication()).getNextStartedActivity();
        ResolveInfo screen = product.getPackageManager().resolveActivity(answer, 0);
        assertEquals(expected.getName(), screen.activityInfo.name);
        return Robolectric.buildActivity(expected, answer).setup().get();
    }

    @Test
    public void wechatAnswersCancelledThroughItsEntryScreenAndThePageIsTold() {
        WebActivity.WebviewScriptHandler page = openCashier();
        page.setResult(payRequest(2));
        Activity answer = openPaymentAnswer(WXPayEntryActivity.class);
        assertEquals(FAIL_URL + "?resultCode=0", shadowOf(webView).getLastLoadedUrl());
        assertTrue(answer.isFinishing());
        assertFalse(product.isFinishing());
    }

    @Test
    public void qqWalletAnswersCancelledThroughItsCallbackSchemeAndThePageIsTold() {
        WebActivity.WebviewScriptHandler page = openCashier();
        page.setResult(payRequest(3));
        Activity answer = openPaymentAnswer(QQPayCallbackActivity.class);
        assertEquals(FAIL_URL + "?resultCode=0", shadowOf(webView).getLastLoadedUrl());
        assertTrue(answer.isFinishing());
        assertFalse(product.isFinishing());
    }
}
