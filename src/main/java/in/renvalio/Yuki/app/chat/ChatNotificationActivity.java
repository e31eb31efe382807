/*
 * Shows one notification channel's messages in a paged list. On opening, it reads the channel from
 * the local store to get its title and unread count, resets the stored unread count, and requests
 * the first page. Pull-to-refresh and scrolling to the end both call loadData, and the refresh
 * flag decides whether the arriving page replaces the list or is appended to it. The first
 * unreadCount rows across all pages are marked unread, and tapping a row clears that mark and
 * opens its link.
 */
package in.renvalio.Yuki.app.chat;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnItemClick;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.api.NotificationChannelAPI;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.chat.ChatNotification;
import in.renvalio.Yuki.data.chat.NotificationChannel;
import in.renvalio.Yuki.misc.chat.NotificationChannelDao;
import in.renvalio.Yuki.view.PageListView;
import in.renvalio.Yuki.view.ShareNaviBar;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class ChatNotificationActivity extends BaseActivity {

    @Bind(R.id.navi) ShareNaviBar naviBar;
    @Bind(R.id.ptrLayout) PullToRefreshLayout pullToRefreshLayout;
    @Bind(R.id.listView) PageListView listView;

    private String channelId;
    private NotificationChannelAPI notificationChannelAPI;
    /**
     * True while the next response should replace the list rather than extend it. It is set before
     * each loadData call and cleared when a replacing page arrives.
     */
    private boolean refresh;
    /**
     * The unread total read from the local channel record before that record is reset. It stays 0
     * when the channel is not stored locally.
     */
    private int unreadCount;
    private ChatNotificationListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_notification);
        ButterKnife.bind(this);
        channelId = getIntent().getStringExtra("channelId");
        setUpPullToRefreshLayout(pullToRefreshLayout);
        notificationChannelAPI = RetrofitAdapter.getInstance().create(NotificationChannelAPI.class);

        NotificationChannelDao dao = new NotificationChannelDao(
                getApplicationContext());
        NotificationChannel channel = dao.get(channelId);
        if (channel != null) {
            naviBar.setTitle(channel.getName());
            unreadCount = channel.getUnreadCount();
        }

        // The count has already been copied into unreadCount, so clearing it here does not lose
        // which rows to highlight.
        dao.clearUnreadCount(channelId);

        adapter = new ChatNotificationListAdapter(this);
        listView.setAdapter(adapter);
        listView.setLoadNextListener(new PageListView.OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                refresh = false;
                loadData();
            }
        });

        refresh = true;
        loadData();
    }

    @Override
    protected void onRefreshStarted(View view) {
        refresh = true;
        loadData();
    }

    private void loadData() {
        // A refresh starts at offset 0; otherwise the offset is the number of rows already shown.
        // Each request asks for 20 rows.
        int skip = refresh ? 0 : adapter.getCount();

        notificationChannelAPI.findNotification(channelId, skip, 20,
                new SimpleApiListener<ChatNotification[]>() {
                    @Override
                    protected void onApiSuccess(ChatNotification[] notifications) {
                        // The list is cleared only when the response arrives, so the old rows stay
                        // visible while a refresh is in flight.
                        if (refresh) {
                            adapter.clear();
                            refresh = false;
                        }
                        pullToRefreshLayout.setRefreshComplete();
                        listView.loadingMoreFinish();

                        if (notifications != null) {
                            // Marks the rows whose overall position is below unreadCount. For
                            // example, with unreadCount 25 the first page of 20 marks all 20 rows.
                            // The second page starts at i = 20 and marks only its first 5 entries,
                            // because i stops at 25.
                            for (int i = adapter.getCount(); i < unreadCount &&
                                    i < adapter.getCount() + notifications.length; i++)
                                notifications[i - adapter.getCount()].setIsUnread(true);
                            adapter.add(notifications);
                        }
                        // A null or empty page means no more rows exist, which stops further
                        // loading at the end of the list.
                        if (notifications == null || notifications.length == 0) {
                            listView.loadingMoreReachEnd();
                        }
                    }
                });
    }

    @OnItemClick(R.id.listView) void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row is read from the list's own adapter at the tapped position. The read flag
        // changes only in memory, and the list is then redrawn.
        ChatNotification notification = (ChatNotification) parent.getAdapter().getItem(position);
        notification.setIsUnread(false);
        adapter.notifyDataSetChanged();

        // A row without a link only loses its unread mark.
        if (notification.getUrl() != null) {
            YukiApplication.getInstance().openUrl(notification.getUrl());
        }
    }
}
