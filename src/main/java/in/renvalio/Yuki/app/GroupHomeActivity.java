/*
 * Hosts GroupHomeFragment in the groupListFragment container. It looks the fragment up first, so
 * one already restored by the fragment manager after recreation is reused. A new fragment is added
 * only when none exists, which avoids stacking duplicate instances.
 */
package in.renvalio.Yuki.app;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import in.renvalio.Yuki.R;

public class GroupHomeActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_group_home);

        FragmentManager fm = getSupportFragmentManager();
        GroupHomeFragment fragment = (GroupHomeFragment) fm.findFragmentById(R.id.groupListFragment);
        if (fragment == null) {
            fragment = GroupHomeFragment.newInstance();
            fm.beginTransaction()
                    .add(R.id.groupListFragment, fragment)
                    .commit();
        }
    }
}
