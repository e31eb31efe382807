package in.renvalio.Yuki.app.welcome;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.BaseFragment;
import in.renvalio.Yuki.app.intro.IntroViewPagerAdapter;
import in.renvalio.Yuki.event.IntroCloseEvent;
import in.renvalio.Yuki.event.IntroNextEvent;

/**
 * The pages shown once after an install or upgrade: the intro pages, whose buttons move on or close.
 * Closing tells the hosting activity that the welcome pages have ended.
 */
public class WelcomePageFragment extends BaseFragment {

    public interface WelcomePageReachEndCallback {
        void onWelcomePageReachEnd();
    }

    private ViewPager viewPager;

    public static WelcomePageFragment newInstance() {
        return new WelcomePageFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_welcome_page, container, false);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        viewPager.setAdapter(new IntroViewPagerAdapter(getChildFragmentManager()));
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(IntroNextEvent event) {
        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
    }

    public void onEventMainThread(IntroCloseEvent event) {
        Activity activity = getActivity();
        if (activity instanceof WelcomePageReachEndCallback) {
            ((WelcomePageReachEndCallback) activity).onWelcomePageReachEnd();
        }
    }
}
