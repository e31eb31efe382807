/*
 * Adapts a list of Activity records for a list view and can reserve one empty slot for a
 * promotion. When the promotion is shown, getCount adds one row, and getItem shifts every row
 * after promotionPosition down by one and returns null for the slot itself. getView turns that
 * null into a blank view. View types come from the comma-separated UGC type list, and only the
 * timeline-post type gets a real row view. The data list is shared with callers through
 * getListData and is changed in place by add and clear.
 */
package in.renvalio.Yuki.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import in.renvalio.Yuki.data.Activity;
import in.renvalio.Yuki.data.ExpertUser;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.view.UserPlainView;
import in.renvalio.Yuki.view.timeline.ActivityTimelinePostLightView;
import in.renvalio.peterson.view.IHHListAdapter;

import java.util.Arrays;
import java.util.List;

public class LightWeightActivityListAdapter extends StatefulEntityAdapter implements IHHListAdapter<Activity>, UserPlainView.OnFollowHook {

    /**
     * The row the promotion takes when there are at least two activities.
     */
    private static final int DEFAULT_PROMOTION_POSITION = 2;

    private android.app.Activity activity;
    private List<Activity> data;
    private boolean displayFollowUserButton;
    private ExpertUser[] users;
    private boolean displayPromotion;
    /**
     * Activity type codes as strings; their order defines the view type indexes.
     */
    private List<String> types;
    /**
     * Recomputed on each getCount call, so getItem relies on getCount having run after the data
     * last changed.
     */
    private int promotionPosition = DEFAULT_PROMOTION_POSITION;


    public LightWeightActivityListAdapter(android.app.Activity activity, List<Activity> data, boolean displayPromotion) {
        this.activity = activity;
        this.data = data;
        this.displayPromotion = displayPromotion;
        types = Arrays.asList(Activity.getUGCTypesInString().split(","));
    }

    public LightWeightActivityListAdapter(android.app.Activity activity, List<Activity> data) {
        this(activity, data, false);
    }

    public void setDisplayFollowUserButton(boolean display) {
        displayFollowUserButton = display;
    }

    public void setDisplayPromotion(boolean displayPromotion) {
        this.displayPromotion = displayPromotion;
    }

    public void setUsers(ExpertUser[] users) {
        this.users = users;
    }

    public ExpertUser[] getUsers() {
        return users;
    }

    @Override
    public int getCount() {
        int size = data == null ? 0 : data.size();
        // Clamps the slot to the list size. With 5 activities the promotion is row 2, and rows 3
        // to 5 map to activities 2 to 4. With 1 activity the promotion is row 1, after the only
        // item.
        promotionPosition = Math.min(size, DEFAULT_PROMOTION_POSITION);
        return (displayPromotion ? size + 1 : size);
    }

    @Override
    public Object getItem(int position) {
        return displayPromotion ? (position < promotionPosition ? data.get(position)
                : (position > promotionPosition ? data.get(position - 1) : null))
                : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return types.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the position of the activity's type code in types. The promotion slot and any
        // type not in the list give -1, which Android's adapter views treat as a type whose views
        // are not recycled.
        Object obj = getItem(position);
        int index = -1;
        if (obj instanceof Activity) {
            Activity activity = (Activity)obj;
            int type = activity.getType();
            String realType = String.valueOf(type);
            index = types.indexOf(realType);
        }
        return index;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Activity dataObj = (Activity) getItem(position);
        View activityView;
        if (dataObj == null) {
            activityView = new View(activity);
        } else {
            if (dataObj.getType() == Activity.TYPE_TIMELINE_POST) {
                // Reuses convertView only when it is already a timeline-post view, because
                // recycled rows of other kinds can arrive here.
                if (convertView == null || !(convertView instanceof ActivityTimelinePostLightView)) {
                    convertView = new ActivityTimelinePostLightView(activity);
                }
                ((ActivityTimelinePostLightView) convertView).setUp(dataObj, displayFollowUserButton, position, getCount());
            }
            // Types other than 10010 get a blank view, as the promotion slot does.
            activityView = convertView != null ? convertView : new View(activity);
        }
        return activityView;
    }

    @Override
    public List<Activity> getListData() {
        return data;
    }

    @Override
    public boolean setListData(List<Activity> result) {
        this.data = result;
        return true;
    }

    public void setFollowActivityList(boolean followActivityList) {

    }

    public void setTipShown(boolean tipShown) {

    }

    public void setGotoListener(View.OnClickListener gotoHotListener) {

    }


    /**
     * Inserts at the head whatever the index argument is, then refreshes the list.
     */
    public void add(int i, Activity lastActivity) {
        data.add(0, lastActivity);
        this.notifyDataSetChanged();
    }

    /**
     * Appends only activities not already present by equals and returns how many were added; for
     * example, 3 passed with 1 already present returns 2. The change notice fires even when
     * nothing was added.
     */
    public int add(Activity[] activities) {
        int count = 0;
        for (Activity activity : activities) {
            if (!data.contains(activity)) {
                data.add(activity);
                count ++;
            }
        }
        this.notifyDataSetChanged();
        return count;
    }

    /**
     * Empties the shared list in place and drops the promotion slot, so getCount then returns 0.
     */
    public void clear() {
        data.clear();
        displayPromotion = false;
        this.notifyDataSetInvalidated();
    }

    @Override
    public void afterFollow(User user) {
        // Shows a follow confirmation naming the user's nickname; a null user shows nothing.
        if (user != null) {
            Toast.makeText(activity, "已关注 @" + user.getNickname() + ", 下拉刷新可以查看动态", Toast.LENGTH_SHORT).show();
        }
    }
}
