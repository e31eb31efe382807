/*
 * Binds a list of users to rows that show a nickname, an avatar and a follow toggle, and sends
 * follow or unfollow requests when the toggle is tapped. Rows come in through add, clear and
 * setListData, and getListData exposes the same list. Each tap changes the toggle and the user's
 * following flag at once. flipBackOnFailure builds the request listener that restores both if the
 * request fails. The first and last rows also show extra top and bottom views.
 */
package in.renvalio.Yuki.app;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.api.UserAPI;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.rong.Rong;
import in.renvalio.Yuki.view.CircleImageView;
import in.renvalio.Yuki.view.LoginReminderWindow;
import in.renvalio.peterson.view.IHHListAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UserFollowAdapter extends BaseAdapter implements IHHListAdapter<User> {
    /**
     * setListData replaces this with the caller's list by reference and may set it to null, so the
     * null checks below matter.
     */
    private List<User> users = new ArrayList<>();
    /**
     * Used only as the parent for the login reminder window.
     */
    private Activity activity;

    /**
     * Cached in the row's tag so a recycled row skips the findViewById lookups.
     */
    private class ViewHolder {
        public TextView userName;
        public CircleImageView userImage;
        public ImageView followBtn;
        View bottom;
        View top;
        View seperate;
    }

    public UserFollowAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // Guards the null that setListData can store, so the list shows no rows instead of
        // throwing.
        return users == null ? 0 : users.size();
    }

    @Override
    public Object getItem(int position) {
        return users == null ? null : users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void clear() {
        users.clear();
        notifyDataSetChanged();
    }

    /**
     * A null array is ignored with no refresh. Entries are appended as they are, with no check for
     * users already present.
     */
    public void add(User[] data) {
        if (data != null) {
            users.addAll(Arrays.asList(data));
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // The inflater comes from the application instance, not from the activity passed in.
        LayoutInflater inflater = (LayoutInflater) YukiApplication.getInstance()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.user_follow_item, null);
            viewHolder = new ViewHolder();

            viewHolder.userName = (TextView) convertView.findViewById(R.id.userName);
            viewHolder.userImage = (CircleImageView) convertView.findViewById(R.id.userImage);
            viewHolder.followBtn = (ImageView) convertView.findViewById(R.id.followBtn);
            viewHolder.bottom = convertView.findViewById(R.id.bottom);
            viewHolder.top = convertView.findViewById(R.id.top);
            viewHolder.seperate = convertView.findViewById(R.id.seperate);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Only the last row shows the bottom view and only the first shows the top view. With 3
        // users, row 0 shows top, row 2 shows bottom and row 1 shows neither. A single user shows
        // both.
        if (position == users.size()-1) {
            viewHolder.bottom.setVisibility(View.VISIBLE);
        } else {
            viewHolder.bottom.setVisibility(View.GONE);
        }

        if (position == 0) {
            viewHolder.top.setVisibility(View.VISIBLE);
        } else {
            viewHolder.top.setVisibility(View.GONE);
        }

        final User user = (User) getItem(position);
        viewHolder.userName.setText(user.getNickname());
        ImageDisplayHelper.displayAvatar(user,viewHolder.userImage, 100);

        // The selected state mirrors isFollowing, and the listener is set again on every bind, so
        // a recycled row acts on its current user.
        viewHolder.followBtn.setSelected(user.isFollowing());
        viewHolder.followBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With no logged-in user the reminder window opens and neither the toggle nor the
                // flag changes.
                User currentUser = DataReader.getInstance().getCurrentUser();
                if (currentUser == null) {
                    LoginReminderWindow.init(activity).show("登录后才能关注哦~");
                } else {
                    // The toggle and the user's following flag flip before either request
                    // completes. A failure flips them back and shows the server description, if
                    // there is one.
                    if (!view.isSelected()) {
                        UserAPI userAPI = RetrofitAdapter.getInstance().create(UserAPI.class);
                        // false is the state before the tap, so a failed follow turns the toggle
                        // off again.
                        userAPI.follow(user.get_id(), flipBackOnFailure(viewHolder, user, false));

                        // Runs as soon as the follow request is sent, and a later failure does not
                        // undo it.
                        Rong.markAsReplied(user.get_id());

                        viewHolder.followBtn.setSelected(true);
                        user.setIsFollowing(true);
                    } else {
                        UserAPI userAPI = RetrofitAdapter.getInstance().create(UserAPI.class);

                        // true is the state before the tap, so a failed unfollow turns the toggle
                        // back on.
                        userAPI.unfollow(user.get_id(), flipBackOnFailure(viewHolder, user, true));

                        viewHolder.followBtn.setSelected(false);
                        user.setIsFollowing(false);
                    }
                }
            }
        });

        return convertView;
    }

    /**
     * Puts the button and the user's following flag back to the state before the tap and shows
     * the server description, if there is one.
     */
    private SimpleApiListener<Void> flipBackOnFailure(final ViewHolder holder, final User user, final boolean selected) {
        // Only failure is handled here, so a successful request leaves the state set at tap time.
        return new SimpleApiListener<Void>() {
            @Override
            protected void onApiFailure(ApiErrorMessage errorMessage) {
                holder.followBtn.setSelected(selected);
                user.setIsFollowing(selected);
                // The toast is skipped when there is no error message or when it has no
                // description. The flip back still happens in both cases.
                if (errorMessage != null && errorMessage.getDescription() != null) {
                    Toast.makeText(YukiApplication.getInstance(), errorMessage.getDescription(), Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    @Override
    public List<User> getListData() {
        // Gives callers an empty list instead of null. Adding to that list does not reach the
        // adapter.
        return users == null ? new ArrayList<User>() : users;
    }

    @Override
    public boolean setListData(List<User> data) {
        // The list is stored by reference and the view refreshes. The method always returns false.
        users = data;
        notifyDataSetChanged();
        return false;
    }
}
