/*
 * Screen that shows the game list under a titled navigation bar, using the same GameListFragment
 * as the home tab.
 */
package in.renvalio.Yuki.app.game;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.view.ShareNaviBar;

/**
 * The game center on its own screen (the "game_promotion" route): hosts a GameListFragment.
 */
public class GameListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_list);

        ShareNaviBar naviBar = (ShareNaviBar) findViewById(R.id.navi);
        naviBar.setTitle("游戏");

        FragmentManager fm = getSupportFragmentManager();
        // The fragment is added only to an empty container, so after recreation the restored
        // fragment is not doubled.
        if (fm.findFragmentById(R.id.fragment) == null) {
            fm.beginTransaction()
                    .add(R.id.fragment, GameListFragment.newInstance())
                    .commit();
        }
    }
}
