/*
 * Hosts a BoardListChooseFragment for the Picture passed in the "picture" extra and returns the
 * user's choice to the caller. When the fragment reports a selection, the activity sets RESULT_OK
 * with the chosen board and the comment. It also passes the caller's "data" string extra back
 * unchanged, then finishes.
 */
package in.renvalio.Yuki.app.picture;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.data.Board;
import in.renvalio.Yuki.data.Picture;

public class BoardChooseActivity extends BaseActivity implements BoardListChooseFragment.OnBoardSelectedListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getSerializableExtra returns null when the extra is absent, so the fragment may receive
        // a null picture.
        Picture picture = (Picture) getIntent().getSerializableExtra("picture");
        setContentView(R.layout.activity_board_choose);

        FragmentManager fm = getSupportFragmentManager();
        // After the activity is recreated, the fragment manager may already hold the fragment.
        // Reusing it keeps its state, and a new instance is built only when none exists.
        BoardListChooseFragment fragment = (BoardListChooseFragment)
                fm.findFragmentById(R.id.fragment);
        if (fragment == null) {
            fragment = BoardListChooseFragment.newInstance(picture);
        }

        fm.beginTransaction()
                .replace(R.id.fragment, fragment)
                .commit();
    }

    @Override
    public void onBoardSelected(Board selectedBoard, String comment) {
        Intent intent = new Intent();
        intent.putExtra("board", selectedBoard);
        // Echoes the caller's own "data" extra so the result can be matched to whatever the caller
        // was doing.
        intent.putExtra("data", getIntent().getStringExtra("data"));
        intent.putExtra("comment", comment);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

}
