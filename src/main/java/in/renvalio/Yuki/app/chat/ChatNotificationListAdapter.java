/*
 * Adapter for one channel's notifications: each row is a ChatNotificationView, created only when
 * the list offers no view to reuse.
 */
package in.renvalio.Yuki.app.chat;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import in.renvalio.Yuki.app.SingleTypeAdapter;
import in.renvalio.Yuki.data.chat.ChatNotification;
import in.renvalio.Yuki.view.ChatNotificationView;

/**
 * Notifications of one channel, one ChatNotificationView per row.
 */
public class ChatNotificationListAdapter extends SingleTypeAdapter<ChatNotification> {

    public ChatNotificationListAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused view is bound again below with this row's item, its position and the total
        // count.
        if (convertView == null) {
            convertView = new ChatNotificationView(getActivity());
        }
        ((ChatNotificationView) convertView).setUp(getItem(position), position, getCount());
        return convertView;
    }
}
