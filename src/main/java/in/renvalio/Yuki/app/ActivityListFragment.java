/*
 * Shows a paged list of a user's activities, filtered by a set of type codes and fetched 20 at a
 * time, and turns a tap on a row into navigation to the related topic, comment, picture, episode
 * or timeline post. newInstance stores the user id and type codes as arguments; onCreateView reads
 * them back, builds the API clients and adapter, and starts the first page load. The list view
 * then calls onLoadNext for each further page. When the types are exactly the topic type, a header
 * listing the user's joined groups is added and filled by a separate request. The adapter's item
 * count is the only paging state and serves as each request's offset.
 */
package in.renvalio.Yuki.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.usepropeller.routable.Router;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.api.GroupAPI;
import in.renvalio.Yuki.api.UserAPI;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.Activity;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.Ep;
import in.renvalio.Yuki.data.EpComment;
import in.renvalio.Yuki.data.Group;
import in.renvalio.Yuki.data.Picture;
import in.renvalio.Yuki.data.TimelinePost;
import in.renvalio.Yuki.data.Topic;
import in.renvalio.Yuki.misc.JSONUtil;
import in.renvalio.Yuki.misc.StringUtil;
import in.renvalio.Yuki.view.PageListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ActivityListFragment extends BaseFragment implements AdapterView.OnItemClickListener, PageListView.OnLoadNextListener {
    private PageListView listView;
    private String userId;
    private int[] types;
    private UserAPI userAPI;
    private ActivityListAdapter activityAdapter;
    private GroupGridAdapter groupGridAdapter;
    private List<Activity> activities = new ArrayList<Activity>();
    /**
     * Collects every group returned by loadGroups and is handed to the grid adapter as its data.
     */
    private List<Group> groups = new ArrayList<Group>();
    /**
     * Assigned only when the joined-groups header is built; made visible when the user has no
     * groups.
     */
    private View noGroupTip;
    private GroupAPI groupAPI;

    /**
     * Creating the fragment through this method fills the arguments that onCreateView reads; the
     * type codes choose which kinds of activity the server returns.
     */
    public static ActivityListFragment newInstance(String userId, int[] types){
        Bundle args = new Bundle();
        args.putString("userId", userId);
        args.putIntArray("types", types);
        ActivityListFragment fragment = new ActivityListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        userId = getArguments().getString("userId");
        types = getArguments().getIntArray("types");
        userAPI = RetrofitAdapter.getInstance().create(UserAPI.class);
        groupAPI = RetrofitAdapter.getInstance().create(GroupAPI.class);
        // Starts empty, and its item count later serves as the paging offset, so each page
        // appended here moves the next request forward.
        activityAdapter = new ActivityListAdapter(getActivity(), new ArrayList<Activity>());

        View view = inflater.inflate(R.layout.fragment_activity_list, null);
        listView = (PageListView) view.findViewById(R.id.activityListView);
        listView.setOnItemClickListener(this);
        listView.setLoadNextListener(this);

        // Only the group activity list shows the joined groups header
        if (types != null && types.length == 1 && types[0] == Activity.TYPE_USER_TOPIC) {
            View header = inflater.inflate(R.layout.element_joined_group_header, null);
            TextView groupText = (TextView)header.findViewById(R.id.groupText);
            // Picks one of two header labels: the first when a user is signed in and is the one
            // whose groups are shown, the second otherwise, including when nobody is signed in.
            if ((DataReader.getInstance().getCurrentUser() != null) && DataReader.getInstance().getCurrentUser().get_id().equals(userId)) {
                groupText.setText("我加入的小组");
            } else {
                groupText.setText("TA加入的小组");
            }
            GridView groupGridView = (GridView) header.findViewById(R.id.groupGridView);
            noGroupTip = header.findViewById(R.id.noGroupTip);
            groupGridAdapter = new GroupGridAdapter();
            groupGridView.setAdapter(groupGridAdapter);

            groupGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Group group = (Group)adapterView.getAdapter().getItem(i);
                    Router.sharedRouter().open("group/" + group.get_id());
                }
            });

            loadGroups();
            // Passing null data and false makes the header non-selectable, so it never reaches
            // onItemClick as an Activity.
            listView.addHeaderView(header, null, false);
        }

        listView.setAdapter(activityAdapter);
        loadActivities();
        return view;
    }

    private void loadGroups() {
        groupAPI.getUserGroup(userId, new BaseApiListener<Group[]>(this) {
            @Override
            protected void onApiSuccess(Group[] result) {
                // An empty array shows the no-groups tip instead of filling the grid; a failed
                // request leaves both the grid and the tip unchanged.
                if (result.length > 0) {
                    groups.addAll(Arrays.asList(result));
                    groupGridAdapter.setListData(groups);
                    groupGridAdapter.notifyDataSetChanged();
                } else {
                    noGroupTip.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage error) {
            }
        });

    }

    private void loadActivities() {
        // Turns the type codes into strings so they can be joined with commas, e.g. {3, 5} becomes
        // "3,5" as the filter argument.
        final String[] temp = new String[types.length];
        for (int i = 0; i < types.length; ++i) {
            temp[i] = String.valueOf(types[i]);
        }

        // Requests up to 20 items starting at the adapter's current count: after two full pages
        // the count is 40, so the next call asks from item 40.
        userAPI.getUserActivity(userId, 20, activityAdapter.getCount(), StringUtil.implode(",", temp), "0", new BaseApiListener<Activity[]>(this) {
            @Override
            protected void onApiSuccess(Activity[] result) {
                // A non-empty page is appended and the list leaves its loading state so it can ask
                // again; an empty page marks the end of the list instead.
                if (result.length > 0) {
                    activityAdapter.add(result);
                    listView.loadingMoreFinish();
                } else {
                    listView.loadingMoreReachEnd();
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage error) {
                // Ends the loading state without marking the end, so a later scroll retries the
                // same offset, and shows the error after a fixed prefix.
                listView.loadingMoreFinish();
                showToast(ApiErrorMessage.toString("加载动态失败 ~ ", error));
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Changing the id after creation affects only later requests, since each load reads this
     * field; rows already loaded stay.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Looks the row up through the parent's adapter with the raw position, so anything that is
        // not an Activity, such as header data, is skipped by the instanceof check.
        Object object = parent.getAdapter().getItem(position);
        if (object instanceof Activity) {
            Activity activity = (Activity)object;
            if (activity.getType() == Activity.TYPE_USER_TOPIC) {
                // Each supported type parses the activity's related object into its model and
                // routes by that model's id; a null parse result makes the tap do nothing, and any
                // other type is ignored.
                Topic topic = JSONUtil.toObject(activity.getRelatedObject(), Topic.class);
                if (topic != null) {
                    Router.sharedRouter().open("topic/" + topic.get_id());
                }
            } else if (activity.getType() == Activity.TYPE_USER_EP_COMMENT) {
                EpComment epComment = JSONUtil.toObject(activity.getRelatedObject(), EpComment.class);
                if (epComment != null) {
                    Router.sharedRouter().open("comment/" + epComment.get_id());
                }
            } else if (activity.getType() == Activity.TYPE_USER_PICTURE) {
                Picture picture = JSONUtil.toObject(activity.getRelatedObject(), Picture.class);
                if (picture != null) {
                    Router.sharedRouter().open("picture/" + picture.get_id());
                }
            } else if (activity.getType() == Activity.TYPE_USER_EPISODE) {
                Ep ep = JSONUtil.toObject(activity.getRelatedObject(), Ep.class);
                if (ep != null) {
                    YukiApplication.getInstance().openOriginalEp(ep);
                }
            } else if (activity.getType() == Activity.TYPE_TIMELINE_POST) {
                TimelinePost timelinePost = JSONUtil.toObject(activity.getRelatedObject(), TimelinePost.class);
                if (timelinePost != null) {
                    Router.sharedRouter().open("post/" + timelinePost.get_id());
                }
            }
        }
    }

    @Override
    public void onLoadNext() {
        // Fetches the next page; the offset comes from the adapter count, so no separate page
        // counter is kept.
        loadActivities();
    }
}
