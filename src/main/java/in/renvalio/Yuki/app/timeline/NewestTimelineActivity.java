/*
 * Shows the activity_newest_timeline layout and does nothing else, so that layout supplies the
 * screen's content.
 */
package in.renvalio.Yuki.app.timeline;

import android.os.Bundle;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.BaseActivity;

public class NewestTimelineActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newest_timeline);
    }
}
