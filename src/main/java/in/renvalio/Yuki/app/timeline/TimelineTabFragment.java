/*
 * Hosts the timeline as three swipeable pages under a tab bar. When nobody is signed in, it covers
 * them with the login prompt fragment. onCreateView reads the reload flag that newInstance stores
 * in the arguments, builds the pager and its adapter, makes the tab bar's right button open the
 * post-writing screen, and then checks whether someone is signed in. Login and logout events from
 * EventBus switch between the prompt and the pages. Choosing the timeline tab again scrolls the
 * current page to the top.
 */
package in.renvalio.Yuki.app.timeline;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.BaseFragment;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.event.CheckCheckedTabEvent;
import in.renvalio.Yuki.event.UserLoginEvent;
import in.renvalio.Yuki.event.UserLogoutEvent;
import in.renvalio.Yuki.view.ShareNaviTabs;

import java.lang.reflect.Field;

public class TimelineTabFragment extends BaseFragment {

    @Bind(R.id.navi)
    ShareNaviTabs naviTabs;

    @Bind(R.id.viewPager)
    ViewPager viewPager;

    private TimelinePageAdapter adapter;
    private View view;

    private boolean reload;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needs the arguments bundle that newInstance sets. The flag is false when it is missing
        // from that bundle.
        reload = getArguments().getBoolean("reload", false);
        view = inflater.inflate(R.layout.fragment_timeline_tab, container, false);
        ButterKnife.bind(this, view);
        naviTabs.setViewPager(viewPager);
        // The three names line up with the adapter's followed, popular and newest pages, in that
        // order.
        naviTabs.setPv("timeline.followed", "timeline.popular", "timeline.newest");
        adapter = new TimelinePageAdapter(getChildFragmentManager(), reload);
        viewPager.setAdapter(adapter);
        // A limit of 2 keeps both neighbours of the current page alive, so with three pages none
        // is destroyed while swiping.
        viewPager.setOffscreenPageLimit(2);

        naviTabs.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity().getApplicationContext(), PostTimelineActivity.class);
                startActivity(intent);
            }
        });

        showLoginPromptViewIfNeed();
        return view;
    }

    private void showLoginPromptViewIfNeed(){
        // Acts only when there is no current user. When someone is signed in, the layout stays as
        // it was inflated.
        if(DataReader.getInstance().getCurrentUser() == null){
            view.findViewById(R.id.loginFragment).setVisibility(View.VISIBLE);
            FragmentManager fm = getChildFragmentManager();

            // The child manager may already hold a prompt, for example after logging out again
            // once a prompt was added earlier, so no second copy is added.
            if (fm.findFragmentById(R.id.loginFragment) == null) {
                TimelineLoginPromptFragment fragment = TimelineLoginPromptFragment.newInstance();
                // Allows the add even after the state has been saved, for instance from a replayed
                // sticky event. The transaction may then be lost if the state is restored.
                fm.beginTransaction().add(R.id.loginFragment, fragment).commitAllowingStateLoss();
            }
            // INVISIBLE rather than GONE keeps the pager laid out beneath the prompt.
            viewPager.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Hides the prompt container but leaves the prompt fragment added, so a later logout shows it
     * again instead of adding a new one.
     */
    private void hideLoginPromptView(){
        view.findViewById(R.id.loginFragment).setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);
    }

    public static TimelineTabFragment newInstance(boolean reload) {
        TimelineTabFragment f = new TimelineTabFragment();
        Bundle bdl = new Bundle();
        bdl.putBoolean("reload", reload);
        f.setArguments(bdl);
        return f;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Reset the support library's private child fragment manager field
        try {
            // If the support Fragment lacks this field, the exception is rethrown unchecked and
            // detach fails.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // A sticky logout event posted while the fragment was stopped is delivered here when it
        // starts again.
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    public void onStop(){
        super.onStop();
        EventBus.getDefault().unregister(TimelineTabFragment.this);
    }

    public void onEventMainThread(CheckCheckedTabEvent event) {
        if (event.isTimeline() && adapter != null) {
            // Only the page now on screen scrolls. The adapter stays null until onCreateView has
            // run.
            adapter.smoothScrollToTop(viewPager.getCurrentItem());
        }
    }

    public void onEventMainThread(UserLoginEvent userLoginEvent) {
        // Shows the pages without checking the current user again.
        hideLoginPromptView();
    }

    public void onEventMainThread(UserLogoutEvent userLogoutEvent) {
        showLoginPromptViewIfNeed();
        // Removing the sticky event after handling it stops the next registerSticky in onStart
        // from replaying this logout.
        EventBus.getDefault().removeStickyEvent(userLogoutEvent);
    }

}
