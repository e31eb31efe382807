/*
 * Shows a timeline for the keyword passed in the intent, titled with the keyword wrapped in #
 * marks.
 */
package in.renvalio.Yuki.app.timeline;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.view.ShareNaviBar;

public class ActivitySearchResultActivity extends BaseActivity {
    @Bind(R.id.navi)
    ShareNaviBar naviBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_search_result);
        ButterKnife.bind(this);
        String keyword = getIntent().getStringExtra("keyword");
        // If the intent has no keyword extra, the title reads #null#.
        naviBar.setTitle("#" + keyword + "#");
        final FragmentManager fm = getSupportFragmentManager();
        // After recreation the fragment manager restores the earlier fragment into R.id.fragment.
        // A new timeline is added only when none is found, which avoids a duplicate.
        Fragment fragment = fm.findFragmentById(R.id.fragment);
        if (fragment == null) {
            fragment = KeywordTimelineFragment.newInstance(keyword);
            fm.beginTransaction().add(R.id.fragment, fragment).commitAllowingStateLoss();
        }
    }
}
