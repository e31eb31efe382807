/*
 * Shows chat group memberships in a list, one element_group_chat row per UserChatGroup. getView
 * inflates a row only when no recycled view is passed in. The ViewHolder created then binds the
 * row's views and stores itself as the view's tag, so recycled rows reuse it. The last row shows a
 * bottom separator in place of the inner one.
 */
package in.renvalio.Yuki.app.chat;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.SingleTypeAdapter;
import in.renvalio.Yuki.data.chat.UserChatGroup;
import in.renvalio.Yuki.view.GroupChatItemView;

public class UserChatGroupListAdapter extends SingleTypeAdapter<UserChatGroup> {

    public UserChatGroupListAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getActivity()).inflate(R.layout.element_group_chat, parent, false);
            // The holder is not kept in a variable: its constructor sets it as the view's tag,
            // which is read back just below.
            new ViewHolder(convertView);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.setUp(getItem(position), position, getCount());
        return convertView;
    }

    class ViewHolder {
        @Bind(R.id.groupChatItem)
        GroupChatItemView groupChatItemView;

        @Bind(R.id.seperate)
        View seperate;

        @Bind(R.id.seperateBottom)
        View seperateBottom;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
            view.setTag(this);
        }

        public void setUp(UserChatGroup userChatGroup, int position, int total) {
            groupChatItemView.setUp(userChatGroup);
            // With total 3, positions 0 and 1 show seperate and hide seperateBottom, while
            // position 2, the last, does the opposite.
            seperate.setVisibility((position + 1 == total) ? View.GONE : View.VISIBLE);
            seperateBottom.setVisibility((position + 1 != total) ? View.GONE : View.VISIBLE);
        }
    }
}
