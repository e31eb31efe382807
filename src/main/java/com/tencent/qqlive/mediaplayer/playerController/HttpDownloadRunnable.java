/*
 * Download path that runs off the UI thread: builds the same request URL as the banner click,
 * moves the banner to DOWNLOADING and downloads with HttpDownload, reporting through the
 * controller's handler.
 */
package com.tencent.qqlive.mediaplayer.playerController;

import android.net.Uri;

import com.tencent.qqlive.mediaplayer.conf.ConfIdProvider;

import java.util.HashMap;
import java.util.Iterator;

class HttpDownloadRunnable
  implements Runnable
{
  final MediaControllerView controller;

  HttpDownloadRunnable(MediaControllerView controller)
  {
    this.controller = controller;
  }

  public void run()
  {
    HashMap params = new HashMap();
    params.put("confid", ConfIdProvider.getConfId());
    Uri.Builder builder = Uri.parse("https://mcgi.video.example/commdatav2?cmd=4&platform=aphone").buildUpon();
    Iterator iterator = params.keySet().iterator();
    while (iterator.hasNext())
    {
      String key = (String)iterator.next();
      builder.appendQueryParameter(key, (String)params.get(key));
    }
    HttpDownload download = new HttpDownload();
    // Messages posted from here run on the handler's own thread, not on this one.
    this.controller.mHandler.sendEmptyMessage(6);
    this.controller.mBannarState = MediaControllerView.BannarState.DOWNLOADING;
    download.download(this.controller.mContext, builder.toString(), this.controller.mHandler);
    // Runs after download returns, dropping any pending banner hide.
    this.controller.mHandler.removeMessages(5);
  }
}
