/*
 * Supplies rows of group icon, name and counts to a ListView, holding the list that
 * IHHListAdapter's setListData hands it. Each setListData replaces the list and redraws. When
 * setUpCache has given a key, the whole list is also stored under that key with a timestamp. Rows
 * reuse views through a ViewHolder, load a square icon 54dp wide in pixels, and on tap route to
 * "group/review/<id>" when status is not 200, otherwise to "group/<id>".
 */
package in.renvalio.Yuki.app;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.usepropeller.routable.Router;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.CachedData;
import in.renvalio.Yuki.data.DataMgr;
import in.renvalio.Yuki.data.Group;
import in.renvalio.Yuki.data.Setting;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.view.RoundImageView;
import in.renvalio.peterson.misc.DensityUtil;
import in.renvalio.peterson.view.IHHListAdapter;

import java.util.ArrayList;
import java.util.List;

public class GroupListAdapter extends BaseAdapter implements IHHListAdapter<Group> {

    private Activity activity;
    private List<Group> groups;
    /**
     * Icon edge in pixels, computed once from 54dp; for example, a density of 2.0 gives 108.
     */
    private int size;

    /**
     * Null until setUpCache is called; while it is null, saveCacheData stores nothing.
     */
    private String cacheKey;

    public GroupListAdapter(Activity activity) {
        this.activity = activity;
        this.size = DensityUtil.dip2px(activity, 54);
    }

    public void setUpCache(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    private void saveCacheData() {
        if (cacheKey != null) {
            CachedData cachedData = new CachedData();
            cachedData.setData(this.groups);
            cachedData.setUpdatedAt(System.currentTimeMillis());

            DataMgr.getInstance().updateSetting(new Setting(cacheKey, cachedData));
        }
    }

    @Override
    public int getCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null only when no list was set; a position past the end of a set list throws
        // from List.get.
        return groups == null ? null : groups.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = activity.getLayoutInflater().inflate(R.layout.group_list_item, null);
            viewHolder.groupImage = (RoundImageView) view.findViewById(R.id.groupImage);
            viewHolder.groupName = (TextView) view.findViewById(R.id.groupName);
            viewHolder.groupNumber = (TextView) view.findViewById(R.id.groupNumber);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
            // Recycled rows are switched to CENTER scaling before the new image loads; new rows
            // keep the layout's scale type.
            viewHolder.groupImage.setScaleType(ImageView.ScaleType.CENTER);
        }

        // groups is non-null here because getCount is 0 without a list, so the ListView asks for
        // no rows.
        final Group group = groups.get(i);

        viewHolder.groupName.setText(group.getName());

        String url = group.getIcon().getUrl(size, size);
        ImageDisplayHelper.displayImage(url, viewHolder.groupImage);

        viewHolder.groupNumber.setText("成员: " + group.getMemberCount() + "    今日主题: " + group.getTodayTopicCount());

        // 链接到小组
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Status 200 counts as a normal group; any other status opens the review route.
                if (group.getStatus() != 200) {
                    Router.sharedRouter().open("group/review/" + group.get_id());
                } else {
                    Router.sharedRouter().open("group/" + group.get_id());
                }
            }
        });

        return view;
    }

    @Override
    public List<Group> getListData() {
        // With no list, a new empty list is returned each time, so changes a caller makes to it
        // are not kept.
        return groups == null ? new ArrayList<Group>() : groups;
    }

    @Override
    public boolean setListData(List<Group> data) {
        // Keeps the caller's list reference itself, so later changes to that list show up on the
        // next redraw.
        groups = data;
        notifyDataSetChanged();

        saveCacheData();
        // Returns false in every case.
        return false;
    }

    private class ViewHolder {
        public RoundImageView groupImage;
        public TextView groupName;
        public TextView groupNumber;
    }

}
