/*
 * Adapts a list of Audio items to list rows, filling each row with cover, title, duration, play
 * and bullet counts, nickname, avatar and time. Rows are recycled through a ViewHolder stored in
 * the view's tag. setListData swaps the list in and getListData reads it back; both come from
 * IHHListAdapter.
 */
package in.renvalio.Yuki.app.audio;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.Audio;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.misc.ScreenUtil;
import in.renvalio.Yuki.misc.TimeUtils;
import in.renvalio.peterson.misc.DensityUtil;
import in.renvalio.peterson.view.IHHListAdapter;

import java.util.List;

public class AudioListAdapter extends BaseAdapter implements IHHListAdapter<Audio> {
    private List<Audio> audios;
    private Activity activity;
    private int imageSize;

    public AudioListAdapter(Activity activity) {
        this.activity = activity;
        // Cover height is half the screen width less 24dp. On a 1080 px screen where 24dp is 72
        // px, that gives (1080 - 72) / 2 = 504 px.
        this.imageSize = (ScreenUtil.getWidth() - DensityUtil.dip2px(activity, 24)) / 2;
    }

    @Override
    public int getCount() {
        // An unset list counts as empty, so the view can be attached before data arrives.
        return audios == null ? 0 : audios.size();
    }

    @Override
    public Object getItem(int position) {
        return audios.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A new row is inflated against the parent without attaching it, and its holder goes
            // into the tag for later reuse.
            convertView = activity.getLayoutInflater().inflate(R.layout.element_audio, parent, false);
            ViewHolder viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }

        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        Audio item = ((Audio) getItem(position));

        viewHolder.coverView.getLayoutParams().height = imageSize;
        viewHolder.coverView.setScaleType(ImageView.ScaleType.CENTER);

        viewHolder.durationView.setText(TimeUtils.formatDuration(item.getFile().getDuration()));
        viewHolder.playCountView.setText(String.valueOf(item.getFormatedViewedCount()));
        viewHolder.danmakuCountView.setText(String.valueOf(item.getBulletCount()));
        viewHolder.nicknameView.setText(item.getUser().getNickname());
        viewHolder.infoView.setText(TimeUtils.format(item.getInsertedTime()));

        ImageDisplayHelper.displayAvatar(item.getUser(), viewHolder.avatarView, DensityUtil.dip2px(activity, 32));
        ImageDisplayHelper.displayImage(
                item.getCover().getUrl(ScreenUtil.getWidth() / 2, ScreenUtil.getWidth() / 2),
                viewHolder.coverView,
                item.getCover().isFirstTimeDisplay());
        // The first-display flag is passed to displayImage and then cleared, so rebinding the same
        // item later passes false.
        item.getCover().setFirstTimeDisplay(false);
        viewHolder.titleView.setText(item.getTitle());

        return convertView;
    }

    @Override
    public List<Audio> getListData() {
        return audios;
    }

    @Override
    public boolean setListData(List<Audio> data) {
        // Keeps the caller's list itself rather than a copy, and returns false after notifying the
        // view.
        audios = data;
        notifyDataSetChanged();
        return false;
    }

    static class ViewHolder {
        @Bind(R.id.titleView)
        TextView titleView;
        @Bind(R.id.avatarView)
        ImageView avatarView;
        @Bind(R.id.infoView)
        TextView infoView;
        @Bind(R.id.nicknameView)
        TextView nicknameView;
        @Bind(R.id.danmakuCountView)
        TextView danmakuCountView;
        @Bind(R.id.itemCountView)
        TextView playCountView;
        @Bind(R.id.coverView)
        ImageView coverView;
        @Bind(R.id.durationView)
        TextView durationView;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
