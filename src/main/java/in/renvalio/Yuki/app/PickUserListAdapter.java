/*
 * Backs a list of users to pick from. Each row is a ReusableView that inflates its own layout and
 * binds its child views. Callers fill the list through clear and add, and both refresh the list
 * view at once. getView reuses a passed-in row or builds a new one, then fills it from the user at
 * that position and tells it whether it is the last row.
 */
package in.renvalio.Yuki.app;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.view.CircleImageView;
import in.renvalio.peterson.misc.DensityUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PickUserListAdapter extends BaseAdapter implements PageAdapter<User> {
    private Activity activity;
    private List<User> users;

    public PickUserListAdapter(Activity activity) {
        this.activity = activity;
        this.users = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int i) {
        return users.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the id, so ids shift when earlier users are removed.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        User user = (User) getItem(position);
        ReusableView reusableView;
        if (convertView == null) {
            reusableView = new ReusableView(activity);
            convertView = reusableView;
        } else {
            reusableView = (ReusableView) convertView;
        }
        // Only the final row gets the last flag. With three users, position 2 shows the bottom
        // border and hides the separator, and positions 0 and 1 do the reverse.
        reusableView.setUp(user, position == getCount() - 1);
        return convertView;
    }

    @Override
    public void clear() {
        users.clear();
        notifyDataSetChanged();
    }

    @Override
    public void add(User[] data) {
        users.addAll(Arrays.asList(data));
        notifyDataSetChanged();
    }

    class ReusableView extends RelativeLayout {
        @Bind(R.id.avatarView) CircleImageView avatarView;
        @Bind(R.id.nicknameView) TextView nicknameView;
        @Bind(R.id.bottomSeperateLine) View bottomSeperateLine;
        @Bind(R.id.bottomBorder) View bottomBorder;

        public ReusableView(Context context) {
            super(context);
            LayoutInflater.from(context).inflate(R.layout.element_pick_user, this);
            // Binding has to follow the inflate, because the bound ids live in the inflated
            // layout.
            ButterKnife.bind(this, this);
        }

        public void setUp(User user, boolean lastRecord) {
            // The avatar is requested at 40dp, converted to pixels for this screen's density.
            ImageDisplayHelper.displayAvatar(user, avatarView, DensityUtil.dip2px(activity, 40.0F));
            nicknameView.setText(user.getNickname());
            bottomSeperateLine.setVisibility(lastRecord ? View.INVISIBLE : View.VISIBLE);
            bottomBorder.setVisibility(lastRecord ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
