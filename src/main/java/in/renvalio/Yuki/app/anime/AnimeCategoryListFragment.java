package in.renvalio.Yuki.app.anime;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.BaseFragment;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.Yuki.view.ShareNaviTabs;

/**
 * Body of the anime category screen: two tabs, categories and albums, over a pager.
 */
public class AnimeCategoryListFragment extends BaseFragment {

    private ShareNaviTabs naviTabs;
    private ViewPager viewPager;
    private AnimeCategoryListAdapter pagerAdapter;

    public static AnimeCategoryListFragment newInstance() {
        return new AnimeCategoryListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_anime_category_list, container, false);
        naviTabs = (ShareNaviTabs) view.findViewById(R.id.navi);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);

        TrackUtil.trackPageView("anime.category");

        // The pages are nested fragments, so they belong to the child manager.
        pagerAdapter = new AnimeCategoryListAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // The third label is null, which hides the third tab.
        naviTabs.setTabs("分类", "专辑", null);
        naviTabs.setViewPager(viewPager);
        naviTabs.setPv("anime.category", "anime.album");
        return view;
    }
}
