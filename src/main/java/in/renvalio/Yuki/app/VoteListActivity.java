/*
 * Base screen for paged vote lists. onCreate binds the navi bar and list, attaches a
 * VoteListAdapter, registers the activity for load-next events and asks for the first page. Each
 * subclass makes the actual request in loadVoteList. The shared callback from getCallback then
 * appends votes or marks the end.
 */
package in.renvalio.Yuki.app;

import android.os.Bundle;
import android.widget.ListAdapter;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.data.Vote;
import in.renvalio.Yuki.view.PageListView;
import in.renvalio.Yuki.view.ShareNaviBar;

public abstract class VoteListActivity extends BaseActivity implements PageListView.OnLoadNextListener {

    @Bind(R.id.navi)
    ShareNaviBar naviBar;

    @Bind(R.id.listView)
    PageListView listView;

    private VoteListAdapter adapter;

    /**
     * A null or empty array ends paging. Otherwise the votes are appended and the loading state is
     * cleared.
     */
    private BaseApiListener<Vote[]> callback = new SimpleApiListener<Vote[]>() {
        @Override
        protected void onApiSuccess(Vote[] votes) {
            if (votes == null || votes.length == 0) {
                listView.loadingMoreReachEnd();
            } else {
                adapter.add(votes);
                listView.loadingMoreFinish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_vote_list);
        ButterKnife.bind(this);

        adapter = new VoteListAdapter(this);
        listView.setAdapter(adapter);
        listView.setLoadNextListener(this);

        loadVoteList();
    }

    @Override
    public void onLoadNext() {
        loadVoteList();
    }

    /**
     * Runs once from onCreate and again for each load-next event. Only results passed to the
     * callback from getCallback reach the adapter.
     */
    protected abstract void loadVoteList();

    public ListAdapter getAdapter() {
        return adapter;
    }

    public BaseApiListener<Vote[]> getCallback() {
        return callback;
    }
}
