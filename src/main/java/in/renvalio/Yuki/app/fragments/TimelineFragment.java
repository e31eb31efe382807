/*
 * Serves as the base for lists of timeline activities. Subclasses supply loadActivities and the
 * follow-button choice, and may add a header view or turn on recommended users. onCreateView
 * builds the layout through initView and creates an empty ActivityListAdapter. It then adds any
 * header, attaches the adapter, hooks the list's load-next callback to loadData(false) and loads
 * with reload set to true. Taps open a detail screen chosen by the activity's type. A result with
 * request code 1900 appends the returned activity.
 */
package in.renvalio.Yuki.app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.usepropeller.routable.Router;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.api.ExpertUserAPI;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.api.StatAPI;
import in.renvalio.Yuki.app.ActivityListAdapter;
import in.renvalio.Yuki.app.BaseFragment;
import in.renvalio.Yuki.app.EpCommentActivity;
import in.renvalio.Yuki.app.TopicActivity;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.Activity;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.Audio;
import in.renvalio.Yuki.data.Ep;
import in.renvalio.Yuki.data.EpComment;
import in.renvalio.Yuki.data.ExpertUser;
import in.renvalio.Yuki.data.Group;
import in.renvalio.Yuki.data.Picture;
import in.renvalio.Yuki.data.TimelinePost;
import in.renvalio.Yuki.data.Topic;
import in.renvalio.Yuki.event.ActivityRemoveEvent;
import in.renvalio.Yuki.misc.JSONUtil;
import in.renvalio.Yuki.view.PageListView;

import java.util.ArrayList;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public abstract class TimelineFragment extends BaseFragment {
    protected PageListView listView;

    protected StatAPI statAPI;
    protected ViewGroup view;

    protected ActivityListAdapter adapter;

    protected LayoutInflater layoutInflater;

    protected PullToRefreshLayout pullToRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        statAPI = RetrofitAdapter.getInstance().create(StatAPI.class);
        layoutInflater = inflater;
        // initView assigns listView and pullToRefreshLayout, so it must run before either is used
        // below.
        view = (ViewGroup) initView();

        // The adapter starts empty; rows arrive only through loadActivities in subclasses.
        adapter = new ActivityListAdapter(getActivity(), new ArrayList<Activity>());
        adapter.setDisplayFollowUserButton(this.isDisplayFollowUserButton());

        listView.enableFooterPadding();

        View headerView = getHeaderActionView();
        if (headerView != null) {
            // The header is added before setAdapter, which older ListView versions require.
            // Passing false makes the header row not selectable.
            listView.addHeaderView(headerView, null, false);
            adapter.notifyDataSetChanged();
        }
        listView.setAdapter(adapter);

        listView.setLoadNextListener(new PageListView.OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                loadData(false);
            }
        });

        // The first load is a full reload, so recommended users are fetched here when a subclass
        // enables them.
        loadData(true);
        return view;
    }

    /**
     * Removes the activity carried by the event from the adapter on the main thread.
     */
    public void onEventMainThread(ActivityRemoveEvent activityRemoveEvent) {
        adapter.remove(activityRemoveEvent.getActivity());
    }

    /**
     * No header by default. A subclass can override this to return a view, which onCreateView adds
     * once as a header row.
     */
    protected View getHeaderActionView() {
        return null;
    }

    /**
     * False by default, so loadData skips the recommended-user request unless a subclass overrides
     * this.
     */
    protected boolean shouldDisplayRecommendUser() {
        return false;
    }

    protected View initView() {
        View view = layoutInflater.inflate(R.layout.fragment_timeline, null);
        pullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.ptrLayout);
        setUpPullToRefreshLayout(pullToRefreshLayout);

        listView = (PageListView) view.findViewById(R.id.ptrList);

        listView.setOverscrollHeader(null);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        listView.setCacheColorHint(getResources().getColor(R.color.Transparent));

        // open the detail page that matches the activity type
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // A header row was added with a null data object, so tapping it yields null and
                // nothing opens.
                Activity timelineActivity = (Activity) adapterView.getAdapter().getItem(position);
                if (timelineActivity != null) {
                    // Each branch checks getType against one constant; any type not listed here
                    // makes the tap do nothing.
                    if (timelineActivity.getType() == Activity.TYPE_TIMELINE_POST) {
                        // The related object is cast to the class that matches the type, and the
                        // route is built from its id.
                        TimelinePost timelinePost = (TimelinePost) timelineActivity.getRelatedObject();
                        Router.sharedRouter().open("post/" + timelinePost.get_id());
                    } else if (timelineActivity.getType() == Activity.TYPE_USER_TOPIC) {
                        Topic topic = (Topic) timelineActivity.getRelatedObject();
                        Intent intent = new Intent(getActivity(), TopicActivity.class);
                        intent.putExtra("topicId", topic.get_id());
                        intent.putExtra("source", "timeline");
                        startActivity(intent);
                    } else if (timelineActivity.getType() == Activity.TYPE_USER_EP_COMMENT) {
                        EpComment epComment = (EpComment) timelineActivity.getRelatedObject();
                        Intent intent = new Intent(getActivity(), EpCommentActivity.class);
                        intent.putExtra("commentId", epComment.get_id());
                        intent.putExtra("source", "timeline");
                        startActivity(intent);
                    } else if (timelineActivity.getType() == Activity.TYPE_USER_PICTURE) {
                        // Pictures are converted with JSONUtil.toObject instead of cast; a null
                        // result skips navigation.
                        Picture picture = JSONUtil.toObject(timelineActivity.getRelatedObject(), Picture.class);
                        if (picture != null) {
                            Router.sharedRouter().open("picture/" + picture.get_id() + "?source=timeline");
                        }
                    } else if (timelineActivity.getType() == Activity.TYPE_USER_AUDIO) {
                        Audio audio = (Audio) timelineActivity.getRelatedObject();
                        if (audio != null) {
                            Router.sharedRouter().open("audio/" + audio.get_id());
                        }
                    } else if (timelineActivity.getType() == Activity.TYPE_USER_EPISODE) {
                        Ep ep = (Ep) timelineActivity.getRelatedObject();
                        if (ep != null) {
                            // 跳转到播剧详情
                            YukiApplication.getInstance().openOriginalEp(ep);
                        }
                    } else if (timelineActivity.getType() == Activity.TYPE_USER_JOIN_GROUP || timelineActivity.getType() == Activity.TYPE_USER_CREATE_GROUP) {
                        Group group = (Group) timelineActivity.getRelatedObject();
                        if (group != null) {
                            Router.sharedRouter().open("group/" + group.get_id());
                        }
                    } else if (timelineActivity.getType() == Activity.TYPE_USER_GAME_PROMOTION) {
                        // Both game types route by the activity's own id, not by its related
                        // object.
                        Router.sharedRouter().open("activity/" + timelineActivity.get_id());
                    } else if (timelineActivity.getType() == Activity.TYPE_USER_GAME_GIFT) {
                        Router.sharedRouter().open("activity/" + timelineActivity.get_id());
                    }
                }
            }
        });
        return view;
    }

    @Override
    protected void onRefreshStarted(View view) {
        // listView.loading() is called before the full reload starts.
        listView.loading();
        loadData(true);
    }

    /**
     * reload is true from onCreateView and refresh, and false from load-next. It is final so the
     * anonymous callbacks can pass the same flag on to loadActivities.
     */
    public void loadData(final boolean reload) {
        if (reload) {
            // Recommended users are fetched only on a full reload: three unfollowed users from
            // offset 0. Activities are then requested from the callback, after the users are set,
            // or without them when that request fails.
            if (shouldDisplayRecommendUser()) {
                ExpertUserAPI expertUserAPI = RetrofitAdapter.getInstance().create(ExpertUserAPI.class);
                expertUserAPI.getUnfollowed(0, 3, new SimpleApiListener<ExpertUser[]>(this) {
                    @Override
                    protected void onApiSuccess(ExpertUser[] data) {
                        // Users are stored before loadActivities runs, so the reloaded list can
                        // show them.
                        adapter.setUsers(data);
                        loadActivities(reload);
                    }

                    @Override
                    protected void onApiFailure(ApiErrorMessage error) {
                        loadActivities(reload);
                    }
                });
            } else {
                loadActivities(reload);
            }
        } else {
            loadActivities(reload);
        }
    }

    /**
     * Called with true to start over (create and refresh) and with false for the next page
     * (load-next).
     */
    protected abstract void loadActivities(boolean reload);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK is ignored.
        if (resultCode == android.app.Activity.RESULT_OK) {
            switch (requestCode) {
                // With RESULT_OK, the returned Intent's "activity" extra is added to the list as a
                // single-element array.
                case 1900:
                    Activity discussion = (Activity) data.getSerializableExtra("activity");
                    adapter.add(new Activity[]{discussion});
                    break;
            }
        }
    }

    /**
     * Read once in onCreateView to set the adapter's follow-button display.
     */
    protected abstract boolean isDisplayFollowUserButton();

    public void smoothScrollToTop() {
        // Position 0 is the header row when a subclass adds one, otherwise the first activity.
        listView.smoothScrollToPosition(0);
    }
}
