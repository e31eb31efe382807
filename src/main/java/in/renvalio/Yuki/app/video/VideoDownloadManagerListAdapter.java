/*
 * Binds a list of video download tasks to list rows that show a title, status text, progress and
 * an action button, and sends taps either to playback of finished files or to pause, continue and
 * retry commands for VideoDownloadV2Service. setListData sorts the incoming list, keeps it as the
 * adapter's data and copies it into localVideoTaskInfoList, which is handed to the player with
 * every playback launch. Edit mode, switched by setInEditMode, turns row taps into delete
 * selections reported to OnDeleteBtnPressedListener. The adapter keeps both the current and the
 * previous mode so each recycled row animates once per change. The delete listener must be set
 * before any row is bound, because getView calls it for every row.
 */
package in.renvalio.Yuki.app.video;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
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
import in.renvalio.Yuki.misc.VideoPlayer;
import in.renvalio.Yuki.view.ImageButtonView;
import in.renvalio.peterson.misc.DensityUtil;
import in.renvalio.peterson.network.NetworkUtils;
import in.renvalio.peterson.view.IHHListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Row ids are positions, so they change whenever setListData re-sorts the list.
 * notifyDataSetChanged and view changes require this adapter to be used from the UI thread.
 */
public class VideoDownloadManagerListAdapter extends BaseAdapter implements IHHListAdapter<VideoTaskInfo> {
    /**
     * Used for the Wi-Fi service, resources, dialogs and starting the player for a result;
     * inflation and toasts use the application context instead.
     */
    private final Activity activity;
    /**
     * The list object passed to setListData, sorted in place; null until the first call, which
     * getCount and getListData treat as empty.
     */
    private List<VideoTaskInfo> videoTaskInfos;
    private OnDeleteBtnPressedListener mOnDeletePressedListener;
    private boolean inEditMode;
    /**
     * Holds the mode from before the latest setInEditMode call, so together with inEditMode it
     * describes the last transition.
     */
    private boolean preEditMode;
    /**
     * Separate list holding the references from the last non-empty setListData call; it is sent to
     * the player as the "localinfos" extra.
     */
    private LocalVideoTaskInfoList localVideoTaskInfoList = new LocalVideoTaskInfoList();
    /**
     * Forwarded to the player as "epCount"; stays zero until setEpCount is called.
     */
    private int epCount;


    public VideoDownloadManagerListAdapter(Activity mActivity) {
        this.activity = mActivity;
    }

    public List<VideoTaskInfo> getvideoTaskInfos() {
        return videoTaskInfos;
    }

    public void setmOnDeletePressedListener(OnDeleteBtnPressedListener mOnDeletePressedListener) {
        this.mOnDeletePressedListener = mOnDeletePressedListener;
    }

    public boolean isInEditMode() {
        return inEditMode;
    }

    /**
     * Does not refresh any rows; animations run only when rows are next bound through getView.
     * Calling it twice with the same value clears the transition, e.g. true then true leaves
     * preEditMode true, so no row animates.
     */
    public void setInEditMode(boolean value) {
        this.preEditMode = this.inEditMode;
        this.inEditMode = value;
    }

    private boolean sholdAnimateToEditMode() {
        // True only for the false-to-true transition of the latest setInEditMode call.
        return inEditMode && !preEditMode;
    }

    private boolean shouldAnimateExitEditMode() {
        // True only for the true-to-false transition of the latest setInEditMode call.
        return !inEditMode && preEditMode;
    }

    @Override
    public int getCount() {
        return this.videoTaskInfos == null ? 0 : this.videoTaskInfos.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null only when there is no list, in which case getCount is zero and getView is
        // not asked for rows.
        return this.videoTaskInfos == null ? null : this.videoTaskInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public List<VideoTaskInfo> getListData() {
        // On a null list this returns a fresh empty list, so adding to it does not change the
        // adapter.
        return this.videoTaskInfos == null ? new ArrayList<VideoTaskInfo>() : this.videoTaskInfos;
    }

    @Override
    public boolean setListData(List<VideoTaskInfo> data) {
        // isEnd is true only when both the old and new lists exist with equal sizes: 5 tasks then
        // 5 tasks gives true, 5 then 6 gives false, and the first call (old list null) gives
        // false.
        Boolean isEnd = false;
        if (data != null && this.videoTaskInfos != null) {
            isEnd = data.size() == this.videoTaskInfos.size();
        }
        this.videoTaskInfos = data;
        if (this.videoTaskInfos != null) {
            // Sorts the caller's own list object by VideoTaskInfo's natural order, so the caller
            // sees the new order and row positions follow it.
            Collections.sort(this.videoTaskInfos);
        }

        // Rows are refreshed before the local copy below; the copy is only read when a row is
        // tapped.
        this.notifyDataSetChanged();
        // A null or empty list leaves the previous local copy untouched, so the player can still
        // receive the tasks from the last non-empty list.
        if (data != null && data.size() > 0) {
            if (this.localVideoTaskInfoList.getLocalInfos() == null) {
                this.localVideoTaskInfoList.setLocalInfos(new ArrayList<VideoTaskInfo>());
            } else {
                this.localVideoTaskInfoList.getLocalInfos().clear();
            }
            // Copies the element references in their sorted order into a list object separate from
            // data.
            for (VideoTaskInfo videoTaskInfo : data) {
                this.localVideoTaskInfoList.getLocalInfos().add(videoTaskInfo);
            }
        }
        return isEnd;
    }

    /**
     * Caches a row's child views as the view tag. preInEditMode records whether this particular
     * view has already animated into edit mode; it follows the recycled view, not the task shown
     * in it.
     */
    public class ViewHolder {
        Button deleteBtn;
        TextView titleTextView;

        TextView descriptionTextView;
        ProgressBar progressBar;
        View infoView;
        ImageButtonView actionBtn;
        boolean preInEditMode;
        View top, bottom, seperate;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Context context = YukiApplication.getInstance();
        LayoutInflater inflater = (LayoutInflater) YukiApplication.getInstance()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final ViewHolder viewHolder;

        if (convertView == null) {
            // Inflated with no parent, so layout parameters on the layout's root are not applied
            // against the list.
            convertView = inflater.inflate(R.layout.element_video_download, null);

            viewHolder = new ViewHolder();
            viewHolder.deleteBtn = (Button) convertView.findViewById(R.id.deleteBtn);
            viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.titleTextView);
            viewHolder.descriptionTextView = (TextView) convertView.findViewById(R.id.descriptionTextView);
            viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
            viewHolder.actionBtn = (ImageButtonView) convertView.findViewById(R.id.actionBtn);
            viewHolder.infoView = convertView.findViewById(R.id.infoView);
            viewHolder.top = convertView.findViewById(R.id.top);
            viewHolder.bottom = convertView.findViewById(R.id.bottom);
            viewHolder.seperate = convertView.findViewById(R.id.seperate);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Held in a final local so the click listeners below act on this task; each bind replaces
        // the listeners of a recycled view.
        final VideoTaskInfo videoDownloadTaskInfo = (VideoTaskInfo) getItem(position);
        final String epTitle = videoDownloadTaskInfo.getVideoTitle();

        viewHolder.titleTextView.setText(epTitle);

        WifiManager wifiManager = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();

        Integer linkSpeed = 0;
        if (wifiInfo != null) {
            linkSpeed = wifiInfo.getLinkSpeed();
        }
        // Top, bottom and separator are chosen by position. A single row shows top and bottom
        // without a separator. With three rows, row 0 shows top and separator, row 1 only the
        // separator, and row 2 bottom and separator.
        if (getListData().size() == 1) {
            viewHolder.seperate.setVisibility(View.GONE);
            viewHolder.bottom.setVisibility(View.VISIBLE);
            viewHolder.top.setVisibility(View.VISIBLE);
        } else if (position == getListData().size() - 1) {
            viewHolder.seperate.setVisibility(View.VISIBLE);
            viewHolder.bottom.setVisibility(View.VISIBLE);
            viewHolder.top.setVisibility(View.GONE);
        } else if (position == 0) {
            viewHolder.seperate.setVisibility(View.VISIBLE);
            viewHolder.bottom.setVisibility(View.GONE);
            viewHolder.top.setVisibility(View.VISIBLE);
        } else {
            viewHolder.seperate.setVisibility(View.VISIBLE);
            viewHolder.bottom.setVisibility(View.GONE);
            viewHolder.top.setVisibility(View.GONE);
        }
        // DECIDE SHOW WHICH WORD
        if (videoDownloadTaskInfo.getStatus() == DownloadConstants.COMPLETE) {
            viewHolder.descriptionTextView.setText("已缓存: "
                    + VideoDownloadUtils.getReadableSize(videoDownloadTaskInfo.getDownloadedSize()) + " / "
                    + VideoDownloadUtils.getReadableSize(videoDownloadTaskInfo.getTotalSize()));
        } else if (videoDownloadTaskInfo.getStatus() == DownloadConstants.PAUSE) {
            viewHolder.descriptionTextView.setText("等待中: "
                    + VideoDownloadUtils.getReadableSize(videoDownloadTaskInfo.getDownloadedSize()) + " / "
                    + VideoDownloadUtils.getReadableSize(videoDownloadTaskInfo.getTotalSize()));
        } else if (videoDownloadTaskInfo.getStatus() == DownloadConstants.RUNNING) {
            viewHolder.descriptionTextView.setText("缓存中: "
                    + VideoDownloadUtils.getReadableSize(videoDownloadTaskInfo.getDownloadedSize()) + " / "
                    + VideoDownloadUtils.getReadableSize(videoDownloadTaskInfo.getTotalSize()));
        } else if (videoDownloadTaskInfo.getStatus() == DownloadConstants.PREPARE) {
            viewHolder.descriptionTextView.setText("正在获取下载地址...");
        } else if (videoDownloadTaskInfo.getStatus() == DownloadConstants.FAIL) {
            viewHolder.descriptionTextView.setText("下载失败"
                    + VideoDownloadUtils.getReadableSize(videoDownloadTaskInfo.getDownloadedSize()) + " / "
                    + VideoDownloadUtils.getReadableSize(videoDownloadTaskInfo.getTotalSize()));
        } else {
            viewHolder.descriptionTextView.setText("等待下载开始: "
                    + VideoDownloadUtils.getReadableSize(videoDownloadTaskInfo.getDownloadedSize()) + " / "
                    + VideoDownloadUtils.getReadableSize(videoDownloadTaskInfo.getTotalSize()));
        }

        // A zero total would divide by zero, so it shows no progress. Otherwise the value is an
        // integer percentage: 30 of 120 gives 3000 / 120 = 25, and 119 of 120 floors to 99.
        if (videoDownloadTaskInfo.getTotalSize() == 0) {
            viewHolder.progressBar.setProgress(0);
        } else {
            viewHolder.progressBar.setProgress((int) ((videoDownloadTaskInfo.getDownloadedSize() * 100) / videoDownloadTaskInfo
                    .getTotalSize()));
        }
        // Reset to visible on every bind because a recycled view may have been hidden by an
        // earlier completed task.
        viewHolder.progressBar.setVisibility(View.VISIBLE);
        // SET ACTION BTN
        if (videoDownloadTaskInfo.getStatus() == DownloadConstants.COMPLETE) {
            viewHolder.progressBar.setVisibility(View.GONE);
            viewHolder.actionBtn.setImageResource(R.drawable.download_icon_play);
        } else if (videoDownloadTaskInfo.getStatus() == DownloadConstants.PAUSE) {
            viewHolder.progressBar.setProgressDrawable(activity.getResources().getDrawable(
                    R.drawable.progress_bar_disable));
            viewHolder.actionBtn.setImageResource(R.drawable.download_icon_continue);
        } else if (videoDownloadTaskInfo.getStatus() == DownloadConstants.FAIL) {
            viewHolder.progressBar.setProgressDrawable(activity.getResources().getDrawable(
                    R.drawable.progress_bar_disable));
            viewHolder.actionBtn.setImageResource(R.drawable.download_icon_again);
        } else {
            viewHolder.progressBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.progress_bar_states));
            viewHolder.actionBtn.setImageResource(R.drawable.download_icon_stop);
        }

        // In edit mode a row tap toggles the delete selection. Outside it, only completed tasks
        // react, by starting playback; tasks with any other status ignore the tap.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isInEditMode()) {
                    // Both selecting and deselecting report through the same call, and the adapter
                    // only flips the button state, so the listener decides whether the task is
                    // added or removed; getView later restores the button from
                    // getDeletedvideoTaskInfos.
                    mOnDeletePressedListener.onDeleteSelected(videoDownloadTaskInfo);
                    viewHolder.deleteBtn.setSelected(!viewHolder.deleteBtn.isSelected());
                } else if (videoDownloadTaskInfo.getStatus() == DownloadConstants.COMPLETE) {
                    List<String> filePathList = videoDownloadTaskInfo.getFilePathList();
                    // Without file paths there is nothing to play, so a toast is shown and no
                    // player starts.
                    if (filePathList == null || filePathList.size() == 0) {
                        Toast.makeText(context, "下载文件损坏，请重新尝试下载。", Toast.LENGTH_LONG).show();
                        return;
                    }

                    VideoPlayInfo videoPlayInfo = new VideoPlayInfo();
                    videoPlayInfo.setVideoId(videoDownloadTaskInfo.getVideoId());
                    videoPlayInfo.setVideoPageUrl(videoDownloadTaskInfo.getVideoPlayInfo().getVideoPageUrl());
                    // One section per file path, with the duration taken from the section task at
                    // the same index, so getSectionTaskInfos must hold at least as many entries as
                    // filePathList.
                    videoPlayInfo.setSections(new VideoSection[filePathList.size()]);

                    for (int i = 0; i < filePathList.size(); i++) {
                        videoPlayInfo.getSections()[i] = new VideoSection();
                        videoPlayInfo.getSections()[i].setVideoUrl(filePathList.get(i));
                        videoPlayInfo.getSections()[i].setDuration(videoDownloadTaskInfo.getSectionTaskInfos().get(i).getDuration());
                    }
                    // VideoPlayer.get() supplies the activity class; the result for request code
                    // 100 returns to the hosting activity's onActivityResult.
                    Intent intent = new Intent(context, VideoPlayer.get());
                    intent.putExtra("videoPlayInfo", videoPlayInfo);
                    intent.putExtra("playLocalFile", true); // 是否播放本地文件
                    intent.putExtra("localinfos", localVideoTaskInfoList);//传播放视频数据
                    intent.putExtra("epCount", epCount);
                    intent.putExtra("epNumber", videoDownloadTaskInfo.getEpNumber());
                    intent.putExtra("source", "local");
                    intent.putExtra("animeId", videoDownloadTaskInfo.getAnimeId());
                    // episodeId is added only when the task has a non-empty episode id, so the
                    // player must allow it to be absent.
                    if (!TextUtils.isEmpty(videoDownloadTaskInfo.getEpId())) {
                        intent.putExtra("episodeId", videoDownloadTaskInfo.getEpId());
                    }
                    // Joins anime name and episode title with a space: name "X" and title "Ep 3"
                    // give "X Ep 3", and a missing name gives " Ep 3" with a leading space.
                    intent.putExtra("title", (TextUtils.isEmpty(videoDownloadTaskInfo.getAnimeName()) ? ""
                            : videoDownloadTaskInfo.getAnimeName()) + " " + epTitle);
                    activity.startActivityForResult(intent, 100);
                    VideoAPI videoAPI = RetrofitAdapter.getVideoAdapter().create(VideoAPI.class);
                    // Reports the play to the video API; SimpleApiListener takes the response, and
                    // playback does not wait for it.
                    videoAPI.watchVideo(videoDownloadTaskInfo.getVideoId(), new SimpleApiListener<>());
                    CachedData data = new CachedData();
                    data.setData(true);
                    data.setUpdatedAt(System.currentTimeMillis());
                    // Stores a watched marker keyed by anime id and episode number, e.g. anime 12,
                    // episode 3 gives "Anime.Watched12-3".
                    DataMgr.getInstance().updateSetting(new Setting("Anime.Watched" + videoDownloadTaskInfo.getAnimeId() + "-" + videoDownloadTaskInfo.getEpNumber(), data));
                }
            }
        });

        final ViewHolder holder = viewHolder;
        viewHolder.actionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same playback path as the row tap above; a change to the launch extras or the
                // watched marker must be made in both places.
                if (videoDownloadTaskInfo.getStatus() == DownloadConstants.COMPLETE) {
                    List<String> filePathList = videoDownloadTaskInfo.getFilePathList();
                    if (filePathList == null || filePathList.size() == 0) {
                        Toast.makeText(context, "下载文件损坏，请重新尝试下载。", Toast.LENGTH_LONG).show();
                        return;
                    }

                    VideoPlayInfo videoPlayInfo = new VideoPlayInfo();
                    videoPlayInfo.setVideoId(videoDownloadTaskInfo.getVideoId());
                    videoPlayInfo.setVideoPageUrl(videoDownloadTaskInfo.getVideoPlayInfo().getVideoPageUrl());
                    videoPlayInfo.setSections(new VideoSection[filePathList.size()]);

                    for (int i = 0; i < filePathList.size(); i++) {
                        videoPlayInfo.getSections()[i] = new VideoSection();
                        videoPlayInfo.getSections()[i].setVideoUrl(filePathList.get(i));
                        videoPlayInfo.getSections()[i].setDuration(videoDownloadTaskInfo.getSectionTaskInfos().get(i).getDuration());
                    }
                    Intent intent = new Intent(context, VideoPlayer.get());
                    intent.putExtra("videoPlayInfo", videoPlayInfo);
                    intent.putExtra("playLocalFile", true); // 是否播放本地文件
                    intent.putExtra("localinfos", localVideoTaskInfoList);//传播放视频数据
                    intent.putExtra("epCount", epCount);
                    intent.putExtra("epNumber", videoDownloadTaskInfo.getEpNumber());
                    intent.putExtra("source", "local");
                    intent.putExtra("animeId", videoDownloadTaskInfo.getAnimeId());
                    if (!TextUtils.isEmpty(videoDownloadTaskInfo.getEpId())) {
                        intent.putExtra("episodeId", videoDownloadTaskInfo.getEpId());
                    }
                    intent.putExtra("title", (TextUtils.isEmpty(videoDownloadTaskInfo.getAnimeName()) ? ""
                            : videoDownloadTaskInfo.getAnimeName()) + " " + epTitle);
                    activity.startActivityForResult(intent, 100);
                    VideoAPI videoAPI = RetrofitAdapter.getVideoAdapter().create(VideoAPI.class);
                    videoAPI.watchVideo(videoDownloadTaskInfo.getVideoId(), new SimpleApiListener<>());
                    CachedData data = new CachedData();
                    data.setData(true);
                    data.setUpdatedAt(System.currentTimeMillis());
                    DataMgr.getInstance().updateSetting(new Setting("Anime.Watched" + videoDownloadTaskInfo.getAnimeId() + "-" + videoDownloadTaskInfo.getEpNumber(), data));
                } else if (videoDownloadTaskInfo.getStatus() == DownloadConstants.PAUSE) {
                    // Resuming needs a network, so with none the tap only shows a toast.
                    if (!NetworkUtils.isNetworkAvailable(context)) {
                        Toast.makeText(context, "当前没有可用的网络连接", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!NetworkUtils.isWifiConnected(context)) {
                        // A missing record counts as 0. Only the value 1 allows resuming over
                        // mobile data, after the user confirms; any other value refuses with a
                        // toast. The stored data must be an Integer for the cast to succeed.
                        CachedData cachedData = CachedData.readFromDatabase("Download.GPRS");
                        Integer setting = cachedData == null ? 0 : (Integer) cachedData.getData();
                        if (setting == 1) {
                            final SweetAlertDialog dialog = new SweetAlertDialog(activity, 8);
                            dialog.setConfirmText("继续");
                            dialog.setCancelText("取消");
                            dialog.setContentText("当前没有可用的 WiFi 连接，继续下载将使用移动流量");
                            dialog.showCancelButton(true);
                            dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    // Sends CONTINUE for this video id, then switches the icon and
                                    // drawable right away, without waiting for the service; the
                                    // real status appears on the next setListData.
                                    Intent intent = new Intent(context, VideoDownloadV2Service.class);
                                    intent.putExtra("command", Constant.Command.CONTINUE);
                                    intent.putExtra("videoId", videoDownloadTaskInfo.getVideoId());
                                    context.startService(intent);
                                    holder.actionBtn.setImageResource(R.drawable.download_icon_stop);
                                    holder.progressBar.setProgressDrawable(activity.getResources().getDrawable(
                                            R.drawable.progress_bar_states));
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
                        // On Wi-Fi the task resumes at once with the same command and icon update
                        // as the confirmed dialog path.
                        Intent intent = new Intent(context, VideoDownloadV2Service.class);
                        intent.putExtra("command", Constant.Command.CONTINUE);
                        intent.putExtra("videoId", videoDownloadTaskInfo.getVideoId());
                        context.startService(intent);
                        holder.actionBtn.setImageResource(R.drawable.download_icon_stop);
                        holder.progressBar.setProgressDrawable(activity.getResources().getDrawable(
                                R.drawable.progress_bar_states));
                    }
                } else if (videoDownloadTaskInfo.getStatus() == DownloadConstants.FAIL) {
                    // A failed task is retried with the RETRY command, and the row keeps the retry
                    // icon and disabled drawable until refreshed data arrives.
                    Intent intent = new Intent(context, VideoDownloadV2Service.class);
                    intent.putExtra("command", Constant.Command.RETRY);
                    intent.putExtra("videoId", videoDownloadTaskInfo.getVideoId());
                    context.startService(intent);
                    holder.actionBtn.setImageResource(R.drawable.download_icon_again);
                    holder.progressBar.setProgressDrawable(activity.getResources().getDrawable(
                            R.drawable.progress_bar_disable));
                } else {
                    // Running, prepare and any other status are paused, and the row switches
                    // straight to the continue icon.
                    Intent intent = new Intent(context, VideoDownloadV2Service.class);
                    intent.putExtra("command", Constant.Command.PAUSE);
                    intent.putExtra("videoId", videoDownloadTaskInfo.getVideoId());
                    context.startService(intent);
                    holder.actionBtn.setImageResource(R.drawable.download_icon_continue);
                    holder.progressBar.setProgressDrawable(activity.getResources().getDrawable(
                            R.drawable.progress_bar_disable));
                }
            }
        });

        viewHolder.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts the same as a row tap in edit mode.
                mOnDeletePressedListener.onDeleteSelected(videoDownloadTaskInfo);
                viewHolder.deleteBtn.setSelected(!viewHolder.deleteBtn.isSelected());
            }
        });

        // Selection is restored from the listener's list with contains, so it depends on
        // VideoTaskInfo equality. A recycled view may still carry another task's selected state.
        if (mOnDeletePressedListener.getDeletedvideoTaskInfos().contains(videoDownloadTaskInfo)) {
            viewHolder.deleteBtn.setSelected(true);
        } else {
            viewHolder.deleteBtn.setSelected(false);
        }
        int animDuration = 300;
        // Runs only when this view has not yet animated and the latest transition entered edit
        // mode: the action button fades out while the info view slides from the converted -54
        // offset to x 0, in 300 ms.
        if (!viewHolder.preInEditMode && sholdAnimateToEditMode()) {
            viewHolder.preInEditMode = true;
            ObjectAnimator animator = ObjectAnimator.ofFloat(viewHolder.actionBtn, "alpha", 1.0f, 0.0f);
            animator.setDuration(animDuration);
            animator.start();
            animator = ObjectAnimator.ofFloat(viewHolder.infoView, "x", DensityUtil.dip2px(activity, -54.0f), 0.0f);
            animator.setDuration(animDuration);
            animator.start();
        }
        // The reverse case for leaving edit mode: the action button fades back in and the info
        // view slides from x 0 to the converted -54 offset.
        if (viewHolder.preInEditMode && shouldAnimateExitEditMode()) {
            viewHolder.preInEditMode = false;
            ObjectAnimator animator = ObjectAnimator.ofFloat(viewHolder.actionBtn, "alpha", 0.0f, 1.0f);
            animator.setDuration(animDuration);
            animator.start();
            animator = ObjectAnimator.ofFloat(viewHolder.infoView, "x", 0.0f, DensityUtil.dip2px(activity, -54.0f));
            animator.setDuration(animDuration);
            animator.start();
        }

        return convertView;
    }

    /**
     * Supplied by the screen that owns the list; onDeleteSelected receives every delete tap, and
     * getDeletedvideoTaskInfos is only queried with contains when rows are bound.
     */
    public static interface OnDeleteBtnPressedListener {
        public void onDeleteSelected(VideoTaskInfo info);

        public ArrayList<VideoTaskInfo> getDeletedvideoTaskInfos();
    }

    public int getEpCount() {
        return epCount;
    }

    /**
     * Should be set before playback starts, since each launch reads the current value.
     */
    public void setEpCount(int epCount) {
        this.epCount = epCount;
    }
}
