/*
 * Shows results for one keyword in three swipeable pages, anime, picture and board, under a tab
 * bar whose order matches the pages. The keyword and search type come from the starting intent,
 * and the type picks the first page through a small type-to-position map. Tab clicks move the
 * pager and page changes report back, so both paths end in updateTabBar, which recolors the tabs
 * and moves the underline.
 */
package in.renvalio.Yuki.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.anime.AnimeListFragment;
import in.renvalio.Yuki.app.picture.BoardListFragment;
import in.renvalio.Yuki.app.picture.PictureListFragment;
import in.renvalio.Yuki.misc.ScreenUtil;
import in.renvalio.Yuki.view.ShareNaviBar;

import java.util.ArrayList;
import java.util.List;

public class SearchResultActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private String keyword;
    private int searchType;
    private TextView animeTab;
    private TextView pictureTab;
    private TextView boardTab;
    private ViewPager viewPager;
    private ShareNaviBar naviBar;
    private View underlineView;
    private List<TextView> tabs = new ArrayList<TextView>(4);
    /**
     * Maps SearchFragment type codes to pager positions.
     */
    private SparseIntArray searchTypePostionMapping;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        keyword = getIntent().getStringExtra("keyword");
        // A missing type extra opens the anime page.
        searchType = getIntent().getIntExtra("searchType", SearchFragment.SEARCH_TYPE_ANIME);
        initSearchTypePositionMapping();
        initView();
    }

    private void initSearchTypePositionMapping() {
        searchTypePostionMapping = new SparseIntArray(3);
        searchTypePostionMapping.append(SearchFragment.SEARCH_TYPE_ANIME, 0);
        searchTypePostionMapping.append(SearchFragment.SEARCH_TYPE_PICTURE, 1);
        searchTypePostionMapping.append(SearchFragment.SEARCH_TYPE_BOARD, 2);
    }

    private void initView() {
        naviBar = (ShareNaviBar) findViewById(R.id.navi);
        naviBar.setTitle(keyword);
        naviBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        animeTab = (TextView) findViewById(R.id.animeTab);
        pictureTab = (TextView) findViewById(R.id.pictureTab);
        boardTab = (TextView) findViewById(R.id.boardTab);
        tabs.add(animeTab);
        tabs.add(pictureTab);
        tabs.add(boardTab);
        animeTab.setOnClickListener(this);
        pictureTab.setOnClickListener(this);
        boardTab.setOnClickListener(this);
        underlineView = findViewById(R.id.underlineView);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new SearchResultPagerAdapter(getSupportFragmentManager()));
        viewPager.setOnPageChangeListener(this);
        // SparseIntArray.get returns 0 for an unmapped key, so the user, audio or any other type
        // opens the first page.
        int position = searchTypePostionMapping.get(searchType);
        viewPager.setCurrentItem(position);
        // Called directly because position 0 is already current, and choosing it reports no page
        // change.
        updateTabBar();
    }

    private void updateTabBar() {
        int currentIndex = viewPager.getCurrentItem();
        for (int i = 0; i < tabs.size(); i++) {
            TextView tab = tabs.get(i);
            tab.setTextColor(getResources().getColor(i == currentIndex ? R.color.Orange : R.color.DarkGray));
        }
        int width = ScreenUtil.getWidth();
        // Treats the bar as three equal tabs across the full screen width; on a 1080-pixel screen
        // each is 360 wide, and page 2 puts the underline at x = 720.
        float eachTabWidth = (float) width / 3;
        underlineView.setX(currentIndex * eachTabWidth);
    }

    @Override
    public void onClick(View view) {
        if (tabs.contains(view)) {
            // The tab index equals the page index because the tabs were added in the same order
            // that getItem uses.
            int newIndex = tabs.indexOf(view);
            viewPager.setCurrentItem(newIndex);
            // Called directly as well, since choosing the page already shown reports no selection.
            updateTabBar();
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageSelected(int i) {
        updateTabBar();
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * An inner class so the page fragments can be built from the activity's keyword. Each fragment
     * is made on its first request and kept in a field, so later getItem calls for a position
     * return the same instance.
     */
    public class SearchResultPagerAdapter extends FragmentStatePagerAdapter {

        private AnimeListFragment animeListFragment;
        private PictureListFragment pictureListFragment;
        private BoardListFragment boardListFragment;

        public PictureListFragment getPictureListFragment() {
            if (pictureListFragment == null) {
                pictureListFragment = PictureListFragment.newInstanceWithKeyword(keyword);
            }
            return pictureListFragment;
        }

        public AnimeListFragment getAnimeListFragment() {
            if (animeListFragment == null) {
                animeListFragment = AnimeListFragment.newInstance(keyword);
            }
            return animeListFragment;
        }

        public BoardListFragment getBoardListFragment() {
            if (boardListFragment == null) {
                boardListFragment = BoardListFragment.newInstanceWithKeyword(keyword);
            }
            return boardListFragment;
        }

        public SearchResultPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int i) {
            if (i == 0) {
                return getAnimeListFragment();
            } else if (i == 1) {
                return getPictureListFragment();
            } else if (i == 2) {
                return getBoardListFragment();
            }
            // The pager does not ask for this, since getCount limits positions to 0 through 2.
            return null;
        }

        @Override
        public int getCount() {
            return 3;
        }
    }
}
