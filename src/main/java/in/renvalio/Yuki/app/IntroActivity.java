package in.renvalio.Yuki.app;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.intro.IntroViewPagerAdapter;
import in.renvalio.Yuki.event.IntroCloseEvent;
import in.renvalio.Yuki.event.IntroNextEvent;

/**
 * Hosts the intro pages. The pages post IntroNextEvent and IntroCloseEvent; this screen moves to
 * the next page, or finishes on a close or when there is no next page.
 */
public class IntroActivity extends BaseActivity {

    private ViewPager viewPager;
    private IntroViewPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        adapter = new IntroViewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(IntroNextEvent event) {
        int next = viewPager.getCurrentItem() + 1;
        if (next < adapter.getCount()) {
            viewPager.setCurrentItem(next, true);
        } else {
            finish();
        }
    }

    public void onEventMainThread(IntroCloseEvent event) {
        finish();
    }
}
