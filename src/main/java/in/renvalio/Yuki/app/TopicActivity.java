package in.renvalio.Yuki.app;

import android.os.Bundle;

import in.renvalio.Yuki.app.timeline.UGCActivity;

/**
 * A group topic's page: UGCActivity in its topic mode. Starters pass "topicId" (and optionally
 * "showGroup", "pos"); a deleted topic comes back as result 1200 with "pos".
 */
public class TopicActivity extends UGCActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("isTopic", true);
        super.onCreate(savedInstanceState);
    }
}
