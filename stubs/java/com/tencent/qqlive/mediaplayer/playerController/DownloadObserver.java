// Stand-in for the Tencent player UI SDK's DownloadObserver: reports a DownloadManager download's progress to a handler.
package com.tencent.qqlive.mediaplayer.playerController;

import android.app.DownloadManager;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;

/**
 * Registered on content://downloads/; on each change it reads the download's state and sends the
 * handler message 7 with arg1 the percent done (100 when finished). A finished, failed or vanished
 * download unregisters the observer.
 */
public class DownloadObserver extends ContentObserver {

    static final int UPDATE_DOWNLOAD = 7;

    private final Handler mHandler;
    private final Context mContext;
    private final long mDownloadId;
    private int mLastPercent = -1;

    public DownloadObserver(Handler handler, Context context, long downloadId) {
        super(handler);
        mHandler = handler;
        mContext = context;
        mDownloadId = downloadId;
    }

    @Override
    public void onChange(boolean selfChange) {
        DownloadManager manager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor cursor = manager == null ? null : manager.query(new DownloadManager.Query().setFilterById(mDownloadId));
        if (cursor == null) {
            mContext.getContentResolver().unregisterContentObserver(this);
            return;
        }
        try {
            if (!cursor.moveToFirst()) {
                mContext.getContentResolver().unregisterContentObserver(this);
                return;
            }
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            long done = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            long total = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                send(100);
                mContext.getContentResolver().unregisterContentObserver(this);
            } else if (status == DownloadManager.STATUS_FAILED) {
                mContext.getContentResolver().unregisterContentObserver(this);
            } else if (total > 0) {
                send((int) Math.min(99, done * 100 / total));
            }
        } finally {
            cursor.close();
        }
    }

    private void send(int percent) {
        if (percent == mLastPercent) {
            return;
        }
        mLastPercent = percent;
        Message message = Message.obtain(mHandler, UPDATE_DOWNLOAD);
        message.arg1 = percent;
        message.sendToTarget();
    }
}
