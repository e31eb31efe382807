/*
 * Shares to the WeChat timeline (Moments) by reusing WeChatClient's setup and overriding both
 * share overloads. getInstance builds the client and runs the inherited init, so api is ready
 * before the inherited share(Sharable) picks the remote-image or local-bitmap path. Both overloads
 * differ from the parent in three ways: they set req.scene to WXSceneTimeline, use the content as
 * the title when the title is null, and flag the posted WechatShareEvent as a Moments success or
 * failure.
 */
package in.renvalio.Yuki.share.wechat.moment;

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

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.event.WechatShareEvent;
import in.renvalio.Yuki.share.wechat.WeChatClient;

public class WeChatMomentClient extends WeChatClient {

    /**
     * Declared to return WeChatClient so callers can treat chat and Moments clients alike; it
     * still runs init before returning.
     */
    public static WeChatClient getInstance(final Activity activity) {
        WeChatMomentClient instance = new WeChatMomentClient(activity);
        instance.init();
        return instance;
    }

    protected WeChatMomentClient(Activity activity) {
        super(activity);
    }

    @Override
    protected void share(final String title, final String content, final String url, final String image) {
        // As in the parent, the request is built only in the load callback. A failed load shows a
        // toast and posts a Moments failure event.
        ImageLoader.getInstance().loadImage(image, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                WXWebpageObject webPage = new WXWebpageObject();
                webPage.webpageUrl = url;
                webPage.extInfo = image;

                WXMediaMessage msg = new WXMediaMessage();
                // Falls back to the content so the timeline entry has a title; for example, a null
                // title and content "hi" give the title "hi".
                msg.title = title != null ? title : content;
                msg.mediaObject = webPage;
                // createBitmapToShare returns null for a null image, which leaves the message
                // without a thumbnail.
                Bitmap thumb = createBitmapToShare(loadedImage);
                msg.setThumbImage(thumb);
                msg.description = content;

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The timeline scene is what sends this to Moments instead of to a chat.
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                api.sendReq(req);

                WechatShareEvent event = new WechatShareEvent();
                // Success is posted once sendReq returns, not after WeChat confirms.
                event.setIsMomentSuccess(true);

                EventBus.getDefault().post(event);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                WechatShareEvent event = new WechatShareEvent();
                event.setIsMomentFail(true);
                EventBus.getDefault().post(event);
                Toast.makeText(activity, "分享失败 ~", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void share(final String title, final String content, final String url, final Bitmap bitmap) {
        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = url;

        WXMediaMessage msg = new WXMediaMessage();
        msg.title = title != null ? title : content;
        msg.mediaObject = webPage;
        msg.description = content;
        msg.setThumbImage(createBitmapToShare(bitmap));

        // Recycling happens after the thumbnail is made, so the caller's bitmap is unusable
        // afterwards.
        if (bitmap != null) {
            bitmap.recycle();
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        api.sendReq(req);

        WechatShareEvent event = new WechatShareEvent();
        event.setIsMomentSuccess(true);

        EventBus.getDefault().post(event);
    }


}
