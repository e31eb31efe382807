/*
 * Loads the vote list for the comment whose id arrives in the "id" extra, 20 entries per page,
 * with the offset set to the number of entries already in the adapter.
 */
package in.renvalio.Yuki.app;

import in.renvalio.Yuki.api.EpCommentAPI;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;

public class CommentVoteListActivity extends VoteListActivity {
    @Override
    protected void loadVoteList() {
        String id = getIntent().getStringExtra("id");

        RetrofitAdapter.getInstance().create(EpCommentAPI.class)
                .findVotelist(id, 20, getAdapter().getCount(), getCallback());
    }
}
