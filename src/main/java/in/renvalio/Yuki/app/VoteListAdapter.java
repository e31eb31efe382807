/*
 * List adapter that keeps Vote objects in an ArrayList and shows each one in a VoteUserViewHolder,
 * created when needed and reused. getView tells each row whether it is first or last so the holder
 * can set its margins and separators. add and clear change the list and then notify the view.
 */
package in.renvalio.Yuki.app;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import in.renvalio.Yuki.data.Vote;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VoteListAdapter extends BaseAdapter implements PageAdapter<Vote> {

    private Activity activity;
    private List<Vote> votes = new ArrayList<>();
    /**
     * When false, no row is marked first, so the first row gets no top margin.
     */
    private boolean isNeedTopMargin = true;

    public VoteListAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * @param isNeedTopMargin 第一个投票者是否需要 top margin
     */
    public VoteListAdapter(Activity activity, boolean isNeedTopMargin) {
        this.activity = activity;
        this.isNeedTopMargin = isNeedTopMargin;
    }

    @Override
    public int getCount() {
        return votes == null ? 0 : votes.size();
    }

    @Override
    public Object getItem(int i) {
        return votes.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = new VoteUserViewHolder(activity);
        }
        Vote vote = (Vote) getItem(i);
        // With the flag on and three votes, position 0 is first and position 2 is last. A single
        // vote is both first and last.
        boolean isFirst = isNeedTopMargin ? i == 0 : false;
        boolean isLast = i == getCount() - 1;
        ((VoteUserViewHolder) view).setUp(vote, isFirst, isLast);
        return view;
    }

    @Override
    public void add(Vote[] votes) {
        // The array must not be null, because Arrays.asList throws on a null array.
        this.votes.addAll(Arrays.asList(votes));
        notifyDataSetChanged();
    }

    @Override
    public void clear() {
        votes.clear();
        notifyDataSetChanged();
    }
}
