/*
 * Backs a list of video download tasks with one row for each task. Each row shows the episode
 * number, the source, any saved playback position, a status line with downloaded and total size, a
 * progress bar and an action icon chosen by status. setListData stores and sorts the given list,
 * refreshes the view, and copies any non-empty list into a LocalVideoTaskInfoList that is passed
 * to the player. Tapping a row or its action button either plays a completed download from its
 * local files or sends a continue, retry or pause command to VideoDownloadV2Service. In edit mode
 * a row tap instead toggles deletion through OnDeleteBtnPressedListener, and setInEditMode keeps
 * the previous mode so getView can animate each recycled row once for each change.
 */
package in.renvalio.Yuki.app.anime;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.api.VideoAPI;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.CachedData;
import in.renvalio.Yuki.data.DataMgr;
import in.renvalio.Yuki.data.LocalVideoTaskInfoList;
import in.renvalio.Yuki.data.Setting;
import in.renvalio.Yuki.data.VideoPlayInfo;
import in.renvalio.Yuki.data.VideoSection;
import in.renvalio.Yuki.download.Constant;
import in.renvalio.Yuki.download.VideoDownloadUtils;
import in.renvalio.Yuki.download.v2.DownloadConstants;
import in.renvalio.Yuki.download.v2.VideoDownloadV2Service;
import in.renvalio.Yuki.download.v2.data.VideoTaskInfo;
import in.renvalio.Yuki.misc.ProgressDialogHelper;
import in.renvalio.Yuki.misc.TimeUtils;
import in.renvalio.Yuki.misc.VideoPlayer;
import in.renvalio.Yuki.view.ImageButtonView;
import in.renvalio.peterson.misc.DensityUtil;
import in.renvalio.peterson.network.NetworkUtils;
import in.renvalio.peterson.view.IHHListAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AnimeDownloadManagerListAdapter extends BaseAdapter implements IHHListAdapter<VideoTaskInfo> {
    /**
     * setListData sorts this list in place. It is null until the first call; getCount then returns
     * 0 and getListData returns a new empty list.
     */
    private List<VideoTaskInfo> videoTaskInfos;
    private OnDeleteBtnPressedListener mOnDeletePressedListener;
    private final Activity activity;
    /**
     * Current and previous edit mode. setInEditMode shifts the current value into preEditMode, so
     * the pair describes the last change: false then true means edit mode was just entered.
     */
    private boolean inEditMode;
    private boolean preEditMode;

    /**
     * Returns the held list as is, which may be null, unlike getListData.
     */
    public List<VideoTaskInfo> getvideoTaskInfos() {
        return videoTaskInfos;
    }

    /**
     * Sent to the player as the epCount extra when a local file is played. It stays 0 until
     * setEpCount is called.
     */
    private int epCount;

    public AnimeDownloadManagerListAdapter(Activity mActivity) {
        this.activity = mActivity;
    }

    public void setmOnDeletePressedListener(OnDeleteBtnPressedListener mOnDeletePressedListener) {
        this.mOnDeletePressedListener = mOnDeletePressedListener;
    }

    public boolean isInEditMode() {
        return inEditMode;
    }

    /**
     * Calling this twice with the same value makes both flags equal, so neither animation check
     * passes and rows bound afterwards do not animate.
     */
    public void setInEditMode(boolean inEditMode) {
        preEditMode = this.inEditMode;
        this.inEditMode = inEditMode;
    }

    /**
     * True only right after a switch from normal mode to edit mode. getView also checks the
     * holder's own flag, so a view bound again during the same switch does not animate twice.
     */
    private boolean sholdAnimateToEditMode() {
        return inEditMode && !preEditMode;
    }

    /**
     * True only right after leaving edit mode. It pairs with the holder's flag in the same way as
     * the enter check.
     */
    private boolean shouldAnimateExitEditMode() {
        return !inEditMode && preEditMode;
    }

    @Override
    public int getCount() {
        return videoTaskInfos == null ? 0 : videoTaskInfos.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null when no list is set or i is at or past its size. getView then skips all
        // binding for that row.
        if (videoTaskInfos != null && i < videoTaskInfos.size() && videoTaskInfos != null) {
            return videoTaskInfos.get(i);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int i) {
        // The row position is used as the id, so an id follows the position and not the task after
        // a re-sort.
        return i;
    }

    @Override
    public List<VideoTaskInfo> getListData() {
        if (videoTaskInfos == null) {
            return new ArrayList<>();
        }
        return videoTaskInfos;
    }

    @Override
    public boolean setListData(List<VideoTaskInfo> data) {
        // isEnd is true only when an old list and a new list both exist and have the same size.
        // For example, 10 tasks replaced by 10 tasks gives true, while a first load or a null list
        // gives false.
        Boolean isEnd = false;
        if (data != null && videoTaskInfos != null) {
            isEnd = data.size() == videoTaskInfos.size();
        }

        videoTaskInfos = data;


        if (videoTaskInfos != null) {
            // Sorts the caller's own list in place by VideoTaskInfo's natural order, so the caller
            // also sees the new order.
            Collections.sort(videoTaskInfos);
        }


        notifyDataSetChanged();

        // A null or empty list skips this block, so the local copy keeps whatever the last
        // non-empty list put in it.
        if (data != null && data.size() > 0) {
            // Reuses the existing holder list and clears it first, so entries from earlier calls
            // are not added a second time.
            if (localVideoTaskInfoList.getLocalInfos() == null) {
                localVideoTaskInfoList.setLocalInfos(new ArrayList<VideoTaskInfo>());
            } else {
                localVideoTaskInfoList.getLocalInfos().clear();
            }
            // Copies the tasks in sorted order, because data was sorted above.
            for (VideoTaskInfo videoTaskInfo : data) {
                localVideoTaskInfoList.getLocalInfos().add(videoTaskInfo);
            }
        }
        return isEnd;
    }

    /**
     * Supplied by the host for edit mode. onDeleteSelected is called on each toggle of a row.
     * getView calls contains on the result of getDeletedvideoTaskInfos at every bind, so the
     * listener must be set and this method must return a list.
     */
    public interface OnDeleteBtnPressedListener {
        public void onDeleteSelected(VideoTaskInfo videoDownloadTaskInfo);

        public ArrayList<VideoTaskInfo> getDeletedvideoTaskInfos();
    }

    /**
     * Holds a copy of the last non-empty list given to setListData. It is sent to the player as
     * the localinfos extra.
     */
    private LocalVideoTaskInfoList localVideoTaskInfoList = new LocalVideoTaskInfoList();

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        // The application context is used for inflating and for toasts. Dialogs, resources and
        // activity starts go through activity.
        final Context context = YukiApplication.getInstance();
        LayoutInflater inflater = (LayoutInflater) YukiApplication.getInstance()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final ViewHolder holder;


        // Create a new view.
        if (convertView == null) {
            // With a null root, the layout's own root layout attributes are not resolved against
            // viewGroup.
            convertView = inflater.inflate(R.layout.element_anime_download, null);

            holder = new ViewHolder();
            holder.deleteBtn = (Button) convertView.findViewById(R.id.deleteBtn);
            holder.titleTextView = (TextView) convertView.findViewById(R.id.titleTextView);
            holder.descriptionTextView = (TextView) convertView.findViewById(R.id.descriptionTextView);
            holder.sourceTextView = (TextView) convertView.findViewById(R.id.typeTextView);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
            holder.actionBtn = (ImageButtonView) convertView.findViewById(R.id.actionBtn);
            holder.lastRecordText = (TextView) convertView.findViewById(R.id.lastRecordText);
            holder.infoView = convertView.findViewById(R.id.infoView);
            holder.top = convertView.findViewById(R.id.top);
            holder.bottom = convertView.findViewById(R.id.bottom);
            holder.seperate = convertView.findViewById(R.id.seperate);
            // The holder is cached in the tag so recycled rows skip the lookups. It also carries
            // preInEditMode, so that flag belongs to the view and not to a task.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final VideoTaskInfo videoDownloadTaskInfo = (VideoTaskInfo) getItem(i);


        if (videoDownloadTaskInfo != null) {
            // Chooses decorations by position. A single row shows top and bottom with no
            // separator, the last row shows bottom only, the first shows top and separator, and
            // middle rows show only the separator. For example, with 3 rows: position 0 gets top
            // and separator, 1 gets the separator, 2 gets bottom.
            if (getListData().size() == 1) {
                holder.seperate.setVisibility(View.GONE);
                holder.bottom.setVisibility(View.VISIBLE);
                holder.top.setVisibility(View.VISIBLE);
            } else if (i == getListData().size() - 1) {
                holder.seperate.setVisibility(View.GONE);
                holder.bottom.setVisibility(View.VISIBLE);
                holder.top.setVisibility(View.GONE);
            } else if (i == 0) {
                holder.seperate.setVisibility(View.VISIBLE);
                holder.bottom.setVisibility(View.GONE);
                holder.top.setVisibility(View.VISIBLE);
            } else {
                holder.seperate.setVisibility(View.VISIBLE);
                holder.bottom.setVisibility(View.GONE);
                holder.top.setVisibility(View.GONE);
            }

            // Reused later as part of the player title.
            final String epTitle = "第 " + videoDownloadTaskInfo.getEpNumber() + " 话";

            holder.titleTextView.setText(epTitle);
            // The saved position is keyed by anime id and episode number. For anime 42, episode 3,
            // the key is "VideoPlayer.PlayProgress42-3".
            CachedData<Long> info = CachedData.readFromDatabase("VideoPlayer.PlayProgress" + videoDownloadTaskInfo.getAnimeId()
                    + "-" + videoDownloadTaskInfo.getEpNumber());
            // Hidden first so a recycled row does not keep an earlier task's text when no position
            // is saved or it cannot be formatted.
            holder.lastRecordText.setVisibility(View.GONE);
            if (info != null) {
                Long millis = Long.valueOf(info.getData());
                String timeString = TimeUtils.millisToTimeString(millis);
                // The line is shown only when the time string is non-null.
                if (timeString != null) {
                    holder.lastRecordText.setText("观看到" + TimeUtils.millisToTimeString(millis));
                    holder.lastRecordText.setVisibility(View.VISIBLE);
                }
            }
            holder.sourceTextView.setText(videoDownloadTaskInfo.getSourceDescription());
            // Each status chooses a label followed by the readable downloaded and total sizes.
            // PREPARE shows only a fetching message, and any status not listed falls to the last
            // branch.
            if (videoDownloadTaskInfo.getStatus() == DownloadConstants.COMPLETE) {
                holder.descriptionTextView.setText("已缓存: " + VideoDownloadUtils.getReadableSize(videoDownloadTaskInfo.getDownloadedSize()) + " / " + VideoDownloadUtils.getReadableSize(videoDownloadTaskInfo.getTotalSize()));
            } else if (videoDownloadTaskInfo.getStatus() == DownloadConstants.PAUSE) {
                holder.descriptionTextView.setText("等待中: " + VideoDownloadUtils.getReadableSize(videoDownloadTaskInfo.getDownloadedSize()) + " / " + VideoDownloadUtils.getReadableSize(videoDownloadTaskInfo.getTotalSize()));
            } else if (videoDownloadTaskInfo.getStatus() == DownloadConstants.RUNNING) {
                holder.descriptionTextView.setText("缓存中: " + VideoDownloadUtils.getReadableSize(videoDownloadTaskInfo.getDownloadedSize()) + " / " + VideoDownloadUtils.getReadableSize(videoDownloadTaskInfo.getTotalSize()));
            } else if (videoDownloadTaskInfo.getStatus() == DownloadConstants.PREPARE) {
                holder.descriptionTextView.setText("正在获取下载地址...");
            } else if (videoDownloadTaskInfo.getStatus() == DownloadConstants.FAIL) {
                holder.descriptionTextView.setText("下载失败" + VideoDownloadUtils.getReadableSize(videoDownloadTaskInfo.getDownloadedSize()) + " / " + VideoDownloadUtils.getReadableSize(videoDownloadTaskInfo.getTotalSize()));
            } else {
                holder.descriptionTextView.setText("等待下载开始: " + VideoDownloadUtils.getReadableSize(videoDownloadTaskInfo.getDownloadedSize()) + " / " + VideoDownloadUtils.getReadableSize(videoDownloadTaskInfo.getTotalSize()));
            }

            // A total of zero gets progress 0, which avoids dividing by zero.
            if (videoDownloadTaskInfo.getTotalSize() == 0) {
                holder.progressBar.setProgress(0);
            } else {
                // Multiplies before dividing so the whole-number percentage is not cut to zero.
                // For example, 30 of 120 gives 3000 / 120 = 25, while 30 / 120 first would give 0.
                holder.progressBar.setProgress((int) (100 * videoDownloadTaskInfo.getDownloadedSize() / videoDownloadTaskInfo.getTotalSize()));
            }


            // Made visible before the status branch because a recycled view may come from a
            // completed row that hid the bar.
            holder.progressBar.setVisibility(View.VISIBLE);
            // The icon shows the next action: play when complete, continue when paused, again when
            // failed, stop otherwise. Paused and failed rows get the disable drawable; other
            // unfinished rows get the states drawable.
            if (videoDownloadTaskInfo.getStatus() == DownloadConstants.COMPLETE) {
                holder.progressBar.setVisibility(View.GONE);
                holder.actionBtn.setImageResource(R.drawable.download_icon_play);
            } else if (videoDownloadTaskInfo.getStatus() == DownloadConstants.PAUSE) {
                holder.progressBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.progress_bar_disable));
                holder.actionBtn.setImageResource(R.drawable.download_icon_continue);
            } else if (videoDownloadTaskInfo.getStatus() == DownloadConstants.FAIL) {
                holder.progressBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.progress_bar_disable));
                holder.actionBtn.setImageResource(R.drawable.download_icon_again);

            } else {
                holder.progressBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.progress_bar_states));
                holder.actionBtn.setImageResource(R.drawable.download_icon_stop);
            }

            // Shared by the row tap outside edit mode and by the action button. It reads the
            // captured task's status when clicked, not when bound.
            View.OnClickListener actionListener = new View.OnClickListener() {
                public void onClick(View view) {
                    if (videoDownloadTaskInfo.getStatus() == DownloadConstants.COMPLETE) {
                        List<String> pathList = videoDownloadTaskInfo.getFilePathList();
                        // Null or empty paths mean there is nothing to play, so a toast is shown
                        // instead.
                        if (pathList == null || pathList.size() == 0) {
                            Toast.makeText(context, "下载文件损坏，请重新尝试下载。", Toast.LENGTH_LONG).show();
                        } else {
                            // If any file is missing on disk, a confirm dialog offers to queue the
                            // episode again. Its cancel button has no listener.
                            if (!checkFileExist(pathList)) {
                                ProgressDialogHelper.showConfirmAlertWithoutTitle(activity, "缓存文件不见了,请不要使用清理类软件清理布丁的缓存文件.", "重新下载", "取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Rebuilds an ADD request from the stored task. Quality
                                        // type and episode number are sent as strings, and
                                        // epFromAnime and download_again are set to true.
                                        Intent startDownLoad = new Intent(activity, VideoDownloadV2Service.class);
                                        startDownLoad.putExtra("quality_type", "" + videoDownloadTaskInfo.getQualityType());
                                        startDownLoad.putExtra("animeImageUrl", videoDownloadTaskInfo.getAnimeImageUrl());
                                        startDownLoad.putExtra("command", Constant.Command.ADD);
                                        startDownLoad.putExtra("animeId", videoDownloadTaskInfo.getAnimeId());
                                        startDownLoad.putExtra("animeName", videoDownloadTaskInfo.getAnimeName());
                                        startDownLoad.putExtra("epNumber", String.valueOf(videoDownloadTaskInfo.getEpNumber()));
                                        startDownLoad.putExtra("sourceDescription", videoDownloadTaskInfo.getSourceDescription());
                                        startDownLoad.putExtra("videoId", videoDownloadTaskInfo.getVideoId());
                                        startDownLoad.putExtra("epFromAnime", true);
                                        startDownLoad.putExtra("download_again", true);
                                        startDownLoad.putExtra("epId", videoDownloadTaskInfo.getEpId());
                                        activity.startService(startDownLoad);

                                    }
                                }, null);
                            } else {
                                // Builds one VideoSection for each file, pairing path i with the
                                // duration of section task i. getSectionTaskInfos therefore needs
                                // at least as many entries as pathList.
                                VideoPlayInfo videoPlayInfo = new VideoPlayInfo();
                                videoPlayInfo.setVideoId(videoDownloadTaskInfo.getVideoId());
                                videoPlayInfo.setVideoPageUrl(videoDownloadTaskInfo.getVideoPlayInfo().getVideoPageUrl());
                                videoPlayInfo.setSections(new VideoSection[pathList.size()]);
                                for (int i = 0; i < pathList.size(); i++) {
                                    videoPlayInfo.getSections()[i] = new VideoSection();
                                    videoPlayInfo.getSections()[i].setVideoUrl(pathList.get(i));
                                    videoPlayInfo.getSections()[i].setDuration(videoDownloadTaskInfo.getSectionTaskInfos().get(i).getDuration());
                                }

                                // The player class comes from VideoPlayer.get(). It receives the
                                // local task snapshot, the episode count and this episode's
                                // number, and is started for a result with request code 100.
                                Intent intent = new Intent(context, VideoPlayer.get());
                                intent.putExtra("videoPlayInfo", videoPlayInfo);
                                intent.putExtra("playLocalFile", true);
                                intent.putExtra("localinfos", localVideoTaskInfoList);
                                intent.putExtra("epCount", epCount);
                                intent.putExtra("epNumber", videoDownloadTaskInfo.getEpNumber());
                                intent.putExtra("source", "local");
                                intent.putExtra("animeId", videoDownloadTaskInfo.getAnimeId());
                                // episodeId is added only when the task has a non-empty episode
                                // id.
                                if (!TextUtils.isEmpty(videoDownloadTaskInfo.getEpId())) {
                                    intent.putExtra("episodeId", videoDownloadTaskInfo.getEpId());
                                }
                                intent.putExtra("title", videoDownloadTaskInfo.getAnimeName() + " " + epTitle);
                                activity.startActivityForResult(intent, 100);

                                // Reports the view to the server through VideoAPI with a
                                // SimpleApiListener.
                                RetrofitAdapter.getVideoAdapter().create(VideoAPI.class).watchVideo(videoDownloadTaskInfo.getVideoId(), new SimpleApiListener<>());


                                // Marks the episode as watched in settings under "Anime.Watched"
                                // plus the anime id, a dash and the episode number, with the
                                // current time.
                                CachedData cachedData = new CachedData<>();
                                cachedData.setData(true);
                                cachedData.setUpdatedAt(System.currentTimeMillis());
                                DataMgr.getInstance().updateSetting(new Setting("Anime.Watched" + videoDownloadTaskInfo.getAnimeId() + "-" + videoDownloadTaskInfo.getEpNumber(), cachedData));

                            }
                        }
                    } else if (videoDownloadTaskInfo.getStatus() == DownloadConstants.PAUSE) {
                        // Resuming follows this order. With no network, a toast is shown. Without
                        // Wi-Fi, a confirm dialog is shown when Download.GPRS is 1, otherwise a
                        // toast. With Wi-Fi, the download resumes at once.
                        if (!NetworkUtils.isNetworkAvailable(context)) {
                            Toast.makeText(context, "当前没有可用的网络连接", Toast.LENGTH_SHORT).show();
                        } else if (!NetworkUtils.isWifiConnected(context)) {
                            final CachedData<Integer> settingSaved = CachedData.readFromDatabase("Download.GPRS");
                            // A missing setting counts as 0, which leads to the no-Wi-Fi toast.
                            Integer saved = settingSaved == null ? 0 : settingSaved.getData();
                            if (saved == 1) {
                                final SweetAlertDialog dialog = new SweetAlertDialog(activity, 8);
                                dialog.setConfirmText("继续");
                                dialog.setCancelText("取消");
                                dialog.setContentText("当前没有可用的 WiFi 连接，继续下载将使用移动流量");
                                dialog.showCancelButton(true);
                                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        Intent startDownLoad = new Intent(context, VideoDownloadV2Service.class);
                                        startDownLoad.putExtra("command", Constant.Command.CONTINUE);
                                        startDownLoad.putExtra("videoId", videoDownloadTaskInfo.getVideoId());
                                        context.startService(startDownLoad);
                                        // Switches the icon and bar right away instead of waiting
                                        // for the service; the next bind redraws them from the
                                        // task status.
                                        holder.actionBtn.setImageResource(R.drawable.download_icon_stop);
                                        holder.progressBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.progress_bar_states));
                                        dialog.dismiss();
                                    }
                                });
                                dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show();
                            } else {
                                Toast.makeText(context, "没有可用的 WiFi 连接", Toast.LENGTH_SHORT).show();
                            }
                        } else {

                            Intent startDownLoad = new Intent(context, VideoDownloadV2Service.class);
                            startDownLoad.putExtra("command", Constant.Command.CONTINUE);
                            startDownLoad.putExtra("videoId", videoDownloadTaskInfo.getVideoId());
                            context.startService(startDownLoad);
                            holder.actionBtn.setImageResource(R.drawable.download_icon_stop);
                            holder.progressBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.progress_bar_states));
                        }

                    } else if (videoDownloadTaskInfo.getStatus() == DownloadConstants.FAIL) {

                        // Failed tasks get a RETRY command. The row keeps the again icon and the
                        // disable bar until it is bound again with a new status.
                        Intent deleteAndDownLoad = new Intent(context, VideoDownloadV2Service.class);
                        deleteAndDownLoad.putExtra("command", Constant.Command.RETRY);
                        deleteAndDownLoad.putExtra("videoId", videoDownloadTaskInfo.getVideoId());
                        context.startService(deleteAndDownLoad);
                        holder.actionBtn.setImageResource(R.drawable.download_icon_again);
                        holder.progressBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.progress_bar_disable));
                    } else {
                        // Running, preparing and any status not listed get PAUSE, and the row
                        // switches to the continue icon right away.
                        Intent startDownLoad = new Intent(context, VideoDownloadV2Service.class);
                        startDownLoad.putExtra("command", Constant.Command.PAUSE);
                        startDownLoad.putExtra("videoId", videoDownloadTaskInfo.getVideoId());
                        context.startService(startDownLoad);

                        holder.actionBtn.setImageResource(R.drawable.download_icon_continue);
                        holder.progressBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.progress_bar_disable));
                    }
                }
            };

            // Listeners are set again on every bind so a recycled view acts on the task it now
            // shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isInEditMode()) {
                        mOnDeletePressedListener.onDeleteSelected(videoDownloadTaskInfo);
                        // Toggles the button locally without reading the host's list again. The
                        // check further down restores the state on the next bind.
                        holder.deleteBtn.setSelected(!holder.deleteBtn.isSelected());
                    } else {
                        actionListener.onClick(view);
                    }
                }
            });

            holder.actionBtn.setOnClickListener(actionListener);

            holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnDeletePressedListener.onDeleteSelected(videoDownloadTaskInfo);
                    holder.deleteBtn.setSelected(!holder.deleteBtn.isSelected());
                }
            });

            // Restores the selected state from the host's delete list, using contains, because the
            // holder may still carry another task's selection.
            if (mOnDeletePressedListener.getDeletedvideoTaskInfos().contains(videoDownloadTaskInfo)) {
                holder.deleteBtn.setSelected(true);
            } else {
                holder.deleteBtn.setSelected(false);
            }


            // Entering edit mode fades the action button out over 300 ms and slides infoView from
            // -54 dp to 0. Leaving edit mode does the reverse. The holder's preInEditMode stops a
            // second run when the same view is bound again while the adapter flags still show the
            // change.
            int duration = 300;
            if (!holder.preInEditMode && sholdAnimateToEditMode()) {
                holder.preInEditMode = true;
                ObjectAnimator outAni = ObjectAnimator.ofFloat(holder.actionBtn, "alpha", 1f, 0f);
                outAni.setDuration(duration);
                outAni.start();
                ObjectAnimator enterAni = ObjectAnimator.ofFloat(holder.infoView, "x", DensityUtil.dip2px(activity, -54f), 0f);
                enterAni.setDuration(duration);
                enterAni.start();
            }

            // Runs only for a view that played the enter animation, so views first bound during
            // edit mode do not play the exit slide.
            if (holder.preInEditMode && shouldAnimateExitEditMode()) {
                holder.preInEditMode = false;
                ObjectAnimator outAni = ObjectAnimator.ofFloat(holder.actionBtn, "alpha", 0f, 1f);
                outAni.setDuration(duration);
                outAni.start();
                ObjectAnimator enterAni = ObjectAnimator.ofFloat(holder.infoView, "x", 0f, DensityUtil.dip2px(activity, -54f));
                enterAni.setDuration(duration);
                enterAni.start();
            }


        }

        return convertView;
    }

    /**
     * Caches the child views of one row. preInEditMode is set to true by the enter animation and
     * back to false by the exit animation.
     */
    public class ViewHolder {
        Button deleteBtn;
        TextView titleTextView;
        TextView descriptionTextView;
        TextView lastRecordText;
        TextView sourceTextView;
        ProgressBar progressBar;
        ImageButtonView actionBtn;
        View infoView;
        View top;
        View bottom;
        View seperate;
        boolean preInEditMode;
    }

    public int getEpCount() {
        return epCount;
    }

    /**
     * Read when a completed row is clicked, so a new value applies to the next play without
     * rebinding.
     */
    public void setEpCount(int epCount) {
        this.epCount = epCount;
    }

    private boolean checkFileExist(List<String> pathList) {
        for (int i = 0; i < pathList.size(); i++) {
            String path = pathList.get(i);
            if (path != null) {
                path = path.replace("file://", "");
            }

            File file = new File(path);
            if (!file.exists()) {
                return false;
            }
        }
        return true;
    }
}
