/*
 * Hosts a web page in a WebView under a share navigation bar and connects the page's JavaScript to
 * native sharing, login notification and in-app payment. onCreate reads the target URL from the
 * Intent, hands .apk links to another app, and sets up the WebView clients. For alpha/beta hosts
 * it adds supported-action query parameters, and it asks the video API whether the URL should open
 * in the video player instead. Own pages call the "android" JavaScript interface with a JSON
 * WebConfig to build or show a share window, hide the share button, or start an Alipay, WeChat or
 * QQ wallet payment. Payment results come back through mHandler or EventBus events and are
 * reported to the page by loading the stored callback's URLs, while share results are sent as
 * background HTTP GETs to the URLs kept in successUrl, errorUrl and cancelUrl.
 */
package in.renvalio.Yuki.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.pay.PayApi;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.api.VideoAPI;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.app.LoginActivity;
import in.renvalio.Yuki.app.chat.LatestWaveActivity;
import in.renvalio.Yuki.app.share.SharePopWindow;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.PayResult;
import in.renvalio.Yuki.data.PaySupport;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.data.VideoParse;
import in.renvalio.Yuki.data.VideoPlayInfo;
import in.renvalio.Yuki.data.WebConfig;
import in.renvalio.Yuki.event.PaySuccessEvent;
import in.renvalio.Yuki.event.QQPayRespEvent;
import in.renvalio.Yuki.event.QQShareEvent;
import in.renvalio.Yuki.event.WXPayRespEvent;
import in.renvalio.Yuki.event.WechatShareEvent;
import in.renvalio.Yuki.event.WeiboShareEvent;
import in.renvalio.Yuki.misc.JSONUtil;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.Yuki.misc.UriUtil;
import in.renvalio.Yuki.misc.VideoPlayer;
import in.renvalio.Yuki.share.Sharable;
import in.renvalio.Yuki.share.Share;
import in.renvalio.Yuki.view.ShareNaviBar;

import java.util.ArrayList;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class WebActivity extends BaseActivity {

    /**
     * Share-result URLs taken from the callback of the last share call in setResult. They stay
     * null until a page supplies them. They are read, with a target parameter added, by the
     * share-event handlers and the share window's cancel button on worker threads.
     */
    private String errorUrl;
    private String successUrl;
    private String cancelUrl;

    /**
     * File-chooser callback kept between openFileChooser and onActivityResult for request 902. It
     * is cleared once a value is delivered so the page's file request is answered only once.
     */
    private ValueCallback<Uri> uploadValueCallback;

    private ShareNaviBar shareNaviBar;
    private WebView webView;

    /**
     * Share popup built either by the nav bar's right button or by setResult. Once set, the nav
     * bar button reuses it instead of building a new one, and each later setResult share call
     * replaces it.
     */
    private SharePopWindow currentShareWindow;

    private VideoAPI videoAPI;

    /**
     * Written on the UI thread by the WebViewClient callbacks and read on the JavaScript bridge
     * thread in setResult, hence volatile.
     */
    private volatile String currentPageUrl;


    /**
     * Message.what value used to route the Alipay result string from the pay thread to mHandler.
     */
    private static final int PAY_ALIPAY_FLAG = 1;

    //支付宝
    private Handler mHandler = new Handler() {
        // Runs on the thread whose Looper the Handler was created with, the activity's main
        // thread, so the WebView can be touched here. The result string from PayTask is parsed by
        // PayResult. Status 9000 and 8000 both go to paySuccess, so a payment still being
        // confirmed is reported to the page as success. Status 6001 goes to payCancel, which adds
        // resultCode=0, and 6002 or any other status goes to payFail, which adds resultCode=1.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PAY_ALIPAY_FLAG: {

                    PayResult payResult = new PayResult((String) msg.obj);

                    // 判断resultStatus 为9000则代表支付成功
                    if (payResult.getResultStatus() == 9000) {
                        TrackUtil.trackEventForce("shop", "pay_alipay_callback", "RESULT_SUCCESS", 1);
                        paySuccess();
                    } else if(payResult.getResultStatus() == 8000) {
                        //支付结果确认中
                        TrackUtil.trackEventForce("shop", "pay_alipay_callback", "RESULT_PROCESSING", 1);
                        paySuccess();
                    } else if(payResult.getResultStatus() == 6001) {
                        TrackUtil.trackEventForce("shop", "pay_alipay_callback", "RESULT_USER_CANCEL", 1);
                        payCancel();
                    } else if(payResult.getResultStatus() == 6002) {
                        TrackUtil.trackEventForce("shop", "pay_alipay_callback", "RESULT_ERROR_NETWORK", 1);
                        payFail();
                    } else {
                        // 支付失败
                        TrackUtil.trackEventForce("shop", "pay_alipay_callback", "RESULT_FAIL", 1);
                        payFail();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Callback URLs from the last "pay" action. paySuccess, payCancel and payFail read it, and it
     * stays in place until the next pay call replaces it.
     */
    private WebConfig.Callback callback;


    //QQ支付
    final String QQPAY_APP_ID = "YOUR_QQPAY_APP_ID";

    /**
     * Recreated on each QQ wallet pay request in setResult.
     */
    IOpenApi openApi;

    /**
     * Callback scheme handed to the QQ wallet PayApi: the fixed prefix "qwallet" followed by the
     * QQ pay app id.
     */
    String callbackScheme = "qwallet"+ QQPAY_APP_ID;

    /**
     * Per-activity counter for the QQ wallet request serial number. The first request sends "1",
     * the next "2", and so on; it resets when a new activity instance is created.
     */
    int paySerial = 1;



    public WebActivity()
    {
    }

    /**
     * Wraps one fixed Share in a SharePopWindow and stores it in currentShareWindow without
     * showing it; callers decide when to call show(). It returns early while the activity is
     * finishing, so no popup is built for a closing window and currentShareWindow keeps its
     * previous value.
     */
    private void createShareWindow(final Share share) {
        if (isFinishing()) {
            return;
        }
        SharePopWindow shareWindow = new SharePopWindow(WebActivity.this, new Sharable() {
            @Override
            public Share createShare() {
                return share;
            }
        });
        // The wave button passes the share content to LatestWaveActivity as the "message" extra.
        shareWindow.enableWaveBtn(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), LatestWaveActivity.class);
                intent.putExtra("message", share.getContent());
                startActivity(intent);
            }
        });
        shareWindow.enableQZoneBtn(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
            }
        });
        shareWindow.enableQQBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        shareWindow.enableWeiboBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        shareWindow.enableCopyBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        shareWindow.enableWechatBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        shareWindow.enableMomentBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        });
        // The cancel button reports the cancellation to cancelUrl as set by the last share call.
        shareWindow.enableCancelBtn(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The GET runs on a new thread because Android does not allow network I/O on the
                // main thread; the click handler returns at once.
                new Thread()
                {
                    public void run()
                    {
                        HttpClient httpClient = new DefaultHttpClient();
                        try
                        {
                            HttpGet httpGet = new HttpGet(cancelUrl);
                            // Only the response object's toString is logged; the response body is
                            // not read.
                            Log.d("share_cancel", httpClient.execute(httpGet).toString());
                        } catch(Exception e)
                        {
                            e.printStackTrace();
                        }
                        finally
                        {
                            // Shutting down the connection manager in finally releases the
                            // client's connections whether the request succeeded or threw.
                            httpClient.getConnectionManager().shutdown();
                        }
                    }
                }.start();
            }
        });
        currentShareWindow = shareWindow;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The Retrofit video service is created first so the parseVideo call at the end of
        // onCreate can use it.
        videoAPI = RetrofitAdapter.getVideoAdapter().create(VideoAPI.class);

        // requestWindowFeature must run before setContentView; Android rejects window features
        // requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.shareable_webview);

        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);

        shareNaviBar = (ShareNaviBar)findViewById(R.id.navi);

        // url, title and imageUrl come from Intent extras; imageUrl is only used when the nav bar
        // builds its default share.
        String url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");
        String imageUrl = getIntent().getStringExtra("imageUrl");

        // Falls back to the Intent's data URI when the activity was started by a VIEW intent
        // rather than with a "url" extra.
        if (url == null) {
            url = getIntent().getDataString();
        }

        // Looks up the same R.id.navi view as shareNaviBar; the final local lets the anonymous
        // listeners below use it.
        final ShareNaviBar naviBar = (ShareNaviBar)findViewById(R.id.navi);
        if (title != null) {
            naviBar.setTitle(title);
        }

        // Any URL containing ".apk" anywhere is handed to the system VIEW handler. The activity
        // finishes and returns before the WebView is set up, so webView stays null, which
        // onBackPressed checks for.
        if (url != null && url.contains(".apk")) {
            Intent it= new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(it);
            this.finish();
            return;
        }

        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // Software rendering is used for this WebView; onProgressChanged also schedules a redraw
        // on each progress step.
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress)
            {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
                if (newProgress == 100)
                {
                    progressBar.setVisibility(View.GONE);
                }
                webView.postInvalidateDelayed(500);
            }

            // Not an override: WebView looks these openFileChooser variants up by name. The three
            // variants all reach this two-argument form, which ignores acceptType and always asks
            // for images. The result comes back in onActivityResult under request code 902.
            public void openFileChooser( ValueCallback<Uri> uploadMsg, String acceptType ) {
                uploadValueCallback = uploadMsg;

                Intent i = new Intent( Intent.ACTION_GET_CONTENT);
                i.addCategory( Intent.CATEGORY_OPENABLE);
                //过滤图片
                i.setType( "image/*") ;
                WebActivity.this.startActivityForResult(Intent.createChooser(i, ""), 902);
            }

            public void openMeFileChooser( ValueCallback<Uri> uploadMsg){
                openFileChooser(uploadMsg, "");
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture){
                openFileChooser( uploadMsg, "");
            }
        });

        // Downloads are not handled in the WebView; each one is opened with an ACTION_VIEW Intent
        // for the download URL.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

        if (url != null) {
            String host = UriUtil.getHost(url);
            // own pages are told which in-app actions are supported
            if (host != null && (host.endsWith("alpha.example") || host.endsWith("beta.example"))) {
                if (url.contains("?")) {
                    url += "&supportedActions=alipay,wxpay,qpay,share,toggleShareButton" + "&installedApp=" + YukiApplication.getInstance().getInstalledApps();
                } else {
                    url += "?supportedActions=alipay,wxpay,qpay,share,toggleShareButton" + "&installedApp=" + YukiApplication.getInstance().getInstalledApps();
                }
                shareNaviBar.setRightVisible(false);
            }

            // Records the URL before loading so the own-page check in setResult has a value even
            // before onPageStarted fires.
            currentPageUrl = url;
            webView.loadUrl(url);
        }

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Keeps currentPageUrl in step with navigation so setResult checks the page that
                // is loading now.
                currentPageUrl = url;
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                currentPageUrl = url;
                // The nav bar title is replaced by the page's own title once a page finishes,
                // overriding the "title" extra.
                if (view.getTitle()!=null) naviBar.setTitle(view.getTitle());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                if ((url.startsWith("http://beta.example") || url.startsWith("http://alpha.example/")) && url.endsWith("direct=no")) {
                    // consumed without loading
                } else if (url.startsWith("http://") || url.startsWith("https://")) {
                    webView.loadUrl(url);
                } else if (url.startsWith("pudding://")) {
                    YukiApplication.getInstance().openUrl(url);
                } else {
                    return false;
                }
                return true;
            }
        });

        String message = getIntent().getStringExtra("message");

        // The share text gets a trailing space: message "Hi" becomes "Hi ". With no message, the
        // title plus a space is used, or an empty string if there is no title.
        if(message != null && !message.equals("")) {
            message = message + ' ';
        } else {
            message = title != null ? title + ' ' : "";
        }

        final String msg = message;
        // shareUrl is the URL as modified above, so for alpha/beta hosts the shared link carries
        // the supportedActions and installedApp parameters.
        final String shareUrl = url;

        naviBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The default share is built only if no window exists yet. A window created
                // earlier by setResult is shown as is, with the page's share content rather than
                // the Intent's.
                if (currentShareWindow == null) {
                    Share share = new Share.Builder().
                            setUrl(shareUrl).
                            setContent(msg).
                            setImageUrl(imageUrl).
                            setShouldLinkAsWeiboSuffix(false).
                            get();
                    createShareWindow(share);
                }
                currentShareWindow.show();
            }
        });


        webView.getSettings().setJavaScriptEnabled(true);
        // Exposes WebviewScriptHandler to page JavaScript as window.android. Its methods are
        // called on a WebView background thread, which is why setResult posts all UI work with
        // runOnUiThread.
        webView.addJavascriptInterface(new WebviewScriptHandler(), "android");

        // 查看当前视频是否允许直接播放
        videoAPI.parseVideo(url, 1003, new BaseApiListener<VideoParse>()
        {
            @Override
            protected void onApiSuccess(VideoParse videoParse)
            {
                if (videoParse != null && videoParse.isPlayDirectly())
                {
                    VideoPlayInfo info = new VideoPlayInfo();
                    info.setAvailableQualities(videoParse.getAvailableQualities());
                    info.setVideoPageUrl(videoParse.getVideoPageUrl());
                    info.setQuality(videoParse.getQuality());
                    info.setSections(videoParse.getSections());
                    Intent intent = new Intent(getApplicationContext(), VideoPlayer.get());
                    intent.putExtra("videoPlayInfo", info);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage message)
            {

            }
        });

        // DOM storage and the app cache are enabled after the first loadUrl call.
        enableLocalStorage();

        // Registration lets the onEventMainThread methods receive share and payment events; by
        // EventBus's naming convention they run on the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered here so EventBus stops delivering events to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // Back steps through WebView history first and only leaves the activity when there is no
        // history. After any back step a second left button appears that closes the activity at
        // once.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            showCloseButton();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request 902, the file chooser, is handled. A successful result with data delivers
        // the picked URI; with RESULT_OK but no data the callback is left in place. Any other
        // result code for 902 delivers null so the page's pending file request is answered.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 902:
                    if(null != data && null != uploadValueCallback) {
                        Uri result = data.getData();
                        uploadValueCallback.onReceiveValue(result);
                        uploadValueCallback = null;
                    }
                    break;
                default:
                    break;
            }
        } else if (requestCode == 902 && uploadValueCallback != null) {
            uploadValueCallback.onReceiveValue(null);
            uploadValueCallback = null;
        }
    }

    /**
     * Reports login state to the page by calling its JavaScript onLoginSuccess with the current
     * user as JSON, or onLoginFailure when no user is logged in. Clearing
     * previousFinishedActivityName makes this run only once per return from LoginActivity.
     */
    private void notifyWebpageUserLogin() {
        User loginUser = User.current();
        if(loginUser != null) {
            webView.loadUrl("javascript:onLoginSuccess(" + JSONUtil.toJSON(loginUser) + ")");
        } else {
            webView.loadUrl("javascript:onLoginFailure()");
        }
        YukiApplication.previousFinishedActivityName = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Detects a return from LoginActivity by comparing class names with the name the
        // application records for the last finished activity.
        boolean resumeFromLogin = LoginActivity.class.getName().equals(YukiApplication.previousFinishedActivityName);
        if(resumeFromLogin) {
            notifyWebpageUserLogin();
        }
    }

    public void onEventMainThread(WeiboShareEvent event)
    {
        new Thread()
        {
            public void run()
            {
                HttpClient httpClient = new DefaultHttpClient();
                try
                {
                    HttpGet httpGet = null;
                    String successUrl = WebActivity.this.successUrl;
                    String errorUrl = WebActivity.this.errorUrl;
                    successUrl = successUrl.contains("?") ? successUrl.concat("&target=weibo") : successUrl.concat("?target=weibo");
                    errorUrl = errorUrl.contains("?") ? errorUrl.concat("&target=weibo") : errorUrl.concat("?target=weibo");

                    if (event.isSuccess())
                    {
                        httpGet = new HttpGet(successUrl);
                    }
                    else if (event.isFail())
                    {
                        httpGet = new HttpGet(errorUrl);
                    }
                    httpClient.execute(httpGet);
                } catch(Exception e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    httpClient.getConnectionManager().shutdown();
                }
            }
        }.start();
    }

    /**
     * Same reporting as the Weibo handler, with the target set to "qq" or "qzone" by which channel
     * the event names. If neither is set, no target is added. QQ and QZone success both use
     * successUrl, and either failure uses errorUrl.
     */
    public void onEventMainThread(QQShareEvent event)
    {
        new Thread()
        {
            public void run()
            {
                HttpClient httpClient = new DefaultHttpClient();
                try
                {
                    HttpGet httpGet = null;
                    String successUrl = WebActivity.this.successUrl;
                    String errorUrl = WebActivity.this.errorUrl;
                    if (event.isQQ())
                    {
                        successUrl = successUrl.contains("?") ? successUrl.concat("&target=qq") : successUrl.concat("?target=qq");
                        errorUrl = errorUrl.contains("?") ? errorUrl.concat("&target=qq") : errorUrl.concat("?target=qq");
                    }
                    else if (event.isQZone()) {
                        successUrl = successUrl.contains("?") ? successUrl.concat("&target=qzone") : successUrl.concat("?target=qzone");
                        errorUrl = errorUrl.contains("?") ? errorUrl.concat("&target=qzone") : errorUrl.concat("?target=qzone");
                    }
                    if (event.isQQSuccess() || event.isQZoneSuccess())
                    {
                        httpGet = new HttpGet(successUrl);
                    }
                    else if (event.isQQFail() || event.isQZoneFail())
                    {
                        httpGet = new HttpGet(errorUrl);
                    }
                    httpClient.execute(httpGet);
                } catch(Exception e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    httpClient.getConnectionManager().shutdown();
                }
            }
        }.start();
    }

    /**
     * Same reporting as the Weibo handler. Moments are checked before WeChat: a moment event adds
     * "target=weixinCircle" and a chat event adds "target=weixin". Success of either uses
     * successUrl and failure of either uses errorUrl.
     */
    public void onEventMainThread(WechatShareEvent event)
    {
        new Thread()
        {
            public void run()
            {
                HttpClient httpClient = new DefaultHttpClient();
                try
                {
                    HttpGet httpGet = null;
                    String successUrl = WebActivity.this.successUrl;
                    String errorUrl = WebActivity.this.errorUrl;
                    if (event.isMoment())
                    {
                        successUrl = successUrl.contains("?") ? successUrl.concat("&target=weixinCircle") : successUrl.concat("?target=weixinCircle");
                        errorUrl = errorUrl.contains("?") ? errorUrl.concat("&target=weixinCircle") : errorUrl.concat("?target=weixinCircle");
                    }
                    else if (event.isWechat()) {
                        successUrl = successUrl.contains("?") ? successUrl.concat("&target=weixin") : successUrl.concat("?target=weixin");
                        errorUrl = errorUrl.contains("?") ? errorUrl.concat("&target=weixin") : errorUrl.concat("?target=weixin");
                    }
                    if (event.isWechatSuccess() || event.isMomentSuccess())
                    {
                        httpGet = new HttpGet(successUrl);
                    }
                    else if (event.isMomentFail() || event.isWechatFail())
                    {
                        httpGet = new HttpGet(errorUrl);
                    }
                    httpClient.execute(httpGet);
                } catch(Exception e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    httpClient.getConnectionManager().shutdown();
                }
            }
        }.start();
    }

    /**
     * Maps the WeChat pay errCode onto the page callbacks. 0 goes to paySuccess, -2 to payCancel
     * (resultCode=0), and -1, -3, -4, -5 and any other code to payFail (resultCode=1), each with
     * its own tracking label. A missing event or response only shows the payment-failed toast and
     * loads no callback URL.
     */
    public void onEventMainThread(WXPayRespEvent event) {

        if ((event != null) && (event.getBaseResp() != null)){
            BaseResp baseResp = event.getBaseResp();
            if (baseResp.errCode == 0) {
                TrackUtil.trackEventForce("shop", "pay_wxpay_callback", "RESULT_SUCCESS", 1);
                paySuccess();
            } else if (baseResp.errCode == -2) {
                TrackUtil.trackEventForce("shop", "pay_wxpay_callback", "RESULT_USER_CANCEL", 1);
                payCancel();
            } else if (baseResp.errCode == -1){
                TrackUtil.trackEventForce("shop", "pay_wxpay_callback", "RESULT_ERR_COMM", 1);
                payFail();
            } else if (baseResp.errCode == -4){
                TrackUtil.trackEventForce("shop", "pay_wxpay_callback", "RESULT_ERR_AUTH_DENIED", 1);
                payFail();
            } else if (baseResp.errCode == -5){
                TrackUtil.trackEventForce("shop", "pay_wxpay_callback", "RESULT_ERR_UNSUPPORT", 1);
                payFail();
            } else if (baseResp.errCode == -3){
                TrackUtil.trackEventForce("shop", "pay_wxpay_callback", "RESULT_ERR_SENT_FAILED", 1);
                payFail();
            } else {
                TrackUtil.trackEventForce("shop", "pay_wxpay_callback", "RESULT_FAIL", 1);
                payFail();
            }

        } else {
           showToast("支付失败", true);
        }
    }

    /**
     * Maps the QQ wallet PayResponse onto the page callbacks. isSuccess goes to paySuccess,
     * retCode -1 to payCancel, and -2 through -6, -100, -101 and any other code to payFail, each
     * tracked under its own label. A missing event or response only shows the payment-failed
     * toast.
     */
    public void onEventMainThread(QQPayRespEvent event){

        if ((event != null) && (event.getBaseResp() != null)){

            PayResponse payResponse = event.getBaseResp();
            if (payResponse.isSuccess()) {
                TrackUtil.trackEventForce("shop", "pay_qq_callback", "RESULT_SUCCESS", 1);
                paySuccess();
            } else if (payResponse.retCode == -1) {
                TrackUtil.trackEventForce("shop", "pay_qq_callback", "RESULT_USER_CANCEL", 1);
                payCancel();
            } else if (payResponse.retCode == -2) {
                TrackUtil.trackEventForce("shop", "pay_qq_callback", "RESULT_TIME_OUT", 1);
                payFail();
            } else if (payResponse.retCode == -3) {
                TrackUtil.trackEventForce("shop", "pay_qq_callback", "RESULT_DUPLICATE", 1);
                payFail();
            } else if (payResponse.retCode == -4) {
                TrackUtil.trackEventForce("shop", "pay_qq_callback", "RESULT_WRONG_PHONE_NUMBER", 1);
                payFail();
            } else if (payResponse.retCode == -5) {
                TrackUtil.trackEventForce("shop", "pay_qq_callback", "RESULT_ACCOUNT_FROZEN", 1);
                payFail();
            } else if (payResponse.retCode == -6) {
                TrackUtil.trackEventForce("shop", "pay_qq_callback", "RESULT_PASSWORD_ERROR", 1);
                payFail();
            } else if (payResponse.retCode == -100) {
                TrackUtil.trackEventForce("shop", "pay_qq_callback", "RESULT_ERROR_NETWORK", 1);
                payFail();
            } else if (payResponse.retCode == -101) {
                TrackUtil.trackEventForce("shop", "pay_qq_callback", "RESULT_ERROR_PARAM", 1);
                payFail();
            } else {
                TrackUtil.trackEventForce("shop", "pay_qq_callback", "RESULT_FAIL", 1);
                payFail();
            }

        } else {
            showToast("支付失败", true);
        }
    }

    /**
     * Loads the success URL from the last pay callback unchanged, with no resultCode added, then
     * posts PaySuccessEvent on the default EventBus for any subscriber. The event is posted even
     * when there is no callback.
     */
    private void paySuccess() {
        if(callback != null && callback.getSuccessUrl() != null ) {
            webView.loadUrl(callback.getSuccessUrl());
        }
        //
        // post the event
        //
        EventBus.getDefault().post(new PaySuccessEvent());
    }

    private void payCancel() {

        if(callback != null && callback.getFailUrl() != null ) {
            if(callback.getFailUrl().contains("?")) {
                webView.loadUrl(callback.getFailUrl() + "&resultCode=0");
            } else {
                webView.loadUrl(callback.getFailUrl() + "?resultCode=0");
            }
        }
    }

    private void payFail() {
        if(callback != null && callback.getFailUrl() != null ) {
            if(callback.getFailUrl().contains("?")) {
                webView.loadUrl(callback.getFailUrl() + "&resultCode=1");
            } else {
                webView.loadUrl(callback.getFailUrl() + "?resultCode=1");
            }
        }
    }

    /**
     * Makes the second left button visible and sets it to finish the activity. It is called on
     * each back step, so the listener is replaced each time.
     */
    private void showCloseButton() {
        shareNaviBar.setLeftSecondButtonVisible(true);
        shareNaviBar.setLeftSecondButtonClicklistener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * True only for the exact hosts alpha.example or beta.example or a dot-separated subdomain of
     * them: "m.alpha.example" passes, "xalpha.example" does not. A null URL or a URL without a
     * host gives false.
     */
    private static boolean isOwnPage(String url) {
        String host = url == null ? null : UriUtil.getHost(url);
        return host != null && (host.equals("alpha.example") || host.endsWith(".alpha.example")
                || host.equals("beta.example") || host.endsWith(".beta.example"));
    }

    private boolean isGoodsPage(String url) {

        String route = getRouteString(url);

        return route != null && route.startsWith("/goods");
    }

    private boolean isOrderListPage(String url) {

        String route = getRouteString(url);

        return route != null && route.startsWith("/mine/order");
    }

    private String getRouteString(String url) {

        String route = null;

        if (url != null && UriUtil.getHost(url) != null && (url.startsWith("http://") || url.startsWith("https://"))) {

            int len = UriUtil.getHost(url).length();
            int index = url.lastIndexOf('/');

            int schemeLength = 0;

            if(url.startsWith("http://")) {
                schemeLength = "http://".length();
            } else {
                schemeLength = "https://".length();
            }

            if (schemeLength > 0 && len > 0 && index > schemeLength + len) {
                route = url.substring(schemeLength + len, index);
            }
        }

        return route;
    }

    /**
     * Enables DOM storage and the WebView app cache, capped at 8 * 1024 * 1024 = 8388608 bytes and
     * stored under the app's cache directory. File access is allowed for the WebView as well.
     */
    private void enableLocalStorage() {

        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        webView.getSettings().setAppCachePath(appCachePath);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
    }

    /**
     * Object bound to window.android; setResult is the only method page JavaScript can call.
     */
    public class WebviewScriptHandler {

        @JavascriptInterface
        public String setResult(String result) {
            Log.i("webview_share","get message is " + result);

            // The gate uses currentPageUrl, the last URL reported by the WebViewClient or set in
            // onCreate, not the URL of the frame that made the call.
            if (!isOwnPage(currentPageUrl)) {
                return "";
            }

            //weixin
            IWXAPI msgApi = WXAPIFactory.createWXAPI(WebActivity.this, null);
            msgApi.registerApp("YOUR_WECHAT_APP_ID");

            try {
                WebConfig config = JSONUtil.toObject(result, WebConfig.class);

                if (config == null) {
                    return "";
                }
                if (config.getAction() != null) {
                    // "share" needs an object and both builds and shows the window.
                    // "showShareButton" only builds it, so the nav bar's right button shows it
                    // later.
                    if ("showShareButton".equalsIgnoreCase(config.getAction())
                            || ("share".equalsIgnoreCase(config.getAction()) && config.getObject() != null)) {
                        final String message = config.getObject().getMessage();
                        final String url = config.getObject().getUrl();
                        String title = null;
                        String weiboMessage = null;
                        String wechatMessage = null;
                        String wechatUrl = null;
                        String qqUrl = null;
                        String qqMessage = null;

                        String wechatTitle = null;

                        // Per-channel fields are copied only when present; the Weibo and WeChat
                        // messages fall back to the general message when null or empty.
                        if (config.getObject().getTitle() != null) {
                            title = config.getObject().getTitle();
                        }

                        if (config.getObject().getWeiboMessage() != null) {
                            weiboMessage = config.getObject().getWeiboMessage();
                        }

                        if (config.getObject().getWechatUrl() != null) {
                            wechatUrl = config.getObject().getWechatUrl();
                        }

                        if (config.getObject().getWechatMessage() != null) {
                            wechatMessage = config.getObject().getWechatMessage();
                        }

                        if (config.getObject().getQqMessage() != null){
                            qqMessage = config.getObject().getQqMessage();
                        }

                        if(config.getObject().getQqUrl() != null) {
                            qqUrl = config.getObject().getQqUrl();
                        }

                        if (config.getObject().getQqTitle() != null) {
                            config.getObject().getQqTitle();
                        }

                        if (config.getObject().getWechatTitle() != null) {
                            wechatTitle = config.getObject().getWechatTitle();
                        }

                        if(TextUtils.isEmpty(weiboMessage)) {
                            weiboMessage = message;
                        }
                        if(TextUtils.isEmpty(wechatMessage)) {
                            wechatMessage = message;
                        }
                        if(TextUtils.isEmpty(qqMessage)) {

                        }
                        if(TextUtils.isEmpty(wechatUrl)){

                        }
                        if(TextUtils.isEmpty(qqUrl)){

                        }


                        // The image URL defaults to an empty string rather than null when the page
                        // gives none.
                        String imageUrl = "";
                        if (config.getObject().getImageUrl() != null) {
                            imageUrl = config.getObject().getImageUrl();
                        }

                        // Callback URLs overwrite the activity's fields only when present, so
                        // values from an earlier share call stay in effect when a later call omits
                        // them.
                        if (config.getObject().getCallback() != null) {
                            if (config.getObject().getCallback().getOnSuccess() != null) {
                                successUrl = config.getObject().getCallback().getOnSuccess();
                                Log.i("webview_share","success url" + successUrl);
                            }
                            if (config.getObject().getCallback().getOnCancel() != null) {
                                cancelUrl = config.getObject().getCallback().getOnCancel();
                                Log.i("webview_share","success url" + successUrl);
                            }
                            if (config.getObject().getCallback().getOnFailure() != null) {
                                errorUrl = config.getObject().getCallback().getOnFailure();
                                Log.i("webview_share","success url" + successUrl);
                            }
                        }

                        final String finalImageUrl = imageUrl;
                        final String finalWeiboMessage = weiboMessage;
                        final String finalWechatMessage = wechatMessage;

                        final String finalWechatTitle = wechatTitle;

                        final String finalTitle = title;
                        // If no callback URL has ever been set, the share uses the WeChat title
                        // and no general content. Otherwise it carries the general message as
                        // content and the general title.
                        if (successUrl == null && errorUrl == null && cancelUrl == null) {
                            Log.i("webview_share", "webview message is " + message);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    Share share = new Share.Builder().
                                            setUrl(url).
                                            setWeiboContent(finalWeiboMessage).
                                            setWeChatContent(finalWechatMessage).
                                            setImageUrl(finalImageUrl).
                                            setTitle(finalWechatTitle).
                                            setShouldLinkAsWeiboSuffix(false).get();
                                    createShareWindow(share);
                                }
                            });
                        }
                        else
                        {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    Share share = new Share.Builder().
                                            setUrl(url).
                                            setContent(message).
                                            setImageUrl(finalImageUrl).
                                            setWeiboContent(finalWeiboMessage).
                                            setWeChatContent(finalWechatMessage).
                                            setTitle(finalTitle).
                                            setShouldLinkAsWeiboSuffix(false).get();
                                    createShareWindow(share);
                                }
                            });
                        }

                        // For "share" the window is shown straight away. This runnable is posted
                        // after the one that builds the window from the same thread, so it runs
                        // later and finds the new window.
                        if (!"showShareButton".equalsIgnoreCase(config.getAction())) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    if (currentShareWindow != null) {
                                        currentShareWindow.show();
                                    }
                                }
                            });
                        }
                    } else if ("hideShareButton".equalsIgnoreCase(config.getAction())) {
                        // Hides the nav bar's right share button on the UI thread; the current
                        // share window, if any, is kept.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (shareNaviBar != null) {
                                    shareNaviBar.setRightVisible(false);
                                }

                            }
                        });

                    } else if("pay".equalsIgnoreCase(config.getAction())) {

                        // The pay callback is stored before dispatching on channel so the result
                        // handlers can report back to the page. Channel 1 is Alipay, 2 is WeChat
                        // and 3 is QQ wallet; any other channel only stores the callback.
                        if (config.getObject() != null) {

                            WebConfig.OrderInfo orderInfo = config.getObject().getOrderInfo();

                            callback = config.getObject().getCallback();

                            if (config.getObject().getChannel() == 1) {

                                // Builds the Alipay order string as quoted key="value" pairs
                                // joined with "&", for example partner="P"&seller_id="S"&...,
                                // ending with the sign and sign_type supplied by the page.
                                ArrayList<String> orderInfoArray = new ArrayList<>();

                                orderInfoArray.add("partner=\""+orderInfo.getPartner()+"\"");
                                orderInfoArray.add("seller_id=\""+orderInfo.getSeller_id()+"\"");
                                orderInfoArray.add("out_trade_no=\""+orderInfo.getOut_trade_no()+"\"");
                                orderInfoArray.add("subject=\""+orderInfo.getSubject()+"\"");//商品的标题/交易标题/订单标题/订单关键字等
                                orderInfoArray.add("body=\""+orderInfo.getBody()+"\"");//对一笔交易的具体描述信息
                                orderInfoArray.add("total_fee=\""+orderInfo.getTotal_fee()+"\"");
                                orderInfoArray.add("notify_url=\""+orderInfo.getNotify_url()+"\"");//支付宝服务器主动通知商户网站里指定的页面http路径。
                                orderInfoArray.add("service=\""+orderInfo.getService()+"\"");
                                //这里可以写支付的类型,
                                orderInfoArray.add("payment_type=\""+orderInfo.getPayment_type()+"\"");
                                orderInfoArray.add("_input_charset=\""+orderInfo.get_input_charset()+"\"");
                                orderInfoArray.add("it_b_pay=\""+orderInfo.getIt_b_pay()+"\"");
                                orderInfoArray.add("sign=\""+orderInfo.getSign()+"\"");
                                orderInfoArray.add("sign_type=\""+orderInfo.getSign_type()+"\"");

                                final String orderInfoString = TextUtils.join("&", orderInfoArray);

                                // PayTask.pay blocks until the payment flow ends, so it runs on
                                // its own thread. The result string is handed to mHandler under
                                // PAY_ALIPAY_FLAG to get back to the main thread.
                                Runnable payRunnable = new Runnable() {

                                    @Override
                                    public void run() {
                                        // 构造PayTask 对象
                                        PayTask alipay = new PayTask(WebActivity.this);
                                        // 调用支付接口，获取支付结果
                                        String result = alipay.pay(orderInfoString);

                                        Message msg = new Message();
                                        msg.what = PAY_ALIPAY_FLAG;
                                        msg.obj = result;
                                        mHandler.sendMessage(msg);
                                    }
                                };

                                Thread payThread = new Thread(payRunnable);
                                payThread.start();
                                TrackUtil.trackEventForce("shop", "pay_alipay_sdk_call");

                            } else if(config.getObject().getChannel() == 2) {
                                // Fills the WeChat PayReq entirely from the page's order info,
                                // including its signature, and sends it through the registered
                                // API. The outcome is handled by the WXPayRespEvent handler when
                                // that event is posted.
                                PayReq request = new PayReq();
                                request.appId = orderInfo.getAppId();
                                request.partnerId = orderInfo.getPartnerId();
                                request.prepayId = orderInfo.getPrepayId();
                                request.packageValue = orderInfo.getPackageValue();
                                request.nonceStr = orderInfo.getNonceStr();
                                request.timeStamp = orderInfo.getTimeStamp();
                                request.sign = orderInfo.getSign();
                                msgApi.sendReq(request);
                                TrackUtil.trackEventForce("shop", "pay_wxpay_sdk_call");
                            } else if(config.getObject().getChannel() == 3) {
                                // qq钱包支付
                                openApi = OpenApiFactory.getInstance(WebActivity.this, QQPAY_APP_ID);

                                PayApi api = new PayApi();
                                api.appId           = QQPAY_APP_ID;
                                api.serialNumber    = "" + (paySerial++);
                                api.callbackScheme  = callbackScheme;
                                api.tokenId         = orderInfo.getTokenId();//前面获取到的token_id
                                api.pubAcc          = "";
                                api.pubAccHint      = "";
                                api.nonce           = orderInfo.getNonce();
                                api.timeStamp       = System.currentTimeMillis() / 1000;
                                api.bargainorId     = orderInfo.getBargainorId();
                                api.sig             = orderInfo.getSig();
                                api.sigType         = "HMAC-SHA1";
                                if(api.checkParams()) {
                                    openApi.execApi(api);
                                }
                            }
                        }
                    } else if ("appPaySupported".equalsIgnoreCase(config.getAction())) {
                        // Reports the installed apps and the same action list that onCreate adds
                        // to own-page URLs, serialized as JSON and returned to the calling script.
                        PaySupport paySupport = new PaySupport();
                        paySupport.installedApp = YukiApplication.getInstance().getInstalledApps();
                        paySupport.supportedActions = "alipay,wxpay,qpay,share,toggleShareButton";
                        Log.e("####", JSONUtil.toJSON(paySupport));
                        return JSONUtil.toJSON(paySupport);
                    }
                }
            } catch (Throwable e) {
                // Any exception or error, such as a missing object or order info field, is printed
                // and the call falls through to return an empty string.
                e.printStackTrace();
            }
            return "";
        }
    }


}
