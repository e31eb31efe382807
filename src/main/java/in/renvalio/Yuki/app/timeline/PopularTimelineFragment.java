/*
 * Supplies a timeline of globally popular activities, twenty per page, by overriding the base
 * fragment's loading hook. The fragment registers as sticky on the default EventBus in onCreate
 * and unregisters in onDestroy. Each loaded page is added to the inherited adapter, or replaces
 * its contents on reload. The inherited list is then told whether more pages may follow, and the
 * pull-to-refresh layout that refreshing has ended.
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

public class PopularTimelineFragment extends TimelineFragment {

    private ActivityAPI activityAPI;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
    protected void loadActivities(final boolean reload) {
        // Later pages start at the number of items already shown: after two full pages of 20, the
        // next request starts at 40.
        int start = reload ? 0 : adapter.getCount();
        // Here the page size comes before the start, unlike the order in the subject API calls.
        activityAPI.findPopularGlobalActivities(
                20, start, Activity.getAllTypesInString(),
                new BaseApiListener<Activity[]>(this) {
                    @Override
                    protected void onApiSuccess(Activity[] activities) {
                        if (activities != null) {
                            if (reload) {
                                adapter.clear();
                            }
                            adapter.setDisplayPromotion(false);
                            adapter.add(activities);
                            // An empty page marks the end of the list, and any other page just
                            // ends the loading state.
                            if (activities.length == 0) {
                                listView.loadingMoreReachEnd();
                            } else {
                                listView.loadingMoreFinish();
                            }
                            pullToRefreshLayout.setRefreshComplete();
                        }
                    }

                    @Override
                    protected void onApiFailure(ApiErrorMessage message) {
                        // A failure still ends the pull-to-refresh indicator but leaves the list
                        // as it was.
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
        // Pairs with the sticky registration made in onCreate, so the bus stops holding this
        // fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public static TimelineFragment newInstance() {
        return new PopularTimelineFragment();
    }
}
