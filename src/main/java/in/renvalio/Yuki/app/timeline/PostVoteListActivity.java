/*
 * Loads a post's vote list page by page: the "id" extra names the post, the adapter's item count
 * is the offset, and 20 items are requested.
 */
package in.renvalio.Yuki.app.timeline;

import in.renvalio.Yuki.api.TimelinePostAPI;
import in.renvalio.Yuki.app.VoteListActivity;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;

public class PostVoteListActivity extends VoteListActivity {

    @Override
    protected void loadVoteList() {
        String id = getIntent().getStringExtra("id");
        RetrofitAdapter.getInstance().create(TimelinePostAPI.class).findVoteList(id, getAdapter().getCount(), 20, getCallback());
    }
}
