/*
 * Shows ExpertUser entries in RecommendUserViewHolder rows, telling each row whether it is first
 * or last. Plain User arrays are wrapped into ExpertUser objects with only the user set, then
 * appended like expert data.
 */
package in.renvalio.Yuki.app;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import in.renvalio.Yuki.data.ExpertUser;
import in.renvalio.Yuki.data.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UserPlainListAdapter extends BaseAdapter {
    private List<ExpertUser> expertUsers;
    private Activity activity;

    public UserPlainListAdapter(Activity activity) {
        expertUsers = new ArrayList<ExpertUser>();
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return expertUsers == null ? 0 : expertUsers.size();
    }

    @Override
    public Object getItem(int position) {
        return expertUsers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The row view is its own holder, so a recycled row is reused and only setUp runs
            // again.
            convertView = new RecommendUserViewHolder(activity);
        }
        ExpertUser expertUser = (ExpertUser) getItem(position);

        ((RecommendUserViewHolder)convertView).setUp(expertUser, position == 0, position == getCount() - 1);

        return convertView;
    }

    public void add(ExpertUser[] expertUsers) {
        // Entries are appended in array order and the list refreshes.
        this.expertUsers.addAll(Arrays.asList(expertUsers));
        notifyDataSetChanged();
    }

    public void clear() {
        this.expertUsers.clear();
        notifyDataSetChanged();
    }

    /**
     * Each wrapper gets only its user, and every other ExpertUser field keeps its default.
     */
    public void add(User[] users) {
        ExpertUser[] expertUsers = new ExpertUser[users.length];
        for (int i = 0; i < users.length; i++) {
            expertUsers[i] = new ExpertUser();
            expertUsers[i].setUser(users[i]);
        }
        add(expertUsers);
    }
}
