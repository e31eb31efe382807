/*
 * Shows popular timeline posts and topics to someone who is not signed in, with a bar button that
 * opens the login reminder. onCreateView binds the views, attaches a new presenter, and wires the
 * adapter and listeners. It then asks for the first page, and the presenter hands each page back
 * through showActivities. Paging asks for more from the adapter's current size. Pull to refresh
 * and the first load both restart from offset zero. While started, the fragment listens on the
 * default EventBus and scrolls back to the top when the timeline tab is chosen again.
 */
package in.renvalio.Yuki.app.timeline;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.usepropeller.routable.Router;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.BaseFragment;
import in.renvalio.Yuki.app.TopicActivity;
import in.renvalio.Yuki.data.Activity;
import in.renvalio.Yuki.data.TimelinePost;
import in.renvalio.Yuki.data.Topic;
import in.renvalio.Yuki.event.CheckCheckedTabEvent;
import in.renvalio.Yuki.view.LoginReminderWindow;
import in.renvalio.Yuki.view.PageListView;
import in.renvalio.Yuki.view.ShareNaviBar;

import java.util.ArrayList;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class TimelineLoginPromptFragment extends BaseFragment {

    @Bind(R.id.navi)
    ShareNaviBar naviBar;

    @Bind(R.id.ptrLayout)
    PullToRefreshLayout pullToRefreshLayout;
    @Bind(R.id.listView)
    PageListView listView;

    /**
     * A new presenter is made in every onCreateView and detached in onDestroyView, so API answers
     * that arrive after the view is gone find a null view and do nothing.
     */
    private TimelineLoginPromptPresenter presenter;

    private ActivityListAdapterWithLoginPrompt adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_timeline_login_prompt, container, false);
        ButterKnife.bind(this, view);
        presenter = new TimelineLoginPromptPresenter();
        // The view must be attached before presenter.load below, because the presenter drops
        // results while its view is null.
        presenter.onTakeView(this);
        naviBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginReminderWindow.init(TimelineLoginPromptFragment.this.getActivity())
                    .show("登录");
            }
        });
        setUpPullToRefreshLayout(pullToRefreshLayout);
        adapter = new ActivityListAdapterWithLoginPrompt(getActivity(), new ArrayList<Activity>());
        listView.enableFooterPadding();
        listView.setAdapter(adapter);
        listView.setLoadNextListener(new PageListView.OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                // The adapter's item count is used as the server offset, so with 20 items listed
                // the next request starts at 20. Passing false keeps the items already shown.
                presenter.loadActivities(adapter.getCount(), false);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Activity activity = (Activity) parent.getAdapter()
                        .getItem(position);
                // Null items and any type other than the two handled below are ignored. These are
                // the same two types the presenter asks the server for.
                if (activity != null) {
                    if (activity.getType() == Activity.TYPE_TIMELINE_POST) {
                        TimelinePost post = (TimelinePost) activity
                                .getRelatedObject();
                        // Posts open through the shared Router with a path made of "post/" and the
                        // post id.
                        Router.sharedRouter().open(
                                "post/" + post.get_id());
                    } else if (activity.getType() == Activity.TYPE_USER_TOPIC) {
                        Topic topic = (Topic) activity.getRelatedObject();
                        // Topics open TopicActivity directly, carrying the topic id and "timeline"
                        // as the source.
                        Intent intent = new Intent(getActivity(), TopicActivity.class);
                        intent.putExtra("topicId", topic.get_id());
                        intent.putExtra("source", "timeline");
                        startActivity(intent);
                    }
                }
            }

        });
        presenter.load(true);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching makes pending API callbacks skip the fragment instead of touching views of a
        // torn-down layout.
        presenter.onTakeView(null);
    }

    @Override
    protected void onRefreshStarted(View view) {
        // Pull to refresh reloads from offset zero. showActivities then clears the old items and
        // ends the refresh indicator.
        presenter.load(true);
    }

    /**
     * Called by the presenter with each page. With reload the old items are cleared first. An
     * empty page tells the list it has reached its end. Any other page tells the list that this
     * load finished.
     */
    public void showActivities(Activity[] activities, boolean reload) {
        if (reload) {
            adapter.clear();
        }
        adapter.setDisplayPromotion(true);
        adapter.add(activities);
        pullToRefreshLayout.setRefreshComplete();
        if (activities.length == 0) {
            listView.loadingMoreReachEnd();
        } else {
            listView.loadingMoreFinish();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop means tab events are received only
        // while the fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread. Only an event for the timeline tab scrolls the list.
     */
    public void onEventMainThread(CheckCheckedTabEvent event) {
        if (event.isTimeline()) {
            smoothScrollToTop();
        }
    }

    private void smoothScrollToTop() {
        listView.smoothScrollToPosition(0);
    }

    /**
     * Takes no arguments. TimelineTabFragment adds it to its login container when there is no
     * current user.
     */
    public static TimelineLoginPromptFragment newInstance() {
        return new TimelineLoginPromptFragment();
    }

}
