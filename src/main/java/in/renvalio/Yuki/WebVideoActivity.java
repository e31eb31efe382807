/*
 * Activity that hosts a video page in a WebView: onCreate checks the extras and loads the page,
 * and the web client keeps http and https links in the view. The chrome client hands full-screen
 * views to showFullscreen and hideFullscreen, which share fullscreenView and fullscreenCallback.
 * Back, pause, resume and destroy are passed on to the WebView.
 */
package in.renvalio.Yuki;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.data.VideoPlayInfo;
import in.renvalio.Yuki.view.ShareNaviBar;

/**
 * Plays a video that only its source's web page can play: the page from the "videoPlayInfo"
 * extra's video page URL in a WebView, under the "title" and "source" the starters pass. The
 * page's own player may go full screen. Leaving reports RESULT_OK, as the native players do.
 */
public class WebVideoActivity extends BaseActivity {

    private WebView webView;
    private View loadingView;
    private View fullscreenView;
    private WebChromeClient.CustomViewCallback fullscreenCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_video);

        // A missing extra or a missing page URL ends the screen with a toast; the return keeps the
        // rest of onCreate from running on a finishing activity.
        VideoPlayInfo videoPlayInfo = (VideoPlayInfo) getIntent().getSerializableExtra("videoPlayInfo");
        String url = videoPlayInfo == null ? null : videoPlayInfo.getVideoPageUrl();
        if (url == null) {
            showToast("找不到视频页面 ~", true);
            finish();
            return;
        }

        ShareNaviBar naviBar = (ShareNaviBar) findViewById(R.id.navi);
        String title = getIntent().getStringExtra("title");
        if (title != null) {
            naviBar.setTitle(title);
        }
        // With a source A, the line reads 来源: A, then two spaces and the URL; without a source it
        // shows the URL alone.
        String source = getIntent().getStringExtra("source");
        ((TextView) findViewById(R.id.UrlText)).setText(source != null ? "来源: " + source + "  " + url : url);

        loadingView = findViewById(R.id.LoadingContainer);
        webView = (WebView) findViewById(R.id.WebView);
        // JavaScript and DOM storage are turned on for the page's own player.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    return false;
                }
                YukiApplication.getInstance().openUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The loading view is hidden once and is never shown again, even for later pages.
                loadingView.setVisibility(View.GONE);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                showFullscreen(view, callback);
            }

            @Override
            public void onHideCustomView() {
                hideFullscreen();
            }
        });
        webView.loadUrl(url);
    }

    private void showFullscreen(View view, WebChromeClient.CustomViewCallback callback) {
        // Ends any current full screen first, so a second custom view replaces the first and the
        // first callback is still told it was hidden.
        hideFullscreen();
        fullscreenView = view;
        // The view is then added to the window's decor view at full size, covering the whole
        // screen.
        fullscreenCallback = callback;
        ((ViewGroup) getWindow().getDecorView()).addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        enterFullscreen();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    private void hideFullscreen() {
        if (fullscreenView != null) {
            ((ViewGroup) getWindow().getDecorView()).removeView(fullscreenView);
            // Cleared before the callback, so any call back into hideFullscreen returns at once.
            fullscreenView = null;
            fullscreenCallback.onCustomViewHidden();
            exitFullscreen();
            // Always returns to portrait, whatever orientation was requested before.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves full screen first, then steps back through web history, and only then closes
        // the activity.
        if (fullscreenView != null) {
            hideFullscreen();
        } else if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null checks cover an onCreate that finished before the WebView was found.
        if (webView != null) webView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) webView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
        }
    }

    @Override
    public void finish() {
        // Also runs for the early finish in onCreate, so that path reports RESULT_OK too.
        setResult(RESULT_OK);
        super.finish();
    }
}
