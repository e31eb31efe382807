/*
 * Shows two board-list pages in a view pager with a tab strip, and opens board search from the
 * tabs' right-hand button. onCreate sets the layout, binds the two views, attaches the pager
 * adapter and then links the tabs to the pager.
 */
package in.renvalio.Yuki.app.picture;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.app.SearchActivity;
import in.renvalio.Yuki.app.SearchFragment;
import in.renvalio.Yuki.view.ShareNaviTabs;

public class CyberSpaceBoardListActivity extends BaseActivity {
    private CyberSpaceBoardListPagerAdapter pagerAdapter;

    @Bind(R.id.viewPager)
    ViewPager viewPager;
    @Bind(R.id.navi)
    ShareNaviTabs naviTabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cyberspace_board_list);
        // Binding must follow setContentView, because the views are looked up in that layout.
        ButterKnife.bind(this);

        pagerAdapter = new CyberSpaceBoardListPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Linked after the adapter is set, so the tabs can read the pages.
        naviTabs.setViewPager(viewPager);
        naviTabs.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSearch();
            }
        });
    }

    /**
     * Opens SearchActivity with the search type set to boards.
     */
    private void doSearch() {
        Intent intent = new Intent(getApplicationContext(), SearchActivity.class);
        intent.putExtra("searchType", SearchFragment.SEARCH_TYPE_BOARD);
        startActivity(intent);
    }
}
