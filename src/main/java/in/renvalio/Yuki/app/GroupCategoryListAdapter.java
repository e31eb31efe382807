/*
 * Adapter for the category list: it holds a list reference set through setListData and builds one
 * row per category, showing the intro, the name, the group count as "共<n>个" and a circular icon.
 * setListData stores the caller's list as is and calls notifyDataSetChanged so the list redraws.
 * Before any data is set, the count is 0.
 */
package in.renvalio.Yuki.app;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.GroupCategory;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.view.CircleImageView;
import in.renvalio.peterson.misc.DensityUtil;
import in.renvalio.peterson.view.IHHListAdapter;

import java.util.List;

public class GroupCategoryListAdapter extends BaseAdapter implements IHHListAdapter<GroupCategory>{

    private List<GroupCategory> list;
    private Activity activity;

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public GroupCategory getItem(int position) {
        // Returns null instead of throwing for a null list or a position at or beyond the end.
        if (list == null || position >= list.size()) {
            return null;
        }
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new row on every call and ignores convertView, so rows are never recycled.
        View v = activity.getLayoutInflater().inflate(R.layout.element_group_category, null);
        GroupCategory item = list.get(position);
        if (item == null) {
            v = null;
        } else {
            TextView name = (TextView) v.findViewById(R.id.groupCategoryName);
            CircleImageView image = (CircleImageView) v.findViewById(R.id.groupCategoryImage);
            TextView groupCount = (TextView) v.findViewById(R.id.groupCount);
            TextView groupIntro = (TextView) v.findViewById(R.id.groupIntro);
            groupIntro.setText(item.getIntro()); 
            name.setText(item.getName());
            groupCount.setText("共" + item.getGroupCount() + "个");
            // The icon is requested at the pixel size of 38dp for both dimensions.
            int dim = DensityUtil.dip2px(activity, 38);
            String url = item.getIcon().getUrl(dim, dim);
            ImageDisplayHelper.displayAvatar(url, image);
        }

        return v;
    }

    @Override
    public List<GroupCategory> getListData() {
        return list;
    }

    @Override
    public boolean setListData(List<GroupCategory> data) {
        this.list = data;
        notifyDataSetChanged();
        // Always returns false after replacing the data.
        return false;
    }
    public GroupCategoryListAdapter(Activity activity) {
        this.activity = activity;

    }
}
