/*
 * Timeline list adapter that turns a list of Activity items into typed rows, with each Activity
 * type drawn by its own view class, plus optional extra slots such as a promotion row of
 * recommended users. Extra slots are positions kept in additionalViewArray: getCount adds them to
 * the data size, and getItem shifts indexes past them and returns null at a slot. getItemViewType
 * maps each type to its index in Activity's type list, so the ListView recycles a row only into
 * rows of the same type, which lets getView reuse convertView by cast. clear resets the data, the
 * slots and the promotion flag together.
 */
package in.renvalio.Yuki.app;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import in.renvalio.Yuki.data.Activity;
import in.renvalio.Yuki.data.EpComment;
import in.renvalio.Yuki.data.ExpertUser;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.view.UserPlainView;
import in.renvalio.Yuki.view.timeline.ActivityCreateJoinGroupView;
import in.renvalio.Yuki.view.timeline.ActivityEpCommentView;
import in.renvalio.Yuki.view.timeline.ActivityGameGiftView;
import in.renvalio.Yuki.view.timeline.ActivityGamePromotionView;
import in.renvalio.Yuki.view.timeline.ActivityPostAudioView;
import in.renvalio.Yuki.view.timeline.ActivityPostVideoView;
import in.renvalio.Yuki.view.timeline.ActivityRecommendUserView;
import in.renvalio.Yuki.view.timeline.ActivityRepostView;
import in.renvalio.Yuki.view.timeline.ActivityTimelinePostView;
import in.renvalio.Yuki.view.timeline.ActivityTopicView;
import in.renvalio.Yuki.view.timeline.ActivityVideoCommentView;
import in.renvalio.peterson.view.IHHListAdapter;

import java.util.Arrays;
import java.util.List;

public class ActivityListAdapter extends StatefulEntityAdapter
    implements IHHListAdapter<Activity>, UserPlainView.OnFollowHook {

    /**
     * Default slot for the promotion row; setDisplayPromotion moves it up when the list is
     * shorter.
     */
    private static final int DEFAULT_PROMOTION_POSITION = 2;

    /**
     * Type codes as strings, in the order of Activity.getAllTypesInString; a type's index here is
     * its view type, so the list's size is the view-type count.
     */
    private List<String> types;

    protected android.app.Activity activity;
    /**
     * The caller's list object itself is kept, so changes made outside show up after a notify.
     */
    private List<Activity> data;
    private boolean displayFollowUserButton;
    private boolean displayPromotion;
    private ExpertUser[] users;

    private int promotionPosition = DEFAULT_PROMOTION_POSITION;
    /**
     * Extra, non-data positions mapped to a tag; SparseArray keeps its keys in ascending order,
     * which getItem relies on.
     */
    private SparseArray<String> additionalViewArray = new SparseArray<>();

    public ActivityListAdapter(android.app.Activity activity, List<Activity> data,
                               boolean displayPromotion) {
        super();

        this.activity = activity;
        this.data = data;
        // When the flag is set only through this constructor, no slot is registered, so at
        // promotionPosition the promotion view is drawn in place of that data row instead of being
        // inserted.
        this.displayPromotion = displayPromotion;

        types = Arrays.asList(Activity.getAllTypesInString().split(","));
    }

    public ActivityListAdapter(android.app.Activity activity, List<Activity> data) {
        this(activity, data, false);
    }

    public void setDisplayFollowUserButton(boolean displayFollowUserButton) {
        this.displayFollowUserButton = displayFollowUserButton;
    }

    public void setDisplayPromotion(boolean displayPromotion) {
        if (displayPromotion) {
            // Clamped to the data size: with 1 item the slot is 1, after that item; with no items
            // it is 0; otherwise it is 2.
            promotionPosition = Math.min(getListData().size(), DEFAULT_PROMOTION_POSITION);

            // TODO 决定是否要把promotion view相关的逻辑交给外面处理
            additionalViewArray.put(promotionPosition, "promotion");
        }
        this.displayPromotion = displayPromotion;
        notifyDataSetChanged();
    }

    public void setUsers(ExpertUser[] users) {
        this.users = users;
    }

    public ExpertUser[] getUsers() {
        return this.users;
    }

    @Override
    public int getCount() {
        // A null data list counts as empty here.
        int size = data == null ? 0 : data.size();
        return additionalViewArray.size() + size;
    }

    @Override
    public Object getItem(int i) {
        Object item = null;

        // Slot positions and an empty data list give null, which getView draws as the promotion
        // view or an empty view.
        if (data.size() != 0 && additionalViewArray.get(i) == null) {
            // Example with a slot at 2: position 1 maps to data index 1, position 2 is the slot,
            // and position 3 subtracts one earlier slot to reach index 2. The break works because
            // the keys are ascending.
            int skipStep = 0;
            // 特殊视图的索引点基于其前面的视图数量
            for (int j = 0; j < additionalViewArray.size(); j++) {
                if (additionalViewArray.keyAt(j) < i)
                    skipStep++;
                else
                    break;
            }

            item = data.get(i - skipStep);
        }
        return item;
    }

    @Override
    public int getItemViewType(int position) {
        // -1 is ListView's ignore type, so slots, invalid items and types missing from the list
        // get views that are never recycled.
        int viewType = -1;

        Object item = getItem(position);
        if (item instanceof Activity) {
            Activity activity = (Activity) item;
            if (activity.validForDisplay(getCurrentUser())) {
                int type = activity.getType();
                viewType = types.indexOf(String.valueOf(type));
            }
        }

        return viewType;
    }

    @Override
    public int getViewTypeCount() {
        return types.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        Activity item = (Activity) getItem(position);

        // The promotion check comes first because slot positions have no item.
        if (displayPromotion && position == promotionPosition) {
            convertView = getPromptView();
        // 1. 过滤为null，或无法显示的条目
        } else if (item == null || !item.validForDisplay(getCurrentUser())) {
            convertView = new View(activity);

        // 2. 各类型条目示图的convertView复用
        } else {
            // Most branches reuse convertView after only a null check; this relies on the view
            // type giving each Activity type its own recycle pool.
            if (item.getType() == Activity.TYPE_TIMELINE_POST) {
                if (convertView == null) {
                    convertView = new ActivityTimelinePostView(activity);
                }

                ((ActivityTimelinePostView) convertView)
                        .setUp(item, displayFollowUserButton);

            } else if (item.getType() == Activity.TYPE_USER_EP_COMMENT) {
                // 是否番剧
                EpComment epComment = (EpComment) item.getRelatedObject();
                // Ep comments use two view classes under one view type, so the recycled view's
                // class must be checked here. If the comment or its ep is missing, convertView
                // stays as passed in: a recycled view is returned unchanged, and null becomes the
                // empty View below.
                if (epComment != null && epComment.getEp() != null) {
                    if (epComment.getEp().isAnimeEp()) {
                        if (convertView == null || !(convertView instanceof ActivityEpCommentView)) {
                            convertView = new ActivityEpCommentView(activity);
                        }

                        ((ActivityEpCommentView) convertView)
                                .setUp(item, displayFollowUserButton);

                    } else {
                        if (convertView == null || !(convertView instanceof ActivityVideoCommentView)) {
                            convertView = new ActivityVideoCommentView(activity);
                        }

                        ((ActivityVideoCommentView) convertView)
                                .setUp(item, displayFollowUserButton);
                    }
                }
            } else if (item.getType() == Activity.TYPE_USER_EPISODE) {
                if (convertView == null) {
                    convertView = new ActivityPostVideoView(activity);
                }

                ((ActivityPostVideoView) convertView)
                        .setUp(item, displayFollowUserButton);

            } else if (item.getType() == Activity.TYPE_USER_AUDIO) {
                if (convertView == null) {
                    convertView = new ActivityPostAudioView(activity);
                }

                ((ActivityPostAudioView) convertView)
                        .setUp(item, displayFollowUserButton);

            } else if (item.getType() == Activity.TYPE_USER_JOIN_GROUP || item.getType() == Activity.TYPE_USER_CREATE_GROUP) {
                if (convertView == null) {
                    convertView = new ActivityCreateJoinGroupView(activity);
                }

                ((ActivityCreateJoinGroupView) convertView)
                        .setUp(item, displayFollowUserButton);

            } else if (item.getType() == Activity.TYPE_USER_TOPIC) {
                if (convertView == null) {
                    convertView = new ActivityTopicView(activity);
                }

                ((ActivityTopicView) convertView)
                        .setUp(item, displayFollowUserButton);

            } else if (item.getType() == Activity.TYPE_USER_ACTIVITY) {
                if (convertView == null) {
                    convertView = new ActivityRepostView(activity);
                }

                ((ActivityRepostView) convertView)
                        .setUp(item, displayFollowUserButton, true);
            } else if (item.getType() == Activity.TYPE_USER_GAME_PROMOTION) {
                if (convertView == null) {
                    convertView = new ActivityGamePromotionView(activity);
                }

                ((ActivityGamePromotionView) convertView)
                        .setUp(item, displayFollowUserButton);
            } else if (item.getType() == Activity.TYPE_USER_GAME_GIFT) {
                if (convertView == null) {
                    convertView = new ActivityGameGiftView(activity);
                }

                ((ActivityGameGiftView) convertView)
                        .setUp(item, displayFollowUserButton);
            }
        }

        // Covers unmatched types and missing ep data when no view was passed in to recycle.
        if (convertView == null) {
            convertView = new View(activity);
        }

        return convertView;
    }

    /**
     * Builds a new recommend-user view on each call, with no reuse; when there are no users, the
     * slot is an empty View.
     */
    protected View getPromptView() {
        View convertView;

        if (users != null && users.length > 0) {
            convertView = new ActivityRecommendUserView(activity);
            ((ActivityRecommendUserView) convertView)
                    .setUp(users);

            // The follow hook is set only while the list has no data, so the toast in afterFollow
            // appears only in that case.
            if (data == null || data.isEmpty()) {
                ((ActivityRecommendUserView) convertView)
                        .setOnFollowHook(this);
            }
        } else {
            convertView = new View(activity);
        }

        return convertView;
    }

    public List<Activity> getListData() {
        return data;
    }

    /**
     * Replaces the list reference without notifying the list, and always returns true.
     */
    public boolean setListData(List<Activity> data) {
        this.data = data;
        return true;
    }

    /**
     * Inserts at the given position without the duplicate check that add(Activity[]) makes.
     */
    public void add(int position, Activity activity) {
        data.add(position, activity);
        notifyDataSetChanged();
    }

    /**
     * Appends only the items not already present by equals and returns how many were added, e.g.
     * blocks {a, b} with a already present returns 1; null returns 0 with no notification.
     */
    public int add(Activity[] blocks) {
        int res = 0;
        if (blocks == null) return res;

        for (Activity b : blocks) {
            if (!data.contains(b)) {
                data.add(b);
                res++;
            }
        }
        notifyDataSetChanged();
        return res;
    }

    /**
     * Resets the data, the promotion flag and the slots together, so getCount returns 0
     * afterwards.
     */
    public void clear() {
        this.data.clear();
        this.displayPromotion = false;
        this.additionalViewArray.clear();
        notifyDataSetInvalidated();
    }

    public void remove(Activity activity) {
        if (activity != null) {
            // Removes only the first element equal to activity.
            data.remove(activity);
            notifyDataSetInvalidated();
        }
    }

    @Override
    public void afterFollow(User user) {
        if (user != null) {
            Toast.makeText(
                    activity,
                    "已关注 @" + user.getNickname() + ", 下拉刷新可以查看动态",
                    Toast.LENGTH_SHORT).show();
        }
    }
}
