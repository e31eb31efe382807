/*
 * Activity that shows two rank-list pages in a ViewPager with tabs on top and records a page view
 * when it opens. The tabs are tied to the pager after the adapter is set, so the tabs can read its
 * pages.
 */
package in.renvalio.Yuki.app.anime;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.Yuki.view.ShareNaviTabs;

public class AnimeStudioRelatedRankListActivity extends BaseActivity {

    @Bind(R.id.navi)
    ShareNaviTabs naviTabs;

    @Bind(R.id.viewPager)
    ViewPager viewPager;

    private AnimeStudioRelatedRankListPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anime_studio_related_rank_list);
        // The binding must follow setContentView, because the ids are looked up in the inflated
        // layout.
        ButterKnife.bind(this);

        TrackUtil.trackPageView("anime.studio_related.rank.seven");

        pagerAdapter = new AnimeStudioRelatedRankListPagerAdapter(getSupportFragmentManager());

        viewPager.setAdapter(pagerAdapter);
        // The pager already has its adapter, so the tabs can build one tab per page.
        naviTabs.setViewPager(viewPager);
        // Gives the tabs one tracking key per page. The first key matches the one recorded on open
        // above.
        naviTabs.setPv("anime.studio_related.rank.seven", "anime.studio_related.rank.thirty");
    }

}
