/*
 * Hosts a single SearchFragment in a full-screen container that is built in code. The search type
 * comes from the intent.
 */
package in.renvalio.Yuki.app;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import in.renvalio.Yuki.R;

public class SearchActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the "searchType" extra is missing, the search type defaults to 1.
        int searchType = getIntent().getIntExtra("searchType", 1);
        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The container needs this id so the fragment manager can find it and restore the fragment
        // into it.
        frameLayout.setId(R.id.fragment);
        setContentView(frameLayout);
        FragmentManager fm = getSupportFragmentManager();
        SearchFragment fragment = (SearchFragment) fm.findFragmentById(R.id.fragment);
        // After recreation the fragment manager restores the existing fragment, so a new one is
        // added only when none is found, which avoids stacking duplicates.
        if (fragment == null) {
            fragment = SearchFragment.newInstance(searchType);
            fm.beginTransaction().replace(R.id.fragment, fragment).commit();
        }
    }
}
