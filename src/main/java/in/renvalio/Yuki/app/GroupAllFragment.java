/*
 * Shows the group home screen: a list of recommended groups, a header section of groups the
 * signed-in user has joined, and a footer tip that opens the category list. onCreateView builds
 * the header and footer and binds the joined-groups section into mineHolder, then calls
 * startHttpRequest(false); a pull-to-refresh calls startHttpRequest(true). Joined groups are read
 * from a database cache under the key "Group.Joined.List". The API is queried only when that cache
 * is absent, older than 200 seconds, or the refresh is forced. Recommended groups are fetched from
 * the API on every load into a new adapter.
 */
package in.renvalio.Yuki.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.usepropeller.routable.Router;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.api.GroupAPI;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.CachedData;
import in.renvalio.Yuki.data.DataMgr;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.Group;
import in.renvalio.Yuki.data.Setting;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.view.RoundImageView;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.misc.DensityUtil;
import in.renvalio.peterson.network.NetworkMgr;

import java.lang.reflect.Field;
import java.util.Arrays;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

/**
 * Also registered as a NetworkMgr listener type, but its onApiCallFinished callback does nothing;
 * the data comes through the Retrofit-style BaseApiListener callbacks instead.
 */
public class GroupAllFragment extends BaseFragment implements NetworkMgr.OnApiCallFinishedListener {

    /**
     * Holds the sub-views of one group section so loadGroupData can fill them without repeated
     * lookups; only the joined-groups section (mineHolder) uses it.
     */
    private class ViewHolder {
        TextView groupType;
        LinearLayout groupContainer;
        LinearLayout showAll;
        View mainView;
    }
    private GroupAPI groupAPI;
    private PullToRefreshLayout pullToRefreshLayout;
    private ListView listView;
    private GroupListAdapter groupAdapter;
    private LinearLayout mineJoinedContainer;
    private ViewHolder mineHolder;
    private View header;
    private View tip;

    public GroupAllFragment() {
    }

    public static GroupAllFragment newInstance() {
        return new GroupAllFragment();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_group, null);
        setUpLoadingView(rootView, false);
        groupAPI = RetrofitAdapter.getInstance(getActivity().getApplicationContext()).create(GroupAPI.class);
        pullToRefreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.ptrLayout);
        setUpPullToRefreshLayout(pullToRefreshLayout);

        header = getActivity().getLayoutInflater().inflate(R.layout.group_fragment_header, null);
        tip = getActivity().getLayoutInflater().inflate(R.layout.more_group_tip, null);
        tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), GroupCategoryListActivity.class);
                startActivity(intent);

            }
        });

        listView = (ListView) rootView.findViewById(R.id.ptrScrollView);
        // Header and footer are added here, before loadAllGroups calls setAdapter, because older
        // ListView versions reject addHeaderView after an adapter is set.
        listView.addFooterView(tip);
        // The false argument makes the header unselectable, so taps on it are not reported as list
        // item clicks.
        listView.addHeaderView(header, null, false);
        listView.setOverscrollHeader(null);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        listView.setCacheColorHint(getResources().getColor(R.color.Transparent));

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        mineJoinedContainer = (LinearLayout)header.findViewById(R.id.mineJoinedContainer);
        // mineHolder must be bound before startHttpRequest below, since loadMineGroup and
        // loadGroupData read these views.
        mineHolder = new ViewHolder();
        mineHolder.mainView = mineJoinedContainer;
        mineHolder.groupType = (TextView)mineJoinedContainer.findViewById(R.id.groupTypeName);
        mineHolder.showAll = (LinearLayout)mineJoinedContainer.findViewById(R.id.groupShowAll);
        mineHolder.groupContainer = (LinearLayout)mineJoinedContainer.findViewById(R.id.groupTypeContainer);

        startHttpRequest(false);
        return rootView;
    }

    @Override
    protected void onRefreshStarted(View view) {
        startHttpRequest(true);
    }

    private void startHttpRequest(boolean init) {
        loadMineGroup(init);
        loadAllGroups();
    }

    /**
     * A signed-out user gets the joined section hidden and no request. Otherwise the cached array
     * is shown when it is fresh. When it is stale, the API result is written back to the cache and
     * then rendered.
     */
    private void loadMineGroup(boolean init) {
        User user = DataReader.getInstance().getCurrentUser();
        if(user == null) {
            mineJoinedContainer.setVisibility(View.GONE);
        }else {
            CachedData cachedJoinedGroupsData = CachedData.readFromDatabase("Group.Joined.List");
            // Starts as an empty array with isExpired true, so a missing cache entry always leads
            // to a network fetch.
            Group[] joinedGroups = new Group[0];
            boolean isExpired = true;
            if(cachedJoinedGroupsData != null) {
                joinedGroups = (Group[]) cachedJoinedGroupsData.getData();
                // cached list is refreshed after 200 seconds or on forced update
                isExpired = init|(cachedJoinedGroupsData.getUpdatedAt() < (System.currentTimeMillis()-200*1000));
            }
            // For example, with init false, a cache written 150 seconds ago is used as is, but one
            // written 250 seconds ago is older than now minus 200000 ms and triggers a fetch; with
            // init true the cache is always bypassed.
            if (isExpired) {
                groupAPI.findJoinedGroupLists(user.get_id(), 0, 6, new BaseApiListener<Group[]>(GroupAllFragment.this) {
                    @Override
                    protected void onApiSuccess(Group[] objects) {
                        // Stamps the fresh result with the current time so loads in the next 200
                        // seconds can reuse it instead of calling the API.
                        CachedData cachedData = new CachedData();
                        cachedData.setData(objects);
                        cachedData.setUpdatedAt(System.currentTimeMillis());
                        DataMgr.getInstance().updateSetting(new Setting("Group.Joined.List", cachedData));
                        loadGroupData(objects, Group.Type.JOIN);
                        finishLoading();
                    }

                    @Override
                    protected void onApiFailure(ApiErrorMessage errorMessage) {

                    }
                });
            }else {
                loadGroupData(joinedGroups,Group.Type.JOIN);
            }
        }
    }

    private void loadAllGroups() {
        // A new adapter replaces the old one on every load, so a refresh swaps in the full new
        // result rather than merging with the old list.
        groupAdapter = new GroupListAdapter(getActivity());
        listView.setAdapter(groupAdapter);
        groupAPI.findRecommendedGroupLists(0, 18, new BaseApiListener<Group[]>(GroupAllFragment.this) {
            @Override
            protected void onApiSuccess(Group[] objects) {
                groupAdapter.setListData(Arrays.asList(objects));
                // The refresh indicator is cleared on both success and failure, so the pull
                // gesture never stays stuck spinning.
                pullToRefreshLayout.setRefreshing(false);
                finishLoading();
            }

            @Override
            protected void onApiFailure(ApiErrorMessage errorMessage) {
                pullToRefreshLayout.setRefreshing(false);
            }
        });
    }


    /**
     * Renders a group section into its ViewHolder. Only Group.Type.JOIN is handled; any other type
     * falls to default and changes nothing. A null or empty array hides the whole section.
     */
    private void loadGroupData(Group[] groups,Group.Type type) {
        switch (type) {
            case JOIN:
                String typeName = "我加入的小组";
                ViewHolder moduleHolder = mineHolder;
                if (groups == null || groups.length == 0) {
                    moduleHolder.mainView.setVisibility(View.GONE);
                } else {
                    moduleHolder.mainView.setVisibility(View.VISIBLE);
                    moduleHolder.groupType.setText(typeName);
                    // Clears the previous rows first, so a refresh replaces the groups instead of
                    // appending duplicates.
                    moduleHolder.groupContainer.removeAllViews();
                    if (groups == null || groups.length == 0) {
                        Button loadingIndicator = (Button) getActivity().
                                getLayoutInflater().
                                inflate(R.layout.btn_loading_indicator, null);
                        loadingIndicator.setText(getString(R.string.groupNotFound));
                        moduleHolder.groupContainer.addView(loadingIndicator);
                        return;
                    }
                    for (int i = 0; i < groups.length; i++) {
                        final Group group = groups[i];
                        // Skips building rows once the fragment is detached, since inflating needs
                        // the activity.
                        if(getActivity() != null) {
                            View groupItem = getActivity().getLayoutInflater().inflate(R.layout.group_list_item, null);
                            TextView groupName = (TextView) groupItem.findViewById(R.id.groupName);
                            TextView groupNumber = (TextView) groupItem.findViewById(R.id.groupNumber);
                            RoundImageView groupImage = (RoundImageView) groupItem.findViewById(R.id.groupImage);
                            groupName.setText(group.getName());
                            // When today's topic count is positive the row shows the member count
                            // followed by today's topic count, for example member 12 and topics 3
                            // give "<member label>: 12    今日主题: 3"; otherwise only "<member
                            // label>: 12".
                            if(group.getTodayTopicCount() > 0) {
                                groupNumber.setText(new StringBuilder(getString(R.string.member)).append(": ")
                                        .append(group.getMemberCount()).append("    ")
                                        .append("今日主题").append(": ").append(group.getTodayTopicCount()).toString());
                            }else {
                                groupNumber.setText(new StringBuilder(getString(R.string.member)).append(
                                        ": ").append(group.getMemberCount()));
                            }
                            // The icon URL is requested at the pixel size of 54dp on this screen
                            // for both width and height, matching the row's image.
                            String groupImageUrl = group.getIcon().getUrl(DensityUtil.dip2px(
                                    getActivity(), 54f),
                                    DensityUtil.dip2px(getActivity(), 54f));
                            ImageDisplayHelper.displayImage(groupImageUrl, groupImage);
                            moduleHolder.groupContainer.addView(groupItem);
                            groupItem.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The tap routes by type: REVIEW groups open the
                                    // "group/review/<id>" route, all others open "group/<id>".
                                    if (type == Group.Type.REVIEW) {
                                        Router.sharedRouter().
                                                open("group/review/" + group.get_id());
                                    } else {
                                        Router.sharedRouter().
                                                open("group/" + group.get_id());
                                    }
                                }
                            });


                        }
                    }
                    // "Show all" passes the section title and its type to GroupListActivity as the
                    // "title" and "type" extras.
                    moduleHolder.showAll.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), GroupListActivity.class);
                            intent.putExtra("title", typeName);
                            intent.putExtra("type", type);
                            startActivity(intent);
                        }
                    });
                    pullToRefreshLayout.setRefreshing(false);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters this fragment from NetworkMgr so the manager no longer holds a reference
        // after destruction.
        NetworkMgr.getInstance().removeOnApiCallFinishedListener(this);
    }

    @Override
    public void onApiCallFinished(ApiCallResponse<?> response) {

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Reset the support library's private child fragment manager through reflection
        try {
            // If the support library field is missing or inaccessible, the error is rethrown
            // unchecked, so detaching crashes instead of silently skipping the reset.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }


}
