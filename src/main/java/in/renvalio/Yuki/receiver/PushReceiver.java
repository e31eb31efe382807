/*
 * Turns push-service broadcasts into server calls and status-bar notifications. onReceive reads
 * the integer "action" extra. For 10001 it parses the payload bytes into an AndroidPushMessage,
 * and parseNotification turns a type-0 message into an AndroidPushNotification. That notification
 * is acknowledged through PushAPI and handed to a builder chosen by its style. For 10002 it
 * registers a new client id through DeviceAPI. Three methods share one SharedPreferences file
 * named after this class: the confirmed client id, and a counter of client-id broadcasts that
 * needed no registration.
 */
package in.renvalio.Yuki.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.api.DeviceAPI;
import in.renvalio.Yuki.api.PushAPI;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.app.RootActivity;
import in.renvalio.Yuki.app.SchemaActivity;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.AndroidPushMessage;
import in.renvalio.Yuki.data.AndroidPushNotification;
import in.renvalio.Yuki.misc.BadgeUtil;
import in.renvalio.Yuki.misc.CrashRecorder;
import in.renvalio.Yuki.misc.JSONUtil;
import in.renvalio.Yuki.misc.NotificationDefaultHelper;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class PushReceiver extends BroadcastReceiver {

    /**
     * Preference key for the last client id that the server accepted; stays unset until the first
     * successful DeviceAPI save.
     */
    private static final String PUSH_TOKEN_KEY = "clientid";

    /**
     * Overwritten with the receiver's context at the start of every onReceive call.
     */
    private Context context;

    /**
     * Dispatches on the "action" extra. getInt returns 0 when the extra is absent, which falls to
     * the default case, so only 10001 and 10002 do any work.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        Bundle bundle = intent.getExtras();
        if(bundle != null){
            Log.i("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));
            switch (bundle.getInt("action")) {
                case 10001:
                    // 获取透传数据
                    byte[] payload = bundle.getByteArray("payload");
                    // A missing payload skips parsing entirely, so nothing is posted or
                    // acknowledged.
                    if (payload != null) {
                        Log.i("devlogpayload", new String(payload));
                    // Any exception from parsing or from building a notification is dropped here,
                    // so a malformed payload simply posts nothing.
                    try {
                        AndroidPushMessage me = JSONUtil.toObject(payload, AndroidPushMessage.class);
                        // Only message type 0 is acted on; every other type is parsed and then
                        // ignored.
                        switch (me.getType()) {
                            case 0:
                                // 通知
                                parseNotification(me);
                                break;
                            default:
                                break;
                        }
                    } catch (Exception e) {
                    }
                    }
                    break;
                case 10002:
                    // 获取ClientID
                    String cid = bundle.getString("clientid");
                    // The stored id is null until a save succeeds, so the first client id always
                    // goes to the server. The else branch also runs when the broadcast carries no
                    // client id.
                    if (cid != null && !cid.equals(getPushTokenLocally())){
                    DeviceAPI deviceAPI = RetrofitAdapter.getInstance().create(DeviceAPI.class);
                    // The id is written locally only inside the success callback. If the save
                    // fails, the next broadcast with the same id still differs from the stored
                    // value and is sent again.
                    deviceAPI.save(cid, new SimpleApiListener<Void>() {
                        @Override
                        protected void onApiSuccess(Void response) {
                            savePushTokenLocally(cid);
                        }
                        });
                    } else {
                        increaseDebugCount();
                    }
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Stores the confirmed id with apply, which writes to disk asynchronously; a read straight
     * after it in the same process already sees the new value.
     */
    private void savePushTokenLocally(String cid) {
        SharedPreferences sp = YukiApplication.getInstance()
                .getSharedPreferences(PushReceiver.class.getSimpleName(), Context.MODE_PRIVATE);
        sp.edit().putString(PUSH_TOKEN_KEY, cid).apply();
    }

    /**
     * Returns null when no id has been confirmed yet, which onReceive treats as "different".
     */
    private String getPushTokenLocally() {
        SharedPreferences sp = YukiApplication.getInstance()
                .getSharedPreferences(PushReceiver.class.getSimpleName(), Context.MODE_PRIVATE);
        return sp.getString(PUSH_TOKEN_KEY, null);
    }

	private static final String TAG = PushReceiver.class.getSimpleName();

    /**
     * Reads the counter kept by increaseDebugCount from the same preference file, returning 0
     * before the first increment.
     */
    public static int getDebugCount(){
        String DEBUG_KEY = "debugCount";
        SharedPreferences sp = YukiApplication.getInstance()
                .getSharedPreferences(PushReceiver.class.getSimpleName(), Context.MODE_PRIVATE);
        return sp.getInt(DEBUG_KEY, 0);
    }

    /**
     * Read, add one, write back. For example, if "abc" is stored and two broadcasts carry "abc",
     * the count goes from 0 to 2. Two overlapping calls could both read the same value.
     */
    private void increaseDebugCount() {
        String DEBUG_KEY = "debugCount";
        SharedPreferences sp = YukiApplication.getInstance()
                .getSharedPreferences(PushReceiver.class.getSimpleName(), Context.MODE_PRIVATE);
        int count = sp.getInt(DEBUG_KEY, 0);
        count++;
        sp.edit().putInt(DEBUG_KEY, count).apply();
    }

    /**
     * Converts the message's inner object into an AndroidPushNotification; an IOException from
     * that conversion propagates to the catch in onReceive.
     */
    private void parseNotification(AndroidPushMessage me) throws IOException {
        AndroidPushNotification pn = JSONUtil.toObject(me.getObject(), AndroidPushNotification.class);
            // The receipt is reported before the style switch, so it is sent for every parsed
            // notification, including style 3 and unknown styles that show nothing.
            sendReceiveApi(pn.getKey());
            switch (pn.getStyle()) {
                case 0:
                    systemNotification(pn);
                    break;
                case 1:
                    normalNotification(pn);
                    break;
                case 2:
                    bigPicNotification(pn);
                    break;
                case 3:
                    dumpLog(pn.getMessage());
                    break;
                default:
                    break;
            }
    }

    /**
     * Expects the message text to be JSON with "key" and "bucket". optString yields an empty
     * string for a missing field, and malformed JSON is only printed, so no log is sent.
     */
    private void dumpLog(String message) {
        try {
            JSONObject jsonObject = new JSONObject(message);
            CrashRecorder.getInstance().sendLog(jsonObject.optString("key"), jsonObject.optString("bucket"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null key is sent as an empty string. The plain SimpleApiListener ignores the response.
     */
    private void sendReceiveApi(String key) {
        if (key == null) {
            key = "";
        }
        RetrofitAdapter.getInstance().create(PushAPI.class)
                .receive(key, new SimpleApiListener<>());
    }

    /**
     * Builds a custom-layout notification from R.layout.notification_normal. If an icon URL is
     * present, the notification is posted from the image loader's callbacks; otherwise it is
     * posted directly. Exceptions inside the try are dropped.
     */
    private void normalNotification(final AndroidPushNotification pn) {
        try {

            final NotificationManager mNotifyMgr = (NotificationManager) YukiApplication.getInstance()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            final RemoteViews mRemoteViews = new RemoteViews(YukiApplication.getInstance().getPackageName(),R.layout.notification_normal);
            final android.support.v4.app.NotificationCompat.Builder mBuilder = new android.support.v4.app.NotificationCompat.Builder(YukiApplication.getInstance());
            mBuilder.setContentTitle(pn.getTitle());
            mBuilder.setContentText(pn.getMessage());
            mBuilder.setTicker(pn.getTitle());
            mBuilder.setAutoCancel(true);

            PendingIntent contentIntent;
            // A non-empty URL opens SchemaActivity with the URL as data and the push key as an
            // extra; anything else opens RootActivity.
            if(!TextUtils.isEmpty(pn.getUrl())){
                Intent intent = new Intent(YukiApplication.getInstance().getApplicationContext(), SchemaActivity.class);
                intent.setData(Uri.parse(pn.getUrl()));
                Log.i("devlog","pushkey"+pn.getKey());
                intent.putExtra("key", pn.getKey());
                contentIntent = PendingIntent.getActivity(YukiApplication.getInstance().getApplicationContext(), 0, intent, 0);
            }
            else {
                Intent intent = new Intent(YukiApplication.getInstance().getApplicationContext(), RootActivity.class);
                contentIntent = PendingIntent.getActivity(YukiApplication.getInstance().getApplicationContext(), 0, intent, 0);
            }
            mBuilder.setContentIntent(contentIntent);
            StorageUtils.getOwnCacheDirectory(YukiApplication.getInstance(), "image/");
            ImageLoader imageLoader = ImageLoader.getInstance();

            final DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .build();

            // Up to 2 * 1024 * 1024 = 2,097,152 bytes of decoded images are cached in memory, each
            // capped at 480x800. Two low-priority threads take tasks first in, first out.
            // Downloads time out after 10 s to connect and 30 s to read.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(YukiApplication.getInstance())
                    .memoryCacheExtraOptions(480, 800)
                    .threadPoolSize(2)
                    .threadPriority(Thread.MIN_PRIORITY)
                    .denyCacheImageMultipleSizesInMemory()
                    .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
                    .discCacheFileNameGenerator(new HashCodeFileNameGenerator())
                    .imageDownloader(new BaseImageDownloader(YukiApplication.getInstance(), 10000, 30000))
                    .tasksProcessingOrder(QueueProcessingType.FIFO)
                    .defaultDisplayImageOptions(defaultOptions)
                    .build();
            imageLoader.init(config);
            if(!TextUtils.isEmpty(pn.getIcon())){
                // These callbacks may run after normalNotification has returned, in which case the
                // surrounding try does not catch their exceptions. Neither callback applies
                // NotificationDefaultHelper, unlike the no-icon path.
                imageLoader.loadImage(pn.getIcon(), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // On a failed download the layout falls back to the static Icon view, and
                        // title and message rows are hidden when empty.
                        mRemoteViews.setViewVisibility(R.id.Image, View.GONE);
                        mRemoteViews.setViewVisibility(R.id.Icon, View.VISIBLE);
                        if(TextUtils.isEmpty(pn.getTitle()))
                            mRemoteViews.setViewVisibility(R.id.Title,View.GONE);
                        else
                            mRemoteViews.setTextViewText(R.id.Title, pn.getTitle());
                        if(TextUtils.isEmpty(pn.getMessage()))
                            mRemoteViews.setViewVisibility(R.id.Message,View.GONE);
                        else{
                            // Both branches set the same message text; the length and SDK test
                            // only adds a log line.
                            if(pn.getMessage()!=null&&pn.getMessage().length()>28&&Build.VERSION.SDK_INT>Build.VERSION_CODES.JELLY_BEAN) {
                                Log.i("devlog", pn.getMessage());
                                mRemoteViews.setTextViewText(R.id.Message, pn.getMessage());
                            }
                            else {
                                mRemoteViews.setTextViewText(R.id.Message, pn.getMessage());
                            }
                        }
                        mBuilder.setSmallIcon(R.drawable.ic_launcher);
                        mBuilder.setContent(mRemoteViews);
                        Notification notification = mBuilder.build();

                        notification.contentView = mRemoteViews;
                        // The id is the low 32 bits of the current time, so each notification gets
                        // its own slot. Two posted within the same millisecond share an id, and
                        // the second replaces the first.
                        mNotifyMgr.notify((int)System.currentTimeMillis(), notification);
                        BadgeUtil.showBadgeCount(notification, pn.getBadgeCount());
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // The downloaded bitmap fills the Image view. The Icon view's visibility
                        // is left as the layout defines it.
                        mRemoteViews.setImageViewBitmap(R.id.Image, loadedImage);
                        if(TextUtils.isEmpty(pn.getTitle()))
                            mRemoteViews.setViewVisibility(R.id.Title,View.GONE);
                        else
                            mRemoteViews.setTextViewText(R.id.Title, pn.getTitle());
                        if(TextUtils.isEmpty(pn.getMessage()))
                            mRemoteViews.setViewVisibility(R.id.Message,View.GONE);
                        else
                            mRemoteViews.setTextViewText(R.id.Message, pn.getMessage());

                        mBuilder.setSmallIcon(R.drawable.ic_launcher);
                        mBuilder.setContent(mRemoteViews);
                        Notification notification = mBuilder.build();

                        // A message over 28 characters on API 17 or later also puts the layout
                        // into the expanded slot. For example, a 40-character message on API 18
                        // goes to bigContentView, while setContent has already set the collapsed
                        // view.
                        if(pn.getMessage()!=null&&pn.getMessage().length()>28&&Build.VERSION.SDK_INT>Build.VERSION_CODES.JELLY_BEAN)
                            notification.bigContentView = mRemoteViews;
                        else
                            notification.contentView = mRemoteViews;
                        mNotifyMgr.notify((int)System.currentTimeMillis(), notification);
                        BadgeUtil.showBadgeCount(notification, pn.getBadgeCount());
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            }
            else{
                // With no icon URL, the notification is posted immediately. This is the only path
                // of this method that applies NotificationDefaultHelper.
                mRemoteViews.setViewVisibility(R.id.Image, View.GONE);
                mRemoteViews.setViewVisibility(R.id.Icon, View.VISIBLE);
                if(TextUtils.isEmpty(pn.getTitle()))
                    mRemoteViews.setViewVisibility(R.id.Title,View.GONE);
                else
                    mRemoteViews.setTextViewText(R.id.Title, pn.getTitle());
                if(TextUtils.isEmpty(pn.getMessage()))
                    mRemoteViews.setViewVisibility(R.id.Message,View.GONE);
                else
                    mRemoteViews.setTextViewText(R.id.Message, pn.getMessage());
                mBuilder.setSmallIcon(R.drawable.ic_launcher);
                mBuilder.setContent(mRemoteViews);
                Notification notification = mBuilder.build();

                notification.contentView = mRemoteViews;
                NotificationDefaultHelper.set(notification);
                mNotifyMgr.notify((int)System.currentTimeMillis(), notification);
                BadgeUtil.showBadgeCount(notification, pn.getBadgeCount());
            }

        } catch (Exception e) {
        }

    }

    private void bigPicNotification(AndroidPushNotification pn) {

    }

    /**
     * Posts a standard-layout notification with the app icon. Long messages get expandable text,
     * and a tap opens SchemaActivity or RootActivity depending on the URL scheme.
     */
    private void systemNotification(AndroidPushNotification pn) {
        try {
            final android.support.v4.app.NotificationCompat.Builder mBuilder = new android.support.v4.app.NotificationCompat.Builder(YukiApplication.getInstance().getApplicationContext())
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(TextUtils.isEmpty(pn.getTitle()) ? "布丁动画" : pn.getTitle())
                    .setTicker(pn.getTitle())
                    .setContentText(pn.getMessage());
            // The threshold is more than 28 characters and an SDK above JELLY_BEAN (API 16). For
            // example, a 29-character message on API 17 gets BigTextStyle, while on API 16 it
            // stays single-line.
            if(pn.getMessage()!=null&&pn.getMessage().length()>28 && Build.VERSION.SDK_INT>Build.VERSION_CODES.JELLY_BEAN) {
                NotificationCompat.BigTextStyle bs = new NotificationCompat.BigTextStyle().bigText(pn.getMessage());
                mBuilder.setStyle(bs);
            }
            else {
                mBuilder.setContentText(pn.getMessage());
            }

            Intent notifyIntent;
            if (pn.getUrl() != null && (pn.getUrl().startsWith("http://") || pn.getUrl().startsWith("pudding://"))) {
                notifyIntent = new Intent(YukiApplication.getInstance().getApplicationContext(), SchemaActivity.class);
                notifyIntent.setData(Uri.parse(pn.getUrl()));
                notifyIntent.putExtra("key", pn.getKey());
            } else {
                notifyIntent = new Intent(YukiApplication.getInstance().getApplicationContext(), RootActivity.class);
            }

            mBuilder.setAutoCancel(true);
            // Request code 1001 is shared by every system notification, and FLAG_UPDATE_CURRENT
            // rewrites extras on a matching pending intent. Two pushes with the same URL but
            // different keys therefore both open with the later key, and all RootActivity taps
            // share one intent.
            final PendingIntent resultPendingIntent = PendingIntent.getActivity(YukiApplication.getInstance(), 1001, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // The truncated time serves as a per-notification id, so new notifications do not
            // replace earlier ones.
            int mNotificationId = (int)System.currentTimeMillis();
            mBuilder.setContentIntent(resultPendingIntent);
            Notification notification = mBuilder.build();
            // NotificationDefaultHelper adjusts the built notification before it is posted, so its
            // settings are applied after the builder's.
            NotificationDefaultHelper.set(notification);
            final NotificationManager mNotifyMgr = (NotificationManager) YukiApplication.getInstance().getApplicationContext()
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            mNotifyMgr.notify(mNotificationId, notification);
            // The badge count is applied after posting, using the same Notification object.
            BadgeUtil.showBadgeCount(notification, pn.getBadgeCount());
        } catch (Exception e) {
        }
    }

}
