/*
 * Shares a Sharable to QQ Zone through the Tencent API inherited from QQClient. share(Sharable)
 * turns the Sharable into a Share and calls the four-argument share. That method fills a Bundle
 * with title, summary, targetUrl, req_type and imageUrl keys and passes it to
 * tencent.shareToQzone. On completion or error the listener posts a QQShareEvent flagged as a
 * QZone success or failure on the default EventBus and shows a toast; a cancel only shows the
 * failure toast.
 */
package in.renvalio.Yuki.share.qzone;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.event.QQShareEvent;
import in.renvalio.Yuki.share.Sharable;
import in.renvalio.Yuki.share.Share;
import in.renvalio.Yuki.share.qq.QQClient;

import java.util.ArrayList;

public class QZoneClient extends QQClient {
    protected QZoneClient(final Activity activity) {
        super(activity);
    }

    /**
     * Each call returns a new client bound to the given activity; nothing is cached.
     */
    public static QZoneClient getInstance(final Activity activity) {
        return new QZoneClient(activity);
    }

    /**
     * The text becomes the title with no content, so the summary is the text itself unless an
     * image is given.
     */
    protected void share(final String text, final String link, final String image) {
        share(text, null, link, image);
    }

    protected void share(final String title, final String content, final String link, final String image) {
        Bundle params = new Bundle();
        // With neither title nor content, nothing is sent and no event or toast follows.
        if (title == null && content == null) {
            return;
        }
        // The summary falls back to the title only when there is no content and no image. For
        // example, title "A", content null and image "" leave the summary unset, because "" is not
        // null.
        if (title != null) {
            params.putString("title", title);
            if (content != null) {
                params.putString("summary", content);
            } else if (image == null) {
                params.putString("summary", title);
            }
        } else {
            // Without a title, the content serves as the title, and also as the summary when image
            // is null.
            params.putString("title", content);
            if (image == null) {
                params.putString("summary", content);
            }
        }
        params.putString("targetUrl", link);
        params.putInt("req_type", 1);
        ArrayList<String> imageUrls = new ArrayList<>();
        // Empty strings are skipped, so the local-image path, which passes "", sends an empty
        // imageUrl list.
        if (image != null && image.length() > 0) {
            imageUrls.add(image);
        }
        params.putStringArrayList("imageUrl", imageUrls);
        tencent.shareToQzone(activity, params, new IUiListener() {
            @Override
            public void onComplete(Object o) {
                QQShareEvent event = new QQShareEvent();
                event.setIsQZoneSuccess(true);
                EventBus.getDefault().post(event);
                Toast.makeText(context, context.getString(R.string.share_completed), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(UiError uiError) {
                QQShareEvent event = new QQShareEvent();
                event.setIsQZoneFail(true);
                EventBus.getDefault().post(event);
                Toast.makeText(context, context.getString(R.string.share_failed), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
                Toast.makeText(context, context.getString(R.string.share_failed), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void share(Sharable sharable) {
        if (sharable != null) {
            Share share = sharable.createShare();
            // A Share with a local image path is sent without its image, because only URLs go into
            // the QZone bundle.
            if (share.getImagePath() == null) { // 网络图片分享
                share(share.getTitle(), share.getContent(), share.getUrl(), share.getImageUrl());
            } else { // 本地图片分享
                share(share.getTitle(), share.getContent(), share.getUrl(), "");
            }
        }
    }
}
