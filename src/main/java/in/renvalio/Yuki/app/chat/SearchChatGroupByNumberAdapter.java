/*
 * Lists chat groups found by a number search as rows of group item views. getView inflates a row
 * only when no recycled view is given, the ViewHolder binds its views and stores itself as the
 * row's tag, and setUp fills the row and shows the bottom separator only on the last row.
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
import in.renvalio.Yuki.data.chat.ChatGroup;
import in.renvalio.Yuki.data.chat.UserChatGroup;
import in.renvalio.Yuki.view.GroupChatItemView;

public class SearchChatGroupByNumberAdapter extends SingleTypeAdapter<ChatGroup> {
    public SearchChatGroupByNumberAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getActivity()).inflate(R.layout.element_group_chat, parent, false);
            // The new holder isn't kept because it stores itself as the view's tag, which the next
            // line reads back for new and recycled rows alike.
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

        public void setUp(ChatGroup chatGroup, int position, int count) {
            // A null item leaves the row showing whatever it last displayed.
            if (chatGroup != null) {
                if (chatGroup.getUserChatGroup() == null) {
                    // A group with no membership record gets an empty UserChatGroup so the item
                    // view always has one, and setChatGroup links it back to its group.
                    chatGroup.setUserChatGroup(new UserChatGroup());
                }

                chatGroup.getUserChatGroup().setChatGroup(chatGroup);

                groupChatItemView.setUp(chatGroup.getUserChatGroup());
                // With 5 rows, positions 0 to 3 show the inner separator and position 4 shows only
                // the bottom one.
                seperate.setVisibility(position + 1 == count ? View.GONE : View.VISIBLE);
                seperateBottom.setVisibility(position + 1 == count ? View.VISIBLE : View.GONE);
            }
        }
    }
}
