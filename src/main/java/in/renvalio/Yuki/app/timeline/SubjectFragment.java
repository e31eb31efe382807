/*
 * Shows the activity timeline of one subject, which it reads from the "subject" argument, and
 * reuses the list, adapter and pull-to-refresh layout of its parent timeline fragment. A reload
 * first fetches the subject's sticked activities and marks each one as sticked. It then passes
 * them to a shared page loader, which puts them in front of the first page of regular activities.
 * Later pages skip the sticked request. stickedCount tracks how many sticked items sit at the head
 * of the adapter, so that paging offsets count regular activities only.
 */
package in.renvalio.Yuki.app.timeline;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.api.SubjectAPI;
import in.renvalio.Yuki.app.fragments.TimelineFragment;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.Activity;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.Subject;

public class SubjectFragment extends TimelineFragment {
    private Subject subject;
    private SubjectAPI api;
    /**
     * Number of sticked activities placed at the head of the adapter by the last reload that found
     * any; reset to zero whenever a first page is loaded.
     */
    private int stickedCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs arguments that carry a serializable "subject", as newInstance provides them.
        subject = (Subject) getArguments().getSerializable("subject");
        api = RetrofitAdapter.getInstance().create(SubjectAPI.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Promotion is switched off here for the first layout, and again each time a page is
        // added.
        adapter.setDisplayPromotion(false);
        return rootView;
    }

    @Override
    protected boolean isDisplayFollowUserButton() {
        return true;
    }

    /**
     * Example: if the adapter holds 3 sticked and 20 regular activities, the next page is
     * requested from offset 23 - 3 = 20.
     */
    @Override
    protected void loadActivities(final boolean reload) {
        // A reload starts at 0. Paging continues from the number of items the adapter already
        // holds, less the sticked ones.
        int offset = reload ? 0 : adapter.getCount() - stickedCount;
        if (reload) {
            // Sticked activities are requested only on reload. If that request fails, the first
            // page still loads without them, so the timeline never depends on the sticked call
            // succeeding.
            api.getStickedActivities(subject.get_id(), Activity.getSubjectTypesInString(), new SimpleApiListener<Activity[]>(this) {
                @Override
                protected void onApiSuccess(Activity[] result) {
                    // A null result is still passed on; the page loader treats null or empty
                    // sticked arrays as having no sticked items.
                    if (result != null) {
                        for (Activity activity : result) {
                            activity.setSticked(true);
                        }
                    }
                    loadActivitiesList(offset, result);
                }

                @Override
                protected void onApiFailure(ApiErrorMessage error) {
                    loadActivitiesList(offset, null);
                }
            });
        } else {
            loadActivitiesList(offset, null);
        }
    }

    /**
     * Requests 20 activities starting at offset. When offset is 0 the adapter and stickedCount are
     * reset before adding, so a reload replaces the list instead of appending to it. Sticked items
     * are merged only when the page itself is non-null. Example: 2 sticked plus 20 regular become
     * one 22-item array, and stickedCount becomes 2. If the adapter reports that it added nothing,
     * the list is marked as having reached its end; otherwise it may load more.
     */
    private void loadActivitiesList(final int offset, final Activity[] stickedActivities) {
        api.getActivities(subject.get_id(), Activity.getSubjectTypesInString(), offset, 20, new BaseApiListener<Activity[]>(this) {
            @Override
            protected void onApiSuccess(Activity[] activities) {
                if (offset == 0) {
                    adapter.clear();
                    stickedCount = 0;
                }
                // sticked activities go in front of the regular ones
                if (stickedActivities != null && stickedActivities.length > 0 && activities != null) {
                    // The sticked items are copied first and the page after them, so the sticked
                    // ones end up at the top of the list.
                    Activity[] newActivities = new Activity[stickedActivities.length + activities.length];
                    System.arraycopy(stickedActivities, 0, newActivities, 0, stickedActivities.length);
                    System.arraycopy(activities, 0, newActivities, stickedActivities.length, activities.length);
                    activities = newActivities;
                    stickedCount = stickedActivities.length;
                }
                adapter.setDisplayPromotion(false);
                int newActivitiesCount = adapter.add(activities);
                if (newActivitiesCount == 0) {
                    listView.loadingMoreReachEnd();
                } else {
                    listView.loadingMoreFinish();
                }
                // The refresh indicator is closed on both success and failure, so a failed request
                // never leaves it spinning.
                pullToRefreshLayout.setRefreshComplete();
            }

            @Override
            protected void onApiFailure(ApiErrorMessage error) {
                pullToRefreshLayout.setRefreshComplete();
            }
        });
    }

    @Override
    protected View getHeaderActionView() {
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Packs the subject under the same "subject" key that onCreate reads back.
     */
    public static TimelineFragment newInstance(Subject subject) {
        Bundle args = new Bundle();
        args.putSerializable("subject", subject);
        SubjectFragment fragment = new SubjectFragment();
        fragment.setArguments(args);
        return fragment;
    }

}
