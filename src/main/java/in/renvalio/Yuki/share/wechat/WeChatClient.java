/*
 * Sends a web-page message to WeChat through the WeChat SDK, with a 150 by 150 pixel thumbnail.
 * getInstance builds the client and calls init, which creates and registers the IWXAPI that every
 * share method uses. share(Sharable) first checks that WeChat is installed. It then either loads a
 * remote image with Universal Image Loader and builds the request in the load callback, or decodes
 * a local image and sends at once. After sendReq, a WechatShareEvent marked as a success is posted
 * on the default EventBus; a failure is posted only when the remote image fails to load.
 */
package in.renvalio.Yuki.share.wechat;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.event.WechatShareEvent;
import in.renvalio.Yuki.share.Client;
import in.renvalio.Yuki.share.Sharable;
import in.renvalio.Yuki.share.Share;

public class WeChatClient implements Client {
    /**
     * Edge length in pixels of the square thumbnail; a non-square image is stretched to it without
     * keeping its aspect ratio.
     */
    protected static final int THUMB_SIZE = 150;

    protected final Activity activity;

    /**
     * Set only by init, so any share call needs init to have run first, as getInstance ensures.
     */
    protected IWXAPI api;

    protected WeChatClient(final Activity activity) {
        this.activity = activity;
    }

    public static WeChatClient getInstance(final Activity activity) {
        WeChatClient instance = new WeChatClient(activity);
        instance.init();
        return instance;
    }

    protected void init() {
        api = WXAPIFactory.createWXAPI(activity, WeChatConfig.APP_KEY, true);
        api.registerApp(WeChatConfig.APP_KEY);
    }

    @Override
    public boolean isLogin() {
        // This client keeps no login state, so the login, bind, logout and follow methods have
        // empty bodies.
        return false;
    }

    @Override
    public void bind(BaseApiListener<User> cb) {
    }

    @Override
    public void login(BaseApiListener<User> cb) {

    }

    @Override
    public void logout() {
    }

    @Override
    public void follow(final String uid) {
    }

    protected void share(final String title, final String content, final String url, final String image) {
        // Nothing is sent until the image has loaded. A failed load shows a toast and posts a
        // failure event instead.
        ImageLoader.getInstance().loadImage(image, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                WechatShareEvent event = new WechatShareEvent();
                event.setIsWechatFail(true);
                EventBus.getDefault().post(event);
                Toast.makeText(activity, "分享失败 ~", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                if (bitmap != null) {
                    bitmap = createBitmapToShare(bitmap);
                }
                WXWebpageObject webPage = new WXWebpageObject();
                webPage.webpageUrl = url;
                // extInfo carries the image URL alongside the page link.
                webPage.extInfo = image;

                WXMediaMessage msg = new WXMediaMessage();
                msg.title = title;
                msg.mediaObject = webPage;
                msg.setThumbImage(bitmap);
                msg.description = content;

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The current time in milliseconds serves as the transaction id.
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                // Success is posted as soon as sendReq returns, before WeChat reports any result.
                api.sendReq(req);
                WechatShareEvent event = new WechatShareEvent();
                event.setIsWechatSuccess(true);
                EventBus.getDefault().post(event);
            }
        });
    }

    /**
     * Returns null for a null input, so callers can pass an image that failed to decode straight
     * to setThumbImage.
     */
    protected Bitmap createBitmapToShare(Bitmap originalImage) {
        if (originalImage == null) {
            return null;
        }
        return Bitmap.createScaledBitmap(originalImage, THUMB_SIZE, THUMB_SIZE, true);
    }

    protected void share(final String title, final String content, final String url, final Bitmap bitmap) {
        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage();
        msg.title = title;
        msg.mediaObject = webPage;
        msg.description = content;
        msg.setThumbImage(createBitmapToShare(bitmap));
        // The source bitmap is recycled after the thumbnail is made from it, so callers must not
        // use it after this call.
        if (bitmap != null) {
            bitmap.recycle();
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        api.sendReq(req);
        WechatShareEvent event = new WechatShareEvent();
        event.setIsWechatSuccess(true);
        EventBus.getDefault().post(event);
    }

    @Override
    public void share(Sharable sharable) {
        if (sharable != null) {
            // Without WeChat installed, only a toast is shown and no event is posted.
            if (!api.isWXAppInstalled()) {
                Toast.makeText(activity, "安装微信之后才能分享到微信哦~", Toast.LENGTH_SHORT).show();
                return;
            }
            Share share = sharable.createShare();
            // Remote images go through the loader. Local ones are decoded by Share.decodeImagePath
            // and sent with the Bitmap overload.
            if (share.getImagePath() == null) { // 网络图片分享
                share(share.getTitle(), share.getWeChatContent(), share.getUrl(), share.getImageUrl());
            } else { // 本地图片分享
                share(share.getTitle(), share.getWeChatContent(), share.getUrl(), share.decodeImagePath());
            }
        }
    }
}
