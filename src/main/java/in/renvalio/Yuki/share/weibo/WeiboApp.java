/*
 * Runs a Weibo share as a short-lived activity. The static share method puts the Share built from
 * a Sharable into an intent extra and starts the activity. onCreate registers the Weibo API and
 * checks that the Weibo app is installed. It then picks one of three paths: text only, a remote
 * image loaded behind a progress dialog, or a local image decoded from its path. sendMultiMessage
 * builds the text and optional image and sends the request. Weibo's reply comes back through
 * onNewIntent to onResponse, which toasts the outcome and finishes.
 */
package in.renvalio.Yuki.share.weibo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.misc.ProgressDialogHelper;
import in.renvalio.Yuki.share.Sharable;
import in.renvalio.Yuki.share.Share;

public class WeiboApp extends Activity implements IWeiboHandler.Response {

    private IWeiboShareAPI weiboAPI;
    private Share share;
    private Dialog dialog;
    /**
     * Null for text-only shares. It is set before sendMultiMessage runs, and sendMultiMessage adds
     * an image only when it is non-null.
     */
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        weiboAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        weiboAPI.registerApp();

        share = (Share) getIntent().getSerializableExtra("share");
        // Without a share extra, the activity closes at once without sending.
        if (share == null) {
            finish();
        } else {
            // The check runs before any sending starts.
            try {
                // Throws NameNotFoundException when the Weibo package is missing; the activity
                // then shows a toast and finishes.
                getPackageManager().getPackageInfo("com.sina.weibo", 1);
            } catch (PackageManager.NameNotFoundException e) {
                showToast("你还没有安装微博，请安装微博或者使用微博登录。", true);
                finish();
                return;
            } // End try
            // When both a path and a URL are set, the URL branch wins because it is tested first.
            if (share.getImagePath() == null && share.getImageUrl() == null) { // 只分享文本
                sendMultiMessage();
            } else if (share.getImageUrl() != null) { // 分享网络图片
                // The dialog is dismissed when loading completes, fails or is cancelled.
                dialog = ProgressDialogHelper.showProgressWithRim(this, "正在准备分享");
                String image = share.getImageUrl();
                ImageLoader.getInstance().loadImage(image, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // A null dialog means onDestroy has already run, so a load that finishes
                        // late is ignored.
                        if (dialog == null) return;
                        bitmap = loadedImage;
                        sendMultiMessage();
                        ProgressDialogHelper.dismiss(dialog);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        if (dialog == null) return;
                        ProgressDialogHelper.dismiss(dialog);
                        showToast(getString(R.string.share_failed), true);
                        finish();
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        // A cancelled load is handled exactly like a failure.
                        onLoadingFailed(imageUri, view, null);
                    }
                });
            } else { // 分享本地图片
                // decodeFile returns null when the file cannot be decoded, and the share then goes
                // out as text only.
                bitmap = BitmapFactory.decodeFile(share.getImagePath());
                sendMultiMessage();
            }
        } // End if
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            ProgressDialogHelper.dismiss(dialog);
        }
        dialog = null;
    }


    /**
     * 支持文字和图片分享
     */
    private void sendMultiMessage() {
        WeiboMultiMessage multiMessage = new WeiboMultiMessage();
        TextObject textObject = new TextObject();
        // With the flag set, the URL is appended directly after the Weibo text with no separator;
        // for example, text "Look " and url "u" give "Look u".
        if(share.isShouldLinkAsWeiboSuffix()) {
            textObject.text = share.getWeiboContent() + share.getUrl();
        } else {
            textObject.text = share.getWeiboContent();
        }
        multiMessage.textObject = textObject;
        if (bitmap != null) {
            ImageObject imageObject = new ImageObject();
            imageObject.setImageObject(bitmap);
            multiMessage.imageObject = imageObject;
        }
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The current time in milliseconds serves as the transaction id.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = multiMessage;
        weiboAPI.sendRequest(this, request);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Weibo delivers its result as a new intent to this activity, and passing this as the
        // handler routes it to onResponse.
        weiboAPI.handleWeiboResponse(intent, this);
    }

    @Override
    public void onResponse(BaseResponse baseResponse) {
        // Any code other than 0, 1 or 2 shows nothing and leaves the activity open.
        switch (baseResponse.errCode) {
            case 0: // ok
                showToast(getString(R.string.share_completed), true);
                finish();
                break;
            case 1: // canceled
                showToast(getString(R.string.share_canceled), true);
                finish();
                break;
            case 2: // failed
                showToast(getString(R.string.share_failed), true);
                finish();
                break;
        }
    }

    private void showToast(String msg, boolean longTime) {
        // The application context keeps the toast showing after finish ends this activity.
        Toast.makeText(getApplicationContext(), msg, longTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /**
     * The Share travels in the intent as a Serializable extra and is read back in onCreate; a null
     * sharable starts nothing.
     */
    public static void share(final Context context, final Sharable sharable) {
        if (sharable != null) {
            Intent intent = new Intent(context, WeiboApp.class);
            intent.putExtra("share", sharable.createShare());
            context.startActivity(intent);
        }
    }
}
