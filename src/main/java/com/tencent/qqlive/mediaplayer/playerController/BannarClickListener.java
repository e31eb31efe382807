/*
 * Click handler for the banner offering another app, driven by the controller's mBannarState: an
 * installed app is opened, an absent one is downloaded, and a downloaded package is handed to the
 * system installer. Each path changes the controller's flags and handler messages. Every click
 * ends with a report event naming the state that was clicked, including a click in a state that
 * has no branch.
 */
package com.tencent.qqlive.mediaplayer.playerController;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.tencent.qqlive.mediaplayer.conf.ConfIdProvider;
import com.tencent.qqlive.mediaplayer.report.EventReporter;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

class BannarClickListener
  implements View.OnClickListener
{
  final MediaControllerView controller;

  BannarClickListener(MediaControllerView controller)
  {
    this.controller = controller;
  }

  public void onClick(View view)
  {
    // Read before the branches run, because the download branch moves the state to DOWNLOADING;
    // the report must say 2 for that click, not 0.
    MediaControllerView.BannarState clickState = this.controller.mBannarState;
    if (this.controller.mBannarState == MediaControllerView.BannarState.INSTALLED)
    {
      String vid = "";
      String cid = "";
      if (this.controller.mPlayListener != null)
      {
        vid = this.controller.mPlayListener.getVideoInfoUI().getmVid();
        cid = this.controller.mPlayListener.getVideoInfoUI().getmCid();
      }
      Utils.openApp("", "com.tencent.qqlive", this.controller.mContext, vid, cid);
      // Message 5 makes the handler hide the banner.
      this.controller.mHandler.sendEmptyMessage(5);
      this.controller.mIsNeedUpdate = true;
      if (this.controller.mPlayListener != null)
        this.controller.mPlayListener.startPlayOnClick(false);
    }
    else if (this.controller.mBannarState == MediaControllerView.BannarState.NODOWNLOAD)
    {
      // Holds one entry; the loop appends each entry as a query parameter, so the URL ends with
      // cmd, platform, then confid.
      HashMap params = new HashMap();
      params.put("confid", ConfIdProvider.getConfId());
      Uri.Builder builder = Uri.parse("https://mcgi.video.example/commdatav2?cmd=4&platform=aphone").buildUpon();
      Iterator iterator = params.keySet().iterator();
      while (iterator.hasNext())
      {
        String key = (String)iterator.next();
        builder.appendQueryParameter(key, (String)params.get(key));
      }
      String url = builder.toString();
      int enabledSetting = this.controller.mContext.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
      // the system download manager is disabled: download over HTTP instead
      if ((enabledSetting == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) || (enabledSetting == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER) || (enabledSetting == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED))
      {
        // Taken when the system downloads package reports any of the three disabled states; the
        // controller's runnable then does the download on a new thread.
        new Thread(this.controller.mDownloadThread).start();
      }
      else
      {
        Download download = new Download(this.controller.mContext, url, this.controller.mHandler);
        download.startQuery();
        this.controller.mHandler.sendEmptyMessage(6);
        // Set after message 6 is queued; a later click in this state matches no branch and only
        // reports 0.
        this.controller.mBannarState = MediaControllerView.BannarState.DOWNLOADING;
        DownloadObserver observer = new DownloadObserver(this.controller.mHandler, this.controller.mContext, download.getmDownloadId());
        this.controller.mContext.getContentResolver().registerContentObserver(Uri.parse("content://downloads/"), true, observer);
        // Drops any pending banner hide, so the banner stays visible while downloading.
        this.controller.mHandler.removeMessages(5);
      }
    }
    else if (this.controller.mBannarState == MediaControllerView.BannarState.DOWNLOADED)
    {
      // Fixed path in the public Download folder; the installer opens whatever file is there.
      String path = Environment.getExternalStorageDirectory() + "/" + "Download" + "/TencentVideo.apk";
      Intent intent = new Intent(Intent.ACTION_VIEW);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
      this.controller.mContext.startActivity(intent);
      this.controller.mIsNeedUpdate = true;
      this.controller.mIsNeedDelete = true;
      if (this.controller.mPlayListener != null)
        this.controller.mPlayListener.startPlayOnClick(false);
    }
    // Codes: INSTALLED 1, NODOWNLOAD 2, DOWNLOADED 3, anything else 0.
    EventReporter.reportEvent("play_xiao_banner_click", "banner_state", String.valueOf(clickState == MediaControllerView.BannarState.INSTALLED ? 1 : clickState == MediaControllerView.BannarState.NODOWNLOAD ? 2 : clickState == MediaControllerView.BannarState.DOWNLOADED ? 3 : 0));
  }
}
