/*
 * Shows the timeline of activities from followed users, topped by a feature banner and by pinned
 * recommended activities. onCreate creates the API client, requests the banner and registers for
 * sticky EventBus events. loadActivities pages through results using the adapter's count. A reset
 * clears the list and also fetches pinned activities, and each pinned activity is inserted only
 * the first time it is seen, tracked in SharedPreferences. Event handlers insert newly posted
 * activities at the top, reload after login and end the refresh indicator when the slide menu
 * appears.
 */
package in.renvalio.Yuki.app.timeline;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.api.ActivityAPI;
import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.api.ConfigAPI;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.app.fragments.TimelineFragment;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.Activity;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.FeatureBanner;
import in.renvalio.Yuki.event.NewActivityEvent;
import in.renvalio.Yuki.event.SlideMenuVisibleEvent;
import in.renvalio.Yuki.event.UserLoginEvent;
import in.renvalio.Yuki.view.BannerScrollView;

import io.vov.vitamio.utils.Log;

public class FollowedTimelineFragment extends TimelineFragment {
    /**
     * Created in onCreate and shared by loadActivities and loadRecommendedActivity.
     */
    private ActivityAPI activityAPI;
    /**
     * Created lazily by getHeaderActionView and kept hidden until a banner loads.
     */
    private BannerScrollView bannerScrollView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityAPI = RetrofitAdapter.getInstance().create(ActivityAPI.class);
        // This can run before any view exists; the success callback checks view and drops the
        // result if there is none.
        loadBanner();
        // Sticky registration delivers the latest sticky events at once, so an event posted before
        // this fragment existed still reaches its handlers.
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    protected void loadActivities(boolean reset) {
        // A reset requests from the start. Otherwise the cursor is one less than the number of
        // items held: with 20 items the cursor is 19, and with 0 items it stays 0.
        int offset = reset ? 0 : adapter.getCount();
        int cursor = (offset > 0) ? (offset - 1) : offset;
        // Requests pages of 20 activities of all types.
        activityAPI.findFollowedGlobalActivities(20, cursor, Activity.getAllTypesInString(), new BaseApiListener<Activity[]>(this) {
            @Override
            protected void onApiSuccess(Activity[] activities) {
                // A null body leaves both the list and the refresh indicator untouched.
                if (activities != null) {
                    // The list is cleared only when a response arrives, so a failed refresh keeps
                    // the old items. Recommended items are fetched only on reset, as a separate
                    // request, after the clear, so that it cannot remove them.
                    if (reset) {
                        adapter.clear();
                        loadRecommendedActivity();
                    }
                    adapter.add(activities);
                    // Promotions are enabled on this timeline, while the other timelines disable
                    // them.
                    adapter.setDisplayPromotion(true);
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
                // Failure only stops the refresh indicator, and the current items stay.
                pullToRefreshLayout.setRefreshComplete();
            }
        });
    }

    @Override
    protected void onRefreshStarted(View view) {
        super.onRefreshStarted(view);
        // A pull-to-refresh also reloads the banner, besides whatever the superclass refreshes.
        loadBanner();
    }

    private void loadBanner() {
        ConfigAPI configAPI = RetrofitAdapter.getInstance().create(ConfigAPI.class);
        configAPI.loadTopFeature("timeline_banner", new SimpleApiListener<FeatureBanner>() {
            @Override
            protected void onApiSuccess(FeatureBanner featureBanner) {
                if (view != null && featureBanner != null && featureBanner.getTimeline_banner() != null) {
                    bannerScrollView.setUp(featureBanner.getTimeline_banner(), 3);
                    bannerScrollView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage errorMessage) {
                // A banner failure is only logged, so the banner keeps its previous state.
                Log.d("smhjsw", errorMessage);
            }
        });
    }

    @Override
    protected boolean shouldDisplayRecommendUser() {
        return true;
    }

    @Override
    protected View getHeaderActionView() {
        // Returns the same instance on every call, created hidden on first use.
        if (bannerScrollView == null) {
            bannerScrollView = new BannerScrollView(getActivity());
            bannerScrollView.setVisibility(View.GONE);
        }
        return bannerScrollView;
    }

    /**
     * Each pinned activity not already shown is flagged as recommended and inserted at position 0.
     * Because each one goes to the top in turn, a response [A, B] ends up as B, A above the
     * timeline.
     */
    private void loadRecommendedActivity() {
        activityAPI.getSticked(Activity.getAllTypesInString(), new SimpleApiListener<Activity[]>(this) {
            @Override
            protected void onApiSuccess(Activity[] activities) {
                if (activities != null) {
                    for (Activity activity : activities) {
                        if (!isAlreadyDisplayed(activity)) {
                            activity.setRecommended(true);
                            adapter.add(0, activity);
                        }
                    }
                }
            }
        });
    }

    /**
     * Reads the activity's flag and sets it in the same call, so the first call for an id returns
     * false and every later call returns true. A null activity, or a fragment with no host
     * activity, returns true, so nothing is inserted.
     */
    private boolean isAlreadyDisplayed(Activity activity) {
        boolean result = true;
        if (activity != null && getActivity() != null) {
            String key = getActivityDisplayedKey(activity);
            SharedPreferences sharedPreferences = getActivity().getPreferences(Context.MODE_PRIVATE);
            result = sharedPreferences.getBoolean(key, false);
            if (!result) {
                sharedPreferences.edit().putBoolean(key, true).apply();
            }
        }
        return result;
    }

    /**
     * Builds a key from the activity's id; for example, id 42 gives "Stick_Activity_Displayed_42".
     */
    private String getActivityDisplayedKey(Activity activity) {
        return "Stick_Activity_Displayed_" + activity.get_id();
    }

    @Override
    protected boolean isDisplayFollowUserButton() {
        return false;
    }

    @Override
    public void onDestroy() {
        // Matches the registration done in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Inserts the new activity at the top, then removes the sticky event so that a later
     * registration does not insert it again.
     */
    public void onEventMainThread(NewActivityEvent event) {
        if (event.getActivity() != null) {
            adapter.add(0, event.getActivity());
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    /**
     * A login delivered at registration, before the view exists, is left to the view's first load,
     * so that two resets do not overlap.
     */
    public void onEventMainThread(UserLoginEvent event) {
        if (adapter != null) {
            loadActivities(true);
        }
    }

    /**
     * Ends a pending refresh animation once the slide menu is shown.
     */
    public void onEventMainThread(SlideMenuVisibleEvent event) {
        pullToRefreshLayout.setRefreshComplete();
    }

    public static TimelineFragment newInstance() {
        return new FollowedTimelineFragment();
    }

    /**
     * Stores refreshFirst in the arguments under "forceUpdate".
     */
    public static TimelineFragment newInstance(boolean refreshFirst) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("forceUpdate", refreshFirst);
        TimelineFragment fragment = new FollowedTimelineFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
