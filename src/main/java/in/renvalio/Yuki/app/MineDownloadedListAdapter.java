/*
 * Renders a list of download tasks and lets the user pause or resume a download from its row. A
 * task that is not an anime episode gets a header row layout, and each episode gets an element
 * row. Data comes in through setListData and is read back by getCount, getItem and getView;
 * removeItem and setEditable change what is shown and refresh the list. The action button's
 * selected flag marks a running download. A click checks the network, may ask for mobile data
 * consent in a dialog built on the context from setContext, then calls startAction or pauseAction,
 * which update the task and send a command to VideoDownloadV2Service.
 */
package in.renvalio.Yuki.app;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.data.CachedData;
import in.renvalio.Yuki.data.Image;
import in.renvalio.Yuki.download.AnimeDownloadTaskInfo;
import in.renvalio.Yuki.download.Constant;
import in.renvalio.Yuki.download.VideoDownloadUtils;
import in.renvalio.Yuki.download.v2.VideoDownloadV2Service;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.view.ImageButtonView;
import in.renvalio.Yuki.view.RoundImageView;
import in.renvalio.peterson.network.NetworkUtils;
import in.renvalio.peterson.view.IHHListAdapter;

import java.util.ArrayList;
import java.util.List;

public class MineDownloadedListAdapter extends BaseAdapter implements IHHListAdapter<AnimeDownloadTaskInfo> {

    /**
     * When true, every row shows its delete button; getView reads this each time it binds a row.
     */
    private boolean editable = false;

    /**
     * Refreshes so rows already on screen pick up the new delete button visibility.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
        notifyDataSetChanged();
    }

    /**
     * Backing list, kept by reference from setListData and edited in place by removeItem; null
     * until data is set, which getCount and getItem treat as empty.
     */
    private List<AnimeDownloadTaskInfo> animeDownloadTaskInfos;

    /**
     * Does nothing for null input or when no list is set yet; List.remove drops only the first
     * equal element.
     */
    public void removeItem(AnimeDownloadTaskInfo taskInfo) {
        if (animeDownloadTaskInfos != null && taskInfo != null) {
            animeDownloadTaskInfos.remove(taskInfo);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return animeDownloadTaskInfos == null ? 0 : animeDownloadTaskInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return animeDownloadTaskInfos == null ? null : animeDownloadTaskInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is used as the id, so ids shift when an item is removed.
        return position;
    }

    @Override
    public List<AnimeDownloadTaskInfo> getListData() {
        // Returns the live list, or a fresh empty list that is not kept, so adding to that empty
        // list changes nothing here.
        return animeDownloadTaskInfos == null ? new ArrayList<AnimeDownloadTaskInfo>() : animeDownloadTaskInfos;
    }

    @Override
    public boolean setListData(List<AnimeDownloadTaskInfo> data) {
        // Reports that paging reached its end when the new list has the same size as the old one:
        // 20 old and 20 new gives true, 20 and 40 gives false. A null on either side gives false.
        boolean isEnd = false;
        if (data != null && animeDownloadTaskInfos != null) {
            isEnd = data.size() == animeDownloadTaskInfos.size();
        }
        animeDownloadTaskInfos = data;
        notifyDataSetChanged();
        return isEnd;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Toasts and the service intent use the application context; only the mobile data dialog
        // uses mContext.
        final Context context = YukiApplication.getInstance();
        ViewHolder viewHolder;
        LayoutInflater inflater = (LayoutInflater) YukiApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final AnimeDownloadTaskInfo animeDownloadTaskInfo = (AnimeDownloadTaskInfo) getItem(position);
        // Non-episode rows always inflate a fresh header layout and ignore convertView. Their
        // holder never gets a watchStatistics view, which is why later code touches that field
        // only for episodes.
        if (!animeDownloadTaskInfo.isAnimeEp()) {
            convertView = inflater.inflate(R.layout.layout_mine_download_header, null);
            viewHolder = new ViewHolder();
            viewHolder.deleteBtn = (ImageView) convertView.findViewById(R.id.deleteBtn);
            viewHolder.imageView = (RoundImageView) convertView.findViewById(R.id.imageView);
            viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.titleTextView);
            viewHolder.downloadDescriptionTextView = (TextView) convertView.findViewById(R.id.downloadDescriptionTextView);
            viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
            viewHolder.actionBtn = (ImageButtonView) convertView.findViewById(R.id.actionBtn);
            viewHolder.downloadStatistics = (TextView) convertView.findViewById(R.id.downloadStatistic);
            viewHolder.top = convertView.findViewById(R.id.top);
            viewHolder.style = 1;
            convertView.setTag(viewHolder);
        } else if (convertView == null || ((ViewHolder) convertView.getTag()).style == 1) {
            convertView = inflater.inflate(R.layout.element_mine_download, null);
            viewHolder = new ViewHolder();
            viewHolder.downloadStatistics = (TextView) convertView.findViewById(R.id.downloadStatistic);
            viewHolder.deleteBtn = (ImageView) convertView.findViewById(R.id.deleteBtn);
            viewHolder.imageView = (RoundImageView) convertView.findViewById(R.id.imageView);
            viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.titleTextView);
            viewHolder.downloadDescriptionTextView = (TextView) convertView.findViewById(R.id.downloadDescriptionTextView);
            viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
            viewHolder.actionBtn = (ImageButtonView) convertView.findViewById(R.id.actionBtn);
            viewHolder.watchStatistics = (TextView) convertView.findViewById(R.id.watchStatistic);
            viewHolder.top = convertView.findViewById(R.id.top);
            viewHolder.style = 0;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            // Only recycled element rows get their image scale type set to CENTER here.
            viewHolder.imageView.setScaleType(ImageView.ScaleType.CENTER);
        }
        // The top view shows only above the first row.
        if (position == 0) {
            viewHolder.top.setVisibility(View.VISIBLE);
        } else {
            viewHolder.top.setVisibility(View.GONE);
        }
        // Only episodes load an image, with the URL requested at the image view's layout width and
        // height; a null image passes a null URL to the display helper.
        if (animeDownloadTaskInfo.isAnimeEp()) {
            String imageUrl = null;
            Image image = animeDownloadTaskInfo.getAnimeImage();
            if (image != null) {
                int width = viewHolder.imageView.getLayoutParams().width;
                int height = viewHolder.imageView.getLayoutParams().height;
                imageUrl = image.getUrl(width, height);
            }
            ImageDisplayHelper.displayImage(imageUrl, viewHolder.imageView);
        }

        if (editable) {
            viewHolder.deleteBtn.setVisibility(View.VISIBLE);
        } else {
            viewHolder.deleteBtn.setVisibility(View.GONE);
        }
        // Header rows show a fixed video label; episodes show the anime name.
        if (!animeDownloadTaskInfo.isAnimeEp()) {
            viewHolder.titleTextView.setText("视频");
        } else {
            String name = animeDownloadTaskInfo.getAnimeName();
            viewHolder.titleTextView.setText(name);
        }
        // The cached-episode count is filled for both row kinds from getCompleteCount.
        viewHolder.downloadStatistics.setText("已缓存: " + animeDownloadTaskInfo.getCompleteCount() + "话");
        // The last watch record shows only when present, and only on element rows, the only rows
        // that have this view.
        if (animeDownloadTaskInfo.isAnimeEp()) {
            String lastrecord = animeDownloadTaskInfo.getLastRecord();
            if (lastrecord != null) {
                viewHolder.watchStatistics.setText(lastrecord);
                viewHolder.watchStatistics.setVisibility(View.VISIBLE);
            } else {
                viewHolder.watchStatistics.setVisibility(View.GONE);
            }
        }
        // Completed tasks hide the action button and get no click listener. Other tasks show the
        // continue icon, unselected, when the task or all tasks are paused, and the stop icon,
        // selected, otherwise.
        if (animeDownloadTaskInfo.isCompleted()) {
            viewHolder.actionBtn.setVisibility(View.GONE);
        } else {
            viewHolder.actionBtn.setVisibility(View.VISIBLE);
            if (animeDownloadTaskInfo.isPaused() || animeDownloadTaskInfo.isAllTaskPaused()) {
                viewHolder.actionBtn.setImageResource(R.drawable.download_icon_continue);
                viewHolder.actionBtn.setSelected(false);
            } else {
                viewHolder.actionBtn.setImageResource(R.drawable.download_icon_stop);
                viewHolder.actionBtn.setSelected(true);
            }
            // A final copy lets the listener read the button's selected state when it is clicked,
            // not when the row was bound.
            final ViewHolder holder = viewHolder;
            viewHolder.actionBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // With no network the click only shows a toast. On mobile data a running task
                    // is paused at once, while resuming needs the cached Download.GPRS value to be
                    // 1, which opens a confirm dialog; any other value, or no cached record (read
                    // as 0), shows a toast. On WiFi the click toggles between pause and start.
                    if (!NetworkUtils.isNetworkAvailable(context)) {
                        Toast.makeText(context, "当前没有可用的网络连接", Toast.LENGTH_SHORT).show();
                    } else if (!NetworkUtils.isWifiConnected(context)) {
                        if (holder.actionBtn.isSelected()) {
                            pauseAction(holder, context, animeDownloadTaskInfo);
                        } else {
                            CachedData data = CachedData.readFromDatabase("Download.GPRS");
                            int gprs = data == null ? 0 : (Integer) data.getData();
                            if (gprs == 1) {
                                // Built on mContext rather than the application context, so
                                // setContext must have been called before this click.
                                final SweetAlertDialog dialog = new SweetAlertDialog(
                                        mContext, 8);
                                dialog.setConfirmText("继续");
                                dialog.setCancelText("取消");
                                dialog.setContentText("当前没有可用的 WiFi 连接，继续下载将使用移动流量");
                                dialog.showCancelButton(true);
                                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        // The download starts only on confirm; cancel just
                                        // dismisses the dialog.
                                        startAction(holder, context, animeDownloadTaskInfo);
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
                        }
                    } else {
                        if (holder.actionBtn.isSelected()) {
                            pauseAction(holder, context, animeDownloadTaskInfo);
                        } else {
                            startAction(holder, context, animeDownloadTaskInfo);
                        }
                    }
                }
            });
        }
        // Completed tasks hide progress; others show downloaded over total size as readable text,
        // plus a percent bar.
        if (animeDownloadTaskInfo.isCompleted()) {
            viewHolder.downloadDescriptionTextView.setVisibility(View.GONE);
            viewHolder.progressBar.setVisibility(View.GONE);
        } else {
            viewHolder.downloadDescriptionTextView.setVisibility(View.VISIBLE);
            viewHolder.progressBar.setVisibility(View.VISIBLE);
            viewHolder.downloadDescriptionTextView.setText(
                    "缓存中: " + VideoDownloadUtils.getReadableSize(animeDownloadTaskInfo.getDownloadedSize()) +
                            " / " + VideoDownloadUtils.getReadableSize(animeDownloadTaskInfo.getTotalSize()));
            // A zero total would divide by zero, so the bar shows 0 instead. Otherwise multiplying
            // by 100 before dividing keeps integer precision: 30 of 120 gives 3000 / 120 = 25.
            if (animeDownloadTaskInfo.getTotalSize() == 0) {
                viewHolder.progressBar.setProgress(0);
            } else {
                viewHolder.progressBar.setProgress((int) (100 * animeDownloadTaskInfo.getDownloadedSize() /
                        animeDownloadTaskInfo.getTotalSize()));
            }
        }
        return convertView;
    }

    /**
     * Marks the task running in memory and on the button, then sends the continue command with the
     * task's anime id to VideoDownloadV2Service. The UI changes at once without waiting for the
     * service.
     */
    private void startAction(ViewHolder viewHolder, Context context, AnimeDownloadTaskInfo animeDownloadTaskInfo) {
        viewHolder.actionBtn.setImageResource(R.drawable.download_icon_stop);
        animeDownloadTaskInfo.setPause(false);
        viewHolder.actionBtn.setSelected(true);
        Intent i = new Intent(context,
                VideoDownloadV2Service.class);
        i.putExtra("command", Constant.Command.CONTINUEANIME);
        i.putExtra("animeId", animeDownloadTaskInfo.getAnimeId());
        context.startService(i);
    }

    /**
     * Mirror of startAction: marks the task paused, shows the continue icon and sends the pause
     * command for the same anime id.
     */
    private void pauseAction(ViewHolder viewHolder, Context context, AnimeDownloadTaskInfo animeDownloadTaskInfo) {
        viewHolder.actionBtn.setImageResource(R.drawable.download_icon_continue);
        animeDownloadTaskInfo.setPause(true);
        viewHolder.actionBtn.setSelected(false);
        Intent i = new Intent(context,
                VideoDownloadV2Service.class);
        i.putExtra("command", Constant.Command.PAUSEANIME);
        i.putExtra("animeId", animeDownloadTaskInfo.getAnimeId());
        context.startService(i);
    }

    /**
     * Context for the mobile data dialog; null until setContext is called.
     */
    private Context mContext;

    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * Caches a row's child views in its tag. Style is 1 for header rows and 0 for element rows,
     * and getView checks it before reusing a view.
     */
    public class ViewHolder {
        RoundImageView imageView;
        ImageButtonView actionBtn;
        TextView titleTextView;
        ProgressBar progressBar;
        TextView downloadDescriptionTextView;
        TextView watchStatistics;
        TextView downloadStatistics;
        ImageView deleteBtn;
        View top;
        int style;
    }
}
