/*
 * Hosts one AnimeCategoryListFragment in the layout's fragment container. onCreate first looks for
 * a fragment already in that container and only creates and adds a new one when none is found.
 * This way, a fragment restored by the fragment manager after recreation is reused rather than
 * added twice.
 */
package in.renvalio.Yuki.app.anime;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.BaseActivity;

public class AnimeCategoryListActivity extends BaseActivity {

    private AnimeCategoryListFragment animeCategoryListFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anime_category_list);

        FragmentManager fm = getSupportFragmentManager();
        animeCategoryListFragment = (AnimeCategoryListFragment) fm.findFragmentById(R.id.fragment);
        if (animeCategoryListFragment == null) {
            animeCategoryListFragment = AnimeCategoryListFragment.newInstance();
            fm.beginTransaction().add(R.id.fragment, animeCategoryListFragment).commit();
        }
    }

}
