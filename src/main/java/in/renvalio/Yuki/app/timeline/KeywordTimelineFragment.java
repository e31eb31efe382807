/*
 * Shows activities that match a search keyword, which is passed in the arguments by newInstance.
 * Pages of 20 are requested by offset and added to the adapter. Promotions are switched off both
 * when the view is built and on every response.
 */
package in.renvalio.Yuki.app.timeline;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.renvalio.Yuki.api.ActivityAPI;
import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.app.fragments.TimelineFragment;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.Activity;
import in.renvalio.Yuki.data.ApiErrorMessage;

public class KeywordTimelineFragment extends TimelineFragment {
    private String keyword;
    private ActivityAPI activityAPI;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects arguments set by newInstance, which stores the keyword under "keyword".
        this.keyword = getArguments().getString("keyword");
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
        // The offset is the number of items already held, or 0 on reset.
        int offset = reset ? 0 : adapter.getCount();
        // This method never clears the list, so each response is appended to what is already
        // shown.
        activityAPI.search(keyword, 20, offset, Activity.getAllTypesInString(), new BaseApiListener<Activity[]>(this) {
            @Override
            protected void onApiSuccess(Activity[] activities) {
                adapter.setDisplayPromotion(false);
                // The end of the list is decided by the value that add returns: when it is 0, no
                // more pages are requested.
                int addResult = adapter.add(activities);
                if (addResult == 0) {
                    listView.loadingMoreReachEnd();
                } else {
                    listView.loadingMoreFinish();
                }
                pullToRefreshLayout.setRefreshComplete();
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
        // Only delegates to the superclass.
        super.onDestroyView();
    }

    public static TimelineFragment newInstance(String key) {
        Bundle bundle = new Bundle();
        bundle.putString("keyword", key);
        TimelineFragment fragment = new KeywordTimelineFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
