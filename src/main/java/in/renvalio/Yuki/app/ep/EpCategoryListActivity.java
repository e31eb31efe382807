/*
 * Hosts the category home fragment in this activity's layout container.
 */
package in.renvalio.Yuki.app.ep;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.app.anime.home.EpCategoryHomeFragment;

public class EpCategoryListActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ep_category_list);

        FragmentManager fm = getSupportFragmentManager();
        // After a configuration change the fragment manager restores the existing fragment, so a
        // new one is added only when none is found, which avoids a duplicate.
        Fragment fg = fm.findFragmentById(R.id.epCategoryListFragment);

        if (fg == null) {
            fg = EpCategoryHomeFragment.newInstance();
            fm.beginTransaction().add(R.id.epCategoryListFragment, fg).commit();
        }
    }
}
