/*
 * Adapter for the conversation list. Each row is a WaveItemView, reused through convertView and
 * filled by setUp with the item, its position and the item count. Drawing a row with a
 * conversation also looks up the user who sent its latest message, and a user reported by that
 * lookup is saved and causes all rows to be redrawn.
 */
package in.renvalio.Yuki.app.chat;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.app.SingleTypeAdapter;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.data.chat.WaveItem;
import in.renvalio.Yuki.misc.chat.UserDao;
import in.renvalio.Yuki.view.WaveItemView;

import java.util.List;

public class WaveListAdapter extends SingleTypeAdapter<WaveItem> {
    private UserDao userDao;

    public WaveListAdapter(Activity activity) {
        super(activity);
        userDao = new UserDao(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Rows are reused when possible. The cast below assumes every recycled view is a
        // WaveItemView, which holds as long as this method creates every row.
        if (convertView == null) {
            convertView = new WaveItemView(getActivity());
        }

        WaveItemView waveItemView = (WaveItemView) convertView;
        WaveItem item = getItem(position);

        // 读取最后发言者的用户信息
        if (item.getConversation() != null) {
            String senderUserId = item.getConversation().getSenderUserId();
            // This runs on every getView call, including rebinds while scrolling. Each reported
            // user is saved and then notifyDataSetChanged redraws all rows.
            userDao.read(senderUserId, true, new SimpleApiListener<User>() {
                @Override
                protected void onApiSuccess(User user) {
                    if (user != null) {
                        userDao.saveOrUpdate(user);
                        WaveListAdapter.this.notifyDataSetChanged();
                    }
                }
            });
        }

        waveItemView.setUp(item, position, getCount());

        return convertView;
    }

    /**
     * Appends without clearing, so callers clear first, as loadConversations does. When the
     * backing list is null, the items are dropped and no redraw happens.
     */
    public void add(List<WaveItem> data) {
        if (getData() != null) {
            getData().addAll(data);
            notifyDataSetChanged();
        }
    }
}
