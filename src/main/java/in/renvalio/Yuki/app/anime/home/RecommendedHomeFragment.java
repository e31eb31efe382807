/*
 * Loads the recommended channels, each with up to four episodes, and shows them in a
 * pull-to-refresh list with a fixed footer. The same page-view key goes to the adapter and to the
 * footer. loadChannels runs on creation and on every pull, and its reply replaces all rows. While
 * the fragment is started it listens on the EventBus, where a slide-menu visibility event stops
 * the refresh indicator. smoothScrollToTop lets the owner scroll the list back up.
 */
package in.renvalio.Yuki.app.anime.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.api.ChannelAPI;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.app.BaseFragment;
import in.renvalio.Yuki.app.ep.EpChannelListAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.Channel;
import in.renvalio.Yuki.event.SlideMenuVisibleEvent;
import in.renvalio.Yuki.view.home.HomeRecommandFooter;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

/**
 * Recommended tab of the home screen: one section of four episodes per recommended channel, with
 * the all-categories button as the list footer.
 */
public class RecommendedHomeFragment extends BaseFragment {

    /**
     * Each channel section has four episode slots.
     */
    private static final int EP_LIMIT = 4;

    private PullToRefreshLayout ptrLayout;
    private ListView listView;
    private EpChannelListAdapter adapter;
    private HomeRecommandFooter footerView;
    /**
     * Page-view key shared by the adapter and the footer.
     */
    private String pv = "home.recommended";

    public static RecommendedHomeFragment newInstance() {
        return new RecommendedHomeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recommended_home, container, false);
        ptrLayout = (PullToRefreshLayout) view.findViewById(R.id.ptrLayout);
        listView = (ListView) view.findViewById(R.id.listView);
        setUpPullToRefreshLayout(ptrLayout);

        adapter = new EpChannelListAdapter(getActivity());
        adapter.setPv(pv);

        // Built before the adapter is set. addFooterView then adds it with no data and marks it as
        // not selectable.
        footerView = new HomeRecommandFooter(getActivity());
        footerView.setPv(pv);
        // The footer goes in before setAdapter, which older ListView versions require.
        listView.addFooterView(footerView, null, false);
        listView.setAdapter(adapter);

        loadChannels();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and removed in onStop, so events arrive only while the fragment is
        // started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread. It only ends the refresh indicator and leaves the
     * rows alone.
     */
    public void onEventMainThread(SlideMenuVisibleEvent event) {
        ptrLayout.setRefreshComplete();
    }

    @Override
    protected void onRefreshStarted(View view) {
        loadChannels();
    }

    /**
     * The whole channel list comes in one reply and replaces the rows; a failure keeps them.
     */
    private void loadChannels() {
        // EP_LIMIT is the only parameter. There is no offset, so every call fetches the whole
        // list.
        RetrofitAdapter.getInstance().create(ChannelAPI.class).findAllRecommendedChannels(EP_LIMIT,
                new BaseApiListener<Channel[]>(this) {
                    @Override
                    protected void onApiSuccess(Channel[] channels) {
                        ptrLayout.setRefreshComplete();
                        // Rows are replaced only when a list arrives; a null reply keeps the
                        // current rows.
                        if (channels != null) {
                            adapter.clear();
                            adapter.add(channels);
                        }
                    }

                    @Override
                    protected void onApiFailure(ApiErrorMessage error) {
                        ptrLayout.setRefreshComplete();
                    }
                });
    }

    public void smoothScrollToTop() {
        // Position 0 is the first channel row.
        listView.smoothScrollToPosition(0);
    }
}
