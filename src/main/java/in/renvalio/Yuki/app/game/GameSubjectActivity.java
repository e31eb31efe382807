/*
 * Opens SubjectActivity for the incoming subjectId with jumpToGame set to true, then finishes
 * itself at once so going back from the subject screen does not return here.
 */
package in.renvalio.Yuki.app.game;

import android.content.Intent;
import android.os.Bundle;

import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.app.timeline.SubjectActivity;

public class GameSubjectActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = new Intent(this, SubjectActivity.class);
        intent.putExtra("subjectId", getIntent().getStringExtra("subjectId"));
        intent.putExtra("jumpToGame", true);
        startActivity(intent);
        finish();
    }

}
