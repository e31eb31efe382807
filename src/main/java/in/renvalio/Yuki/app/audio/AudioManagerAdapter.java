/*
 * Backs a single list that shows local recordings followed by online audio, with a different row
 * layout for each kind. getView maps a position into one of the two lists, then fills a recycled
 * or newly inflated row and attaches click handlers for uploading, deleting or converting the
 * item. The two lists, the edit-mode flag and the upload manager are adapter state, and every
 * setter or deletion calls notifyDataSetChanged so the list redraws. Local items always take
 * positions 0 to localSize-1 and online items follow; getItem, isLocalPosition and both section
 * headers rely on that order.
 */
package in.renvalio.Yuki.app.audio;

import android.app.Activity;
import android.content.Intent;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.AudioAPI;
import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.app.video.VideoInfoEditActivity;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.Audio;
import in.renvalio.Yuki.data.audio.RawRecord;
import in.renvalio.Yuki.event.ProgressEvent;
import in.renvalio.Yuki.misc.AudioPostManager;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.misc.LocalAudioUtil;
import in.renvalio.Yuki.misc.TimeUtils;
import in.renvalio.Yuki.view.RoundImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AudioManagerAdapter extends BaseAdapter {
    /**
     * Null until setLocalData is called; it is read through getLocalData, which substitutes an
     * empty list, so null counts as zero local rows.
     */
    private List<RawRecord> localData;
    private List<Audio> onlineData;
    private AudioPostManager audioPostManager;
    private Activity activity;
    /**
     * When true, every row shows its delete button; it is changed only through setEditMode.
     */
    private boolean editMode;

    public AudioManagerAdapter(Activity activity) {
        super();
        this.activity = activity;
        // Fetched once with the application context. Its post status drives each local row's
        // action button, and its post method starts an upload.
        this.audioPostManager = AudioPostManager.getInstance(activity.getApplicationContext());
    }

    /**
     * Keeps the caller's list reference itself and redraws. Local deletions later remove records
     * from this same list object.
     */
    public void setLocalData(List<RawRecord> data) {
        localData = data;
        notifyDataSetChanged();
    }

    public void setOnlineData(List<Audio> data) {
        onlineData = data;
        notifyDataSetChanged();
    }

    /**
     * Replaces a null list with an empty one, so getCount and getItem work before any data
     * arrives. The new list is kept, so later calls return the same object.
     */
    public List<RawRecord> getLocalData() {
        if (localData ==null) {
            localData = new ArrayList<RawRecord>();
        }
        return localData;
    }

    public List<Audio> getOnlineData() {
        if (onlineData == null) {
            onlineData = new ArrayList<Audio>();
        }
        return onlineData;
    }

    /**
     * Example: 3 local and 2 online items give 5 rows.
     */
    @Override
    public int getCount() {
        return getLocalData().size() + getOnlineData().size();
    }

    /**
     * Positions below the local size index the local list, and the rest are shifted down by that
     * size. With 3 local items, position 4 maps to online index 1.
     */
    @Override
    public Object getItem(int position) {
        return position < getLocalData().size() ? getLocalData().get(position) :
               getOnlineData().get(position - getLocalData().size());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Dispatches on the item's runtime type to one of the two row builders; an item of neither
     * type yields null.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object object = getItem(position);
        return object instanceof RawRecord ? getView(
                position, convertView, parent, (RawRecord) object) :
                       object instanceof Audio ? getView(
                position, convertView, parent, (Audio) object) : null;
    }

    /**
     * Builds a local-recording row. The adapter reports a single view type, so a recycled view may
     * come from an online row; the tag's holder type is checked, and a fresh row is inflated when
     * it does not match.
     */
    private View getView(int position, View convertView, ViewGroup parent, final RawRecord record) {
        LocalViewHolder viewHolder;

        if (convertView != null && convertView.getTag() instanceof LocalViewHolder) {
            viewHolder = (LocalViewHolder) convertView.getTag();
        }
        else {
            // Inflated against the parent for layout params but not attached, because the list
            // attaches the returned row itself.
            convertView = activity.getLayoutInflater().inflate(R.layout.element_audio_manager_local, parent, false);
            viewHolder = new LocalViewHolder(convertView);
            convertView.setTag(viewHolder);
        }

        ImageDisplayHelper.displayImage(record.getCoverUrl(), viewHolder.coverView);
        viewHolder.nameView.setText(record.getTitle());
        // The section header shows only on position 0, the first local row.
        viewHolder.titleView.setVisibility(position == 0 ? View.VISIBLE : View.GONE);

        // With progress present, the bar gets getPercent() times 100 truncated to int, so 0.425
        // becomes 42. The label is one of two prefixes chosen by isAudioType, followed by current
        // and total sizes formatted by Formatter.
        ProgressEvent progressEvent = record.getProgressEvent();
        if (progressEvent != null) {
            viewHolder.progressBar.setProgress((int) (progressEvent.getPercent() * 100));
            viewHolder.progressLabel.setText(
                    (progressEvent.isAudioType() ? "上传语音: " :
                             "上传封面: ") + Formatter.formatFileSize(activity,
                                                                   progressEvent.getCurrent()) + " / " +
                            Formatter.formatFileSize(activity, progressEvent.getTotal()));
        }
        else {
            // Recycled rows must be reset here, or they would keep the progress of the record they
            // showed before.
            viewHolder.progressBar.setProgress(0);
            viewHolder.progressLabel.setText("");
        }

        // The selected state mirrors whether the manager reports status 2 for this record.
        viewHolder.actionButton.setSelected(audioPostManager.getPostStatus(record) == 2);
        // Reassigned on every bind because a recycled row now shows a different record.
        viewHolder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TODO : 在这里实现 取消/恢复 上传
                if (v.isSelected()) {
                    Toast.makeText(activity, "额哦 ~ 还不支持暂停上传呢 ~", Toast.LENGTH_SHORT).show();
                }
                else {
                    // Starts the upload, then marks the button selected, so a further tap only
                    // reaches the toast branch. The next rebind resets the state from the
                    // manager's status.
                    audioPostManager.post(record);
                    v.setSelected(!v.isSelected());
                }
            }
        });

        // Delete buttons appear only in edit mode; setEditMode triggers the redraw that updates
        // them.
        viewHolder.deleteButton.setVisibility(editMode ? View.VISIBLE : View.GONE);
        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for confirmation first. The dialog can be closed by the cancel button, the
                // back key or a touch outside, and only the confirm listener deletes.
                SweetAlertDialog sweetAlertDialog =
                                         new SweetAlertDialog(activity, 8);
                sweetAlertDialog.setContentText("确定要删除？");
                sweetAlertDialog.setConfirmText("确定");
                sweetAlertDialog.setCancelText("取消");
                sweetAlertDialog.showCancelButton(true);

                sweetAlertDialog.setCancelable(true);
                sweetAlertDialog.setCanceledOnTouchOutside(true);

                sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // Removes the record from the same list object passed to setLocalData, so
                        // the caller's list loses it too. It then deletes the stored recording and
                        // redraws.
                        localData.remove(record);
                        LocalAudioUtil.delete(record);
                        notifyDataSetChanged();
                        sweetAlertDialog.dismissWithAnimation();
                    }
                });
                sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                    }
                });

                sweetAlertDialog.show();
            }
        });

        return convertView;
    }

    /**
     * Builds an online-audio row, with the same holder-type check as local rows, since recycled
     * views of either layout can arrive here.
     */
    private View getView(int position, View convertView, ViewGroup parent, final Audio audio) {
        OnlineViewHolder viewHolder;

        if (convertView != null && convertView.getTag() instanceof OnlineViewHolder) {
            viewHolder = (OnlineViewHolder) convertView.getTag();
        }
        else {
            convertView = activity.getLayoutInflater().inflate(R.layout.element_audio_manager_online, parent, false);
            viewHolder = new OnlineViewHolder(convertView);
            convertView.setTag(viewHolder);
        }

        // Asks for a 200 by 200 cover when one exists; otherwise null is passed to the image
        // helper.
        ImageDisplayHelper.displayImage(audio.getCover() != null ? audio.getCover().getUrl(200, 200) : null,
                                        viewHolder.coverView);
        viewHolder.nameView.setText(audio.getTitle());
        viewHolder.danmakuCountView.setText(String.valueOf(audio.getBulletCount()));
        viewHolder.playCountView.setText(audio.getFormatedViewedCount());
        // Duration text is empty when the audio has no file.
        viewHolder.durationView.setText(
                audio.getFile() != null ? TimeUtils.formatDuration(audio.getFile().getDuration()) : "");
        // The header shows only on the first online row, whose position equals the local count.
        // With 3 local items it sits at position 3; with none, at 0.
        viewHolder.titleView.setVisibility(
                position == getLocalData().size() ? View.VISIBLE : View.GONE);

        viewHolder.deleteButton.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // The convert button is shown on every online row, unlike the delete button.
        viewHolder.tranformBtn.setVisibility(View.VISIBLE);
        viewHolder.tranformBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the edit screen with title, intro, id and the music and transform flags.
                // fileUrl and imageUrl are added only when file or cover exist, so the receiver
                // may find them absent.
                Intent intent = new Intent(activity, VideoInfoEditActivity.class);
                intent.putExtra("source",2);
                intent.putExtra("title", audio.getTitle());
                intent.putExtra("intro", audio.getContent());
                intent.putExtra("isMusic", true);
                intent.putExtra("transform", true);
                intent.putExtra("audioId", audio.get_id());
                if (audio.getFile() != null) {
                    intent.putExtra("fileUrl",audio.getFile().getUrl());
                }

                if (audio.getCover() != null) {
                    intent.putExtra("imageUrl", audio.getCover().getUrl());
                }

                activity.startActivity(intent);

            }
        });
        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SweetAlertDialog sweetAlertDialog =
                                         new SweetAlertDialog(activity, 8);
                sweetAlertDialog.setContentText("确定要删除？");
                sweetAlertDialog.setConfirmText("确定");
                sweetAlertDialog.setCancelText("取消");
                sweetAlertDialog.showCancelButton(true);

                sweetAlertDialog.setCancelable(true);
                sweetAlertDialog.setCanceledOnTouchOutside(true);

                sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(final SweetAlertDialog sweetAlertDialog) {
                        // Online deletion goes to the server first. The row disappears only in
                        // onApiSuccess, which removes the audio from the list given to
                        // setOnlineData and redraws.
                        AudioAPI api = RetrofitAdapter.getInstance().create(AudioAPI.class);
                        api.delete(audio.get_id(), new BaseApiListener<Serializable>() {
                            @Override
                            protected void onApiSuccess(Serializable data) {
                                onlineData.remove(audio);
                                notifyDataSetChanged();
                                sweetAlertDialog.dismissWithAnimation();
                            }

                            @Override
                            protected void onApiFailure(ApiErrorMessage apiErrorMessage) {
                                // On failure the dialog closes, the list stays unchanged and no
                                // message is shown.
                                sweetAlertDialog.dismissWithAnimation();
                            }
                        });
                    }
                });
                sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                    }
                });

                sweetAlertDialog.show();

            }
        });

        return convertView;
    }


    /**
     * Uses the same boundary as getItem: with 3 local items, positions 0 to 2 are local.
     */
    public boolean isLocalPosition(int position) {
        return position < getLocalData().size();
    }

    /**
     * Holds a local row's views. ButterKnife.bind fills it, and it is stored as the row's tag for
     * reuse.
     */
    class LocalViewHolder {
        @Bind(R.id.titleView)
        TextView titleView;
        @Bind(R.id.coverView)
        RoundImageView coverView;
        @Bind(R.id.nameView)
        TextView nameView;
        @Bind(R.id.progressLabel)
        TextView progressLabel;
        @Bind(R.id.progressBar)
        ProgressBar progressBar;
        @Bind(R.id.actionButton)
        Button actionButton;
        @Bind(R.id.deleteButton)
        View deleteButton;

        LocalViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Holds an online row's views, filled and tagged the same way.
     */
    class OnlineViewHolder {
        @Bind(R.id.titleView)
        TextView titleView;
        @Bind(R.id.coverView)
        RoundImageView coverView;
        @Bind(R.id.nameView)
        TextView nameView;
        @Bind(R.id.durationView)
        TextView durationView;
        @Bind(R.id.itemCountView)
        TextView playCountView;
        @Bind(R.id.danmakuCountView)
        TextView danmakuCountView;
        @Bind(R.id.deleteButton)
        View deleteButton;
        @Bind(R.id.tranformBtn)
        View tranformBtn;

        OnlineViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Redraws only when the flag actually changes, so repeated calls with the same value cause no
     * refresh.
     */
    public void setEditMode(boolean isEdit){
        if(isEdit!=editMode){
            editMode = isEdit;
            notifyDataSetChanged();
        }
    }

    public boolean isEditMode(){
        return editMode;
    }
}
