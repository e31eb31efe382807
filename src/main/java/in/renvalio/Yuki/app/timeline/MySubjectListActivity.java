package in.renvalio.Yuki.app.timeline;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.view.ShareNaviBar;

/**
 * The subjects the signed-in user follows, paged in a SubjectListFragment; a row opens its subject.
 */
public class MySubjectListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_subject_list);

        ShareNaviBar navi = (ShareNaviBar) findViewById(R.id.navi);
        navi.setTitle("我加入的话题");

        FragmentManager fm = getSupportFragmentManager();
        // After recreation the manager has restored the fragment already.
        if (fm.findFragmentById(R.id.fragment) == null) {
            fm.beginTransaction().add(R.id.fragment, SubjectListFragment.newMyInstance()).commit();
        }
    }
}
