/*
 * Shows the newest activities from everyone, paged by offset in pages of 20, with promotions
 * turned off. The fragment registers for sticky EventBus events in onCreate and unregisters in
 * onDestroy. A login event reloads the list from the start, and the slide-menu event ends the
 * refresh indicator. The API client is created in onCreateView and used by every load.
 */
package in.renvalio.Yuki.app.timeline;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.api.ActivityAPI;
import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.app.fragments.TimelineFragment;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.Activity;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.event.SlideMenuVisibleEvent;
import in.renvalio.Yuki.event.UserLoginEvent;

public class NewestTimelineFragment extends TimelineFragment {
    private ActivityAPI activityAPI;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sticky registration delivers the latest sticky events immediately, including a login
        // that happened before this fragment was created.
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activityAPI = RetrofitAdapter.getInstance().create(ActivityAPI.class);
        View view = super.onCreateView(inflater, container, savedInstanceState);
        adapter.setDisplayPromotion(false);
        return view;
    }

    @Override
    protected boolean isDisplayFollowUserButton() {
        return true;
    }

    @Override
    protected void loadActivities(boolean reset) {
        // Offset is 0 on reset; otherwise it is the number of items already held. For example,
        // with 40 items the next page starts at 40.
        int offset = reset ? 0 : adapter.getCount();
        activityAPI.findGlobalActivities(20, offset, Activity.getAllTypesInString(), new BaseApiListener<Activity[]>(this) {
            @Override
            protected void onApiSuccess(Activity[] activities) {
                if (activities != null) {
                    // The list is cleared only after a successful response, so a failed refresh
                    // keeps the current items.
                    if (reset) {
                        adapter.clear();
                    }
                    adapter.setDisplayPromotion(false);
                    adapter.add(activities);
                    // An empty page marks the end of the list; any other page allows loading more.
                    if (activities.length == 0) {
                        listView.loadingMoreReachEnd();
                    } else {
                        listView.loadingMoreFinish();
                    }
                    pullToRefreshLayout.setRefreshComplete();
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage errorMessage) {
                // Failure only stops the refresh indicator.
                pullToRefreshLayout.setRefreshComplete();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEventMainThread(UserLoginEvent event) {
        // Every login reloads the timeline from the start.
        loadActivities(true);
    }

    public void onEventMainThread(SlideMenuVisibleEvent event) {
        pullToRefreshLayout.setRefreshComplete();
    }

    public static TimelineFragment newInstance() {
        return new NewestTimelineFragment();
    }

    /**
     * Stores refreshFirst in the arguments under "forceUpdate".
     */
    public static TimelineFragment newInstance(boolean refreshFirst) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("forceUpdate", refreshFirst);
        TimelineFragment fragment = new NewestTimelineFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
