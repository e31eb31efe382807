/*
 * Shows episode rankings on two pages. After the layout is set and the views are bound, it builds
 * a pager adapter with the "cIds" string from the launching intent and attaches it to the pager.
 * It then ties the tab bar to that pager with one page-view tag per tab.
 */
package in.renvalio.Yuki.app.ep;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.Yuki.view.ShareNaviTabs;

public class EpRankListActivity extends BaseActivity {
    private EpRankListPagerAdapter pagerAdapter;
    @Bind(R.id.viewPager)
    ViewPager viewPager;
    @Bind(R.id.navi)
    ShareNaviTabs naviTabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ep_rank_list);
        // viewPager and naviTabs stay null until this bind, so it must come before the lines that
        // use them.
        ButterKnife.bind(this);
        TrackUtil.trackPageView("ep.rank.seven");

        pagerAdapter = new EpRankListPagerAdapter(getSupportFragmentManager());
        // Fragments are created inside getItem and read cIds at that moment, so cIds must be set
        // before setAdapter asks for the first pages.
        pagerAdapter.setcIds(getIntent().getStringExtra("cIds"));
        viewPager.setAdapter(pagerAdapter);
        naviTabs.setViewPager(viewPager);
        // One tag per tab, in page order: "seven" for page 0 and "thirty" for page 1.
        naviTabs.setPv("ep.rank.seven", "ep.rank.thirty");
    }
}
