/*
 * Shows anime search results for one keyword, taken from the launching intent's "keyword" extra.
 * The keyword becomes the navigation bar's title and the argument of the anime list fragment
 * placed in the layout's fragment container.
 */
package in.renvalio.Yuki.app.search;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.app.anime.AnimeListFragment;
import in.renvalio.Yuki.view.ShareNaviBar;

public class SearchAnimeActivity extends BaseActivity {

    @Bind(R.id.navi)
    ShareNaviBar naviBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_activity_search_result);
        ButterKnife.bind(this);

        String keyword = getIntent().getStringExtra("keyword");
        naviBar.setTitle(keyword);

        FragmentManager fm = getSupportFragmentManager();
        AnimeListFragment fragment = (AnimeListFragment) fm.findFragmentById(R.id.fragment);
        // When the activity is recreated, the fragment manager already holds the earlier list. A
        // new fragment is therefore only made on first creation, and no duplicate is added.
        if (fragment == null) {
            fragment = AnimeListFragment.newInstance(getIntent().getStringExtra("keyword"));
            fm.beginTransaction()
                    .replace(R.id.fragment, fragment)
                    .commit();
        }
    }
}
