package in.renvalio.Yuki.app.ep;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.view.ShareNaviBar;

/**
 * Titled page around an EpListFragment. Starters put "userId" with "isOwner" or "title", "animeId"
 * with "title" and "type" 3, or a channel's "cIds" with "title" and "type"; the extras go to the
 * fragment as its arguments.
 */
public class EpListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ep_list);

        String title = getIntent().getStringExtra("title");
        if (getIntent().getBooleanExtra("isOwner", false)) {
            title = "我的视频";
        }
        ShareNaviBar navi = (ShareNaviBar) findViewById(R.id.navi);
        navi.setTitle(title == null ? "视频" : title);

        FragmentManager fm = getSupportFragmentManager();
        // After recreation the manager has restored the fragment already.
        if (fm.findFragmentById(R.id.fragment) == null) {
            fm.beginTransaction().add(R.id.fragment, EpListFragment.newInstance(getIntent().getExtras())).commit();
        }
    }
}
