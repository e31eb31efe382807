/*
 * Adapts a list of episode comments to a ListView, and implements IHHListAdapter so a loader can
 * read and replace the backing list. setListData swaps in the given list and notifies observers.
 * getView draws each comment that passes validForDisplay as an EpCommentView with a vote handler
 * and a reply handler. Any other item becomes an empty plain View.
 */
package in.renvalio.Yuki.app;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import in.renvalio.Yuki.api.EpCommentAPI;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.EpComment;
import in.renvalio.Yuki.data.Vote;
import in.renvalio.Yuki.view.ep.EpCommentView;
import in.renvalio.peterson.view.IHHListAdapter;

import java.util.ArrayList;
import java.util.List;

public class EpisodeCommentAdapter extends StatefulEntityAdapter implements IHHListAdapter<EpComment> {

    private List<EpComment> epComments;
    private Activity activity;
    private EpCommentAPI epCommentAPI;
    private static final int CONTENT_LENGTH_LIMIT = 80;
    private boolean showEpNumeber = false;
    private boolean showEpModule = false;
    private String animeId = "";
    private String TAG = "ep.comment";

    public EpisodeCommentAdapter(Activity activity) {
        this(activity, false);
    }
    public EpisodeCommentAdapter(Activity activity, boolean showEpNumeber) {
        this.activity = activity;
        this.showEpNumeber = showEpNumeber;
        this.epCommentAPI = RetrofitAdapter.getInstance().create(EpCommentAPI.class);
    }

    public void setShowEpModule(boolean showEpModule) {
        this.showEpModule = showEpModule;
    }

    @Override
    public List<EpComment> getListData() {
        // When no list has been set, a new empty list is returned each time and not stored.
        return epComments == null ? new ArrayList<EpComment>() : epComments;
    }
    @Override
    public boolean setListData(List<EpComment> data) {
        // Keeps a reference to the caller's list and always returns false.
        epComments = data;
        notifyDataSetChanged();
        return false;
    }
    @Override
    public int getCount() {
        return epComments == null ? 0 : epComments.size();
    }
    @Override
    public Object getItem(int position) {
        // Returns null before any data is set. Otherwise the position must be within the list.
        return epComments == null ? null : epComments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        final EpComment item = (EpComment) getItem(position);
        View view;
        // validForDisplay is checked against the user from StatefulEntityAdapter. Comments that
        // fail it still occupy a row, drawn as an empty View.
        if (item != null && item.validForDisplay(getCurrentUser())) {
            final EpCommentView newView;
            // A recycled view is reused only if it is an EpCommentView, so empty placeholder views
            // are never rebound.
            if (convertView == null || !(convertView instanceof EpCommentView)) {
                newView = new EpCommentView(activity);
            } else {
                newView = (EpCommentView) convertView;
            }
            view = newView;
            newView.setUp(item, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The vote toggles locally at once, without waiting for the response,
                            // and an empty source is sent. For example, 3 votes and not voted
                            // becomes 4 and voted, then the view redraws its vote state.
                            EpCommentAPI api = RetrofitAdapter.getInstance(true).create(EpCommentAPI.class);
                            if (item.isVoted()) {
                                api.unvote(item.get_id(), "", new SimpleApiListener<Vote>());
                                item.setVoted(false);
                                item.setVoteCount(item.getVoteCount() - 1);
                            } else {
                                api.vote(item.get_id(), "", new SimpleApiListener<Vote>());
                                item.setVoted(true);
                                item.setVoteCount(item.getVoteCount() + 1);
                            }
                            newView.refreshVote();
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The reply button opens the comment detail with the keyboard shown
                            // and the source set to "timeline".
                            Intent intent = new Intent(activity, EpCommentActivity.class);
                            intent.putExtra("commentId", item.get_id());
                            intent.putExtra("showKeyboard", true);
                            intent.putExtra("source", "timeline");
                            activity.startActivity(intent);
                        }
                    }
            );
        } else {
            view = new View(activity);
        }
        return view;
    }

    public void setTAG(String TAG) {
        this.TAG = TAG;
    }

    public void setAnimeId(String animeId) {
        this.animeId = animeId;
    }
}
