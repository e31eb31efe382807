// Stand-in for the Tencent player UI SDK's Download: hands the client APK download to the system DownloadManager.
package com.tencent.qqlive.mediaplayer.playerController;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;

import com.tencent.qqlive.mediaplayer.util.LogUtil;

/**
 * One download of url into Download/TencentVideo.apk on external storage (the file the banners
 * look for), queued with DownloadManager. Progress is followed by a DownloadObserver on the id;
 * the handler belongs to the caller, which gives it to that observer.
 */
public class Download {

    static final String APK_NAME = "TencentVideo.apk";

    private final Context mContext;
    private final String mUrl;
    private long mDownloadId = -1;

    public Download(Context context, String url, Handler handler) {
        mContext = context;
        mUrl = url;
    }

    /**
     * Queues the download; getmDownloadId then gives its id (-1 when it could not be queued).
     */
    public void startQuery() {
        DownloadManager manager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        if (manager == null) {
            LogUtil.log("Download", 0, 20, "MediaPlayerMgr", "no DownloadManager");
            return;
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(mUrl));
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, APK_NAME);
        request.setMimeType("application/vnd.android.package-archive");
        try {
            mDownloadId = manager.enqueue(request);
        } catch (RuntimeException e) {
            LogUtil.log("Download", 0, 20, "MediaPlayerMgr", "enqueue failed: " + e);
        }
    }

    public long getmDownloadId() {
        return mDownloadId;
    }
}
