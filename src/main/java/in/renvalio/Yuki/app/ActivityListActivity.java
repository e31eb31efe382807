/*
 * Hosts an activity list. It reads the user id, the type filter and the title from the launching
 * Intent, attaches an ActivityListFragment built from the first two, and shows the title in the
 * navigation bar.
 */
package in.renvalio.Yuki.app;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.view.ShareNaviBar;

public class ActivityListActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_list);

        String userId = getIntent().getStringExtra("userId");
        int[] types = getIntent().getIntArrayExtra("types");
        String naviTitle = getIntent().getStringExtra("naviTitle");

        FragmentManager fragmentManager = getSupportFragmentManager();
        ActivityListFragment fragment = (ActivityListFragment) fragmentManager.findFragmentById(R.id.activityFragment);

        // The fragment is added only when the container has none: after recreation the
        // FragmentManager restores the earlier fragment, and adding again would stack a duplicate.
        if (fragment == null) {
            fragment = ActivityListFragment.newInstance(userId, types);
            fragmentManager
                    .beginTransaction()
                    .add(R.id.activityFragment, fragment)
                    .commit();
        }

        ShareNaviBar naviBar = (ShareNaviBar) findViewById(R.id.navi);
        naviBar.setTitle(naviTitle);
    }
}
