/*
 * Loads the vote list for the activity whose id comes from the intent, 20 entries per request.
 */
package in.renvalio.Yuki.app.timeline;

import in.renvalio.Yuki.api.ActivityAPI;
import in.renvalio.Yuki.app.VoteListActivity;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;

public class ActivityVoteListActivity extends VoteListActivity {
    @Override
    protected void loadVoteList() {
        String id = getIntent().getStringExtra("id");
        // The offset is the adapter's current count, so each call fetches the entries after those
        // already shown.
        RetrofitAdapter.getInstance().create(ActivityAPI.class).getVoteList(
                id, getAdapter().getCount(), 20, getCallback());
    }
}
