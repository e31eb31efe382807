package in.renvalio.Yuki.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.webkit.WebView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.YukiTestRunner;
import in.renvalio.Yuki.app.OpenUrlActivity;
import in.renvalio.Yuki.app.SchemaActivity;
import in.renvalio.Yuki.app.UsernameActivity;
import in.renvalio.Yuki.app.anime.AnimeActivity;
import in.renvalio.Yuki.view.HyperlinkTextView;
import in.renvalio.Yuki.widget.WebActivity;

import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Links in the app: a link in a post's text (HyperlinkTextView) leaves the app as a pudding:// link
 * that SchemaActivity takes back in, the Router opens the screen it names, OpenUrlActivity hands web
 * addresses to the web page screen, and a page's own pudding:// links come back to the Router.
 */
@RunWith(YukiTestRunner.class)
public class LinkTest {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Clicks the link over the given text in the view, as a tap on it does. */
    private static Intent clickLink(HyperlinkTextView view, String linkText) {
        Spanned text = (Spanned) view.getText();
        int start = text.toString().indexOf(linkText);
        URLSpan[] spans = text.getSpans(start, start + linkText.length(), URLSpan.class);
        spans[0].onClick(view);
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Opens an outside pudding:// link the way Android does: the activity that resolves it. */
    private static Intent schemaOpens(Intent view) {
        ResolveInfo handler = app().getPackageManager().resolveActivity(view, 0);
        assertEquals(SchemaActivity.class.getName(), handler.activityInfo.name);
        Intent intent = new Intent(view).setClassName(app(), handler.activityInfo.name);
        Robolectric.buildActivity(SchemaActivity.class, intent).setup();
        return shadowOf(app()).getNextStartedActivity();
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void webLinkInTextOpensTheWebPage() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        HyperlinkTextView text = new HyperlinkTextView(host);
        text.setText("官方公告 http://news.example/notice?id=7 请查看");

        Intent view = clickLink(text, "http://news.example/notice?id=7");
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString().startsWith("pudding://openurl/"));

        OpenUrlActivity open = start(OpenUrlActivity.class, schemaOpens(view));
        assertTrue(open.isFinishing());
        WebActivity web = start(WebActivity.class, shadowOf(app()).getNextStartedActivity());
        assertEquals("http://news.example/notice?id=7", web.getIntent().getStringExtra("url"));
        WebView page = (WebView) web.findViewById(R.id.webView);
        assertEquals("http://news.example/notice?id=7", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void mentionInTextOpensTheUserLookup() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        HyperlinkTextView text = new HyperlinkTextView(host);
        text.setText("谢谢 @阿良良木 的推荐");

        Intent lookup = schemaOpens(clickLink(text, "@阿良良木"));
        assertEquals(UsernameActivity.class.getName(), lookup.getComponent().getClassName());
        assertEquals("阿良良木", lookup.getStringExtra("username"));
    }

    @Test
    public void addressThatStartsALongerOneLinksEachWhole() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        HyperlinkTextView text = new HyperlinkTextView(host);
        text.setText("目录 http://news.example/list 第二页 http://news.example/list/2");

        Intent view = clickLink(text, "http://news.example/list/2");
        assertEquals("pudding://openurl/" + URLEncoder.encode("http://news.example/list/2", "UTF-8"), view.getDataString());
    }

    @Test
    public void addressHoldingAnAtSignStaysOneWebLink() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        HyperlinkTextView text = new HyperlinkTextView(host);
        text.setText("主页 http://news.example/@yuki 欢迎");

        Intent view = clickLink(text, "@yuki");
        assertEquals("pudding://openurl/" + URLEncoder.encode("http://news.example/@yuki", "UTF-8"), view.getDataString());
    }

    @Test
    public void mentionsWhereOneNameStartsTheOtherOpenEachUser() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        HyperlinkTextView text = new HyperlinkTextView(host);
        text.setText("@阿良 和 @阿良良木 都推荐了");

        Intent lookup = schemaOpens(clickLink(text, "@阿良良木"));
        assertEquals("阿良良木", lookup.getStringExtra("username"));
    }

    @Test
    public void webPageInAppLinkGoesThroughTheRouter() {
        Intent intent = new Intent(app(), WebActivity.class).putExtra("url", "http://news.example/list");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView page = (WebView) web.findViewById(R.id.webView);

        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "pudding://anime/a2"));
        Intent opened = shadowOf(app()).getNextStartedActivity();
        assertEquals(AnimeActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("a2", opened.getStringExtra("animeId"));
    }

    @Test
    public void bareWwwAddressGetsHttpAndUnknownRouteOpensNothing() {
        Intent intent = new Intent(app(), OpenUrlActivity.class).putExtra("url", "www.example.com%2Fabout");
        start(OpenUrlActivity.class, intent);
        Intent web = shadowOf(app()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.example.com/about", web.getStringExtra("url"));

        YukiApplication.getInstance().openUrl("pudding://no_such_screen/1/2/3");
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void addressWithABarePercentSignClosesWithoutOpeningAnything() {
        Intent intent = new Intent(app(), OpenUrlActivity.class).putExtra("url", "www.example.com/sale-50%");
        OpenUrlActivity open = start(OpenUrlActivity.class, intent);
        assertTrue(open.isFinishing());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void shareActionFromTheOwnPageShowsTheShareWindow() throws InterruptedException {
        Intent intent = new Intent(app(), WebActivity.class).putExtra("url", "http://alpha.example/event/7");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        final WebActivity.WebviewScriptHandler page = (WebActivity.WebviewScriptHandler)
                shadowOf((WebView) web.findViewById(R.id.webView)).getJavascriptInterface("android");

        // The page calls the bridge on the WebView's own thread, not on the main one.
        Thread bridge = new Thread(() -> page.setResult("{\"action\":\"share\","
                + "\"object\":{\"message\":\"夏日活动\",\"url\":\"http://alpha.example/event/7\"}}"));
        bridge.start();
        bridge.join();
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }
}
