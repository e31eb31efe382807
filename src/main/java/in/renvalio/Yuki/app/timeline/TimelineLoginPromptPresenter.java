/*
 * Fetches pages of popular global activities for the login prompt fragment and hands them back to
 * it. The fragment attaches itself with onTakeView and detaches by passing null. Every callback
 * checks the view first, so results that arrive after detaching are dropped. load always starts
 * from offset zero, while loadActivities also serves paging from any offset.
 */
package in.renvalio.Yuki.app.timeline;

import android.support.annotation.Nullable;

import in.renvalio.Yuki.api.ActivityAPI;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.app.Presenter;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.Activity;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.misc.StringUtil;

class TimelineLoginPromptPresenter implements Presenter<TimelineLoginPromptFragment> {

    @Nullable
    TimelineLoginPromptFragment view;
    private ActivityAPI api = RetrofitAdapter.getInstance().create(ActivityAPI.class);

    @Override
    public void onTakeView(TimelineLoginPromptFragment timelineLoginPromptFragment) {
        view = timelineLoginPromptFragment;
    }

    @Override
    public void load(boolean reload) {
        loadActivities(0, reload);
    }

    /**
     * Asks for 20 activities starting at offset. reload is captured for the callback and decides
     * whether the fragment clears its list before adding the page.
     */
    public void loadActivities(int offset, final boolean reload){
        // Asks only for types 10010 and 10002, the two the fragment can open; a failure ends the
        // refresh and hides the loading footer, and leaves the list as it is.
        api.findPopularGlobalActivities(20, offset,
                StringUtil.implode(",", Activity.TYPE_TIMELINE_POST, Activity.TYPE_USER_TOPIC),
                new SimpleApiListener<Activity[]>() {
                    @Override
                    protected void onApiSuccess(Activity[] activities) {
                        // A null body is dropped without calling the fragment.
                        if (view != null && activities != null) {
                            view.showActivities(activities, reload);
                        }
                    }

                    @Override
                    protected void onApiFailure(ApiErrorMessage error) {
                        if (view != null) {
                            // Reaches the fragment's bound fields directly, which compiles because
                            // both classes share a package.
                            view.pullToRefreshLayout.setRefreshComplete();
                            view.listView.hideLoadingFooter();
                        }
                    }
                });
    }

}
