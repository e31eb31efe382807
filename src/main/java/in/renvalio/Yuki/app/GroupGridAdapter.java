/*
 * Adapter for a grid of group icons with their names. It starts with an empty list, and
 * setListData replaces that list with the caller's. The caller's list is kept as is, not copied,
 * and no data-changed notification is sent. Each cell is inflated fresh from the item_group_icon
 * layout.
 */
package in.renvalio.Yuki.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.data.Group;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.view.RoundImageView;
import in.renvalio.peterson.view.IHHListAdapter;

import java.util.ArrayList;
import java.util.List;

public class GroupGridAdapter extends BaseAdapter implements IHHListAdapter<Group>{
    private List<Group> groups;
    private LayoutInflater  inflater;
    public GroupGridAdapter() {
        groups = new ArrayList<Group>();
    }
    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so ids change when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(inflater == null) {
            // The inflater is fetched lazily from the application instance on the first getView
            // and reused after that.
            inflater = (LayoutInflater) YukiApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        View v = inflater.inflate(R.layout.item_group_icon, null);
        Group group = (Group)getItem(position);
        if(group != null) {
            RoundImageView img = (RoundImageView) v.findViewById(R.id.groupImage);
            TextView groupName = (TextView) v.findViewById(R.id.groupName);
            // Icons are requested at a fixed 200 by 200 size, not scaled by screen density.
            ImageDisplayHelper.displayImage(group.getIcon().getUrl(200, 200), img);
            groupName.setText(group.getName());
        }

        return v;
    }

    @Override
    public List<Group> getListData() {
        return this.groups;
    }

    @Override
    public boolean setListData(List<Group> data) {
        // Does not call notifyDataSetChanged, so an attached grid redraws only when something else
        // triggers it; always returns true.
        groups = data;
        return true;
    }
}
