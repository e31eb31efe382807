/*
 * Renders search hits as rows with icon, name, and member and topic counts. The groupflag view
 * shows for any group whose status is not 200. Only status-200 groups respond to a tap, routing to
 * "group/<id>"; taps on other rows do nothing. The list is kept as the caller passed it.
 */
package in.renvalio.Yuki.app;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.usepropeller.routable.Router;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.Group;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.view.RoundImageView;
import in.renvalio.peterson.misc.DensityUtil;

import java.util.List;

/**
 * 小组的Adapter
 *
 */
public class GroupSearchAdapter extends BaseAdapter {

    private Activity activity;
    private List<Group> groupList;

    public GroupSearchAdapter(Activity activity, List<Group> groupList) {
        this.activity = activity;
        this.groupList = groupList;
    }


    @Override
    public int getCount() {
        return groupList == null ? 0 : groupList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null for a position past the end instead of throwing.
        return groupList != null && i < groupList.size() ? groupList.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;

        if (view == null) {
            holder = new ViewHolder();
            view = activity.getLayoutInflater().inflate(R.layout.group_search_result, null);
            holder.groupFlag = (TextView) view.findViewById(R.id.groupflag);
            holder.groupName = (TextView) view.findViewById(R.id.groupName);
            holder.groupNum = (TextView) view.findViewById(R.id.groupNumber);
            holder.groupImage = (RoundImageView) view.findViewById(R.id.groupImage);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // groupList is non-null here because getCount returns 0 without a list, so no rows are
        // requested.
        final Group group = groupList.get(i);

        // Computed for each row: 54dp in pixels, the same icon edge GroupListAdapter uses.
        int size = DensityUtil.dip2px(activity, 54);
        String url = group.getIcon().getUrl(size, size);
        ImageDisplayHelper.displayImage(url, holder.groupImage);

        holder.groupName.setText(group.getName());
        holder.groupNum.setText("成员: " + group.getMemberCount() + "  |  主题: " + group.getTopicCount());
        // Visibility is set in both branches because recycled rows keep the previous group's
        // setting.
        if (group.getStatus() != 200) {
            holder.groupFlag.setVisibility(View.VISIBLE);
        } else
            holder.groupFlag.setVisibility(View.GONE);

        // The listener is replaced on every bind so that a recycled row never opens the group it
        // showed before.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (group.getStatus() == 200) {
                    Router.sharedRouter().open("group/" + group.get_id());
                }
            }
        });
        return view;
    }

    private class ViewHolder {
        private TextView groupFlag;
        private TextView groupName;
        private TextView groupNum;
        private RoundImageView groupImage;
    }
}
