/*
 * Shows users as UserView rows with their intro. Each row has a separator below it, and the last
 * row shows a bottom separator instead. The items and the activity come from SingleTypeAdapter.
 */
package in.renvalio.Yuki.app;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.view.UserView;

public class UserListAdapter extends SingleTypeAdapter<User> {
    public UserListAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getActivity())
                    .inflate(R.layout.element_user_view, parent, false);
            // The constructor binds the fields and stores the holder in the view's tag, so the tag
            // read below works for both new and recycled rows.
            viewHolder = new ViewHolder(convertView);
        }
        viewHolder = (ViewHolder) convertView.getTag();
        viewHolder.setUp(getItem(position), position, getCount());

        return convertView;
    }

    class ViewHolder {
        @Bind(R.id.userView)
        UserView userView;
        @Bind(R.id.seperate)
        View seperate;
        @Bind(R.id.seperateBottom)
        View seperateBottom;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
            view.setTag(this);
        }

        public void setUp(User user, int position, int total){
            userView.setUp(user, user.getIntro());
            // With 3 users, rows 0 and 1 show seperate and only row 2 shows seperateBottom.
            seperate.setVisibility(position + 1 == total ? View.GONE : View.VISIBLE);
            seperateBottom.setVisibility(position + 1 == total ? View.VISIBLE : View.GONE);
        }
    }
}
