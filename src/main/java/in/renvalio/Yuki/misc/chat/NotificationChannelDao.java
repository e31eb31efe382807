/*
 * Keeps a local SQLite cache of notification channels, one row per channel id, holding the name,
 * last message, unread count, icon as JSON and last message time. save inserts a row, while
 * updateLastMessage and clearUnreadCount change fields of a row already stored. get and getAll map
 * rows back through readFromCursor, and getTotalUnreadCount sums unread counts across all
 * channels. Each call gets its database from the helper's getWritableDatabase or
 * getReadableDatabase.
 */
package in.renvalio.Yuki.misc.chat;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import in.renvalio.Yuki.data.Image;
import in.renvalio.Yuki.data.chat.NotificationChannel;
import in.renvalio.Yuki.misc.JSONUtil;

import java.util.ArrayList;
import java.util.List;

public class NotificationChannelDao extends SQLiteOpenHelper {
    private static final int VERSION = 1;
    private static String TABLE_NAME = "NotificationChannel";
    private static final String DB_NAME = "notification.sqlite";

    public NotificationChannelDao(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    public void save(NotificationChannel channel) {
        if (channel != null) {
            ContentValues cv = new ContentValues();
            cv.put("_id", channel.get_id());
            cv.put("name", channel.getName());
            cv.put("lastMessage", channel.getLastMessage());
            cv.put("unreadCount", channel.getUnreadCount());
            // The icon is stored as JSON text and turned back into an Image by readFromCursor.
            cv.put("imageJson", JSONUtil.toJSON(channel.getIcon()));
            cv.put("lastMessageTime", channel.getLastMessageTime());
            // A channel whose _id is already stored is not replaced: insert hits the primary key,
            // returns -1, and the old row keeps its values.
            getWritableDatabase().insert(TABLE_NAME, null, cv);
        }
    }

    public void updateLastMessage(String channelId,
            String lastMessage, long lastMessageTime, int unreadCount) {
        ContentValues cv = new ContentValues();
        cv.put("lastMessage", lastMessage);
        cv.put("unreadCount", unreadCount);
        cv.put("lastMessageTime", lastMessageTime);
        // Matches no row if channelId is not stored, so nothing is created; save must have run
        // first.
        getWritableDatabase().update(TABLE_NAME,
                cv, "_id=?", new String[]{ channelId });
    }

    public NotificationChannel get(String channelId) {
        NotificationChannel channel = null;
        if (channelId != null) {
            String sql = "select * from " + TABLE_NAME
                    + " where _id=?";
            Cursor cursor = getReadableDatabase().rawQuery(sql, new String[]{ channelId });
            if (cursor.moveToNext()) {
                channel = readFromCursor(cursor);
                cursor.close();
            } else {
                cursor.close();
            }
        }
        return channel;
    }

    /**
     * Reads by column position and relies on select * returning the columns in onCreate's order:
     * _id, name, lastMessage, unreadCount, imageJson, lastMessageTime.
     */
    protected NotificationChannel readFromCursor(Cursor cursor) {
        NotificationChannel channel = new NotificationChannel();
        channel.set_id(cursor.getString(0));
        channel.setName(cursor.getString(1));
        channel.setLastMessage(cursor.getString(2));
        channel.setUnreadCount(cursor.getInt(3));
        channel.setIcon(JSONUtil.toObject(cursor.getString(4), Image.class));
        channel.setLastMessageTime(cursor.getLong(5));
        return channel;
    }

    public List<NotificationChannel> getAll() {
        List<NotificationChannel> result = new ArrayList<>();
        // Newest channel first by last message time.
        String sql = "select * from " + TABLE_NAME
                + " order by lastMessageTime DESC";
        Cursor cursor = getReadableDatabase().rawQuery(sql, null);
        while (cursor.moveToNext()) {
            result.add(readFromCursor(cursor));
        }
        cursor.close();
        return result;
    }

    public void clear() {
        // Removes every row but keeps the table.
        getWritableDatabase().execSQL("delete from " + TABLE_NAME);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "create table " + TABLE_NAME +
                " (_id varchar primary key, " +
                "name varchar, " +
                "lastMessage varchar, " +
                "unreadCount integer, " +
                "imageJson varchar, " +
                "lastMessageTime integer)";
        db.execSQL(sql);
    }

    /**
     * Runs only when VERSION is raised above the stored database version.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public void clearUnreadCount(String channelId) {
        ContentValues cv = new ContentValues();
        cv.put("unreadCount", 0);
        getWritableDatabase().update(TABLE_NAME,
                cv, "_id=?", new String[]{ channelId });
    }

    public int getTotalUnreadCount() {
        int total = 0;
        // sum over an empty table returns one row holding NULL, which getInt reads as 0, so with
        // no channels the total is 0.
        String sql = "select sum(unreadCount) from " + TABLE_NAME;
        Cursor cursor = getReadableDatabase().rawQuery(sql, null);
        if (cursor.moveToNext()) {
            total = cursor.getInt(0);
            cursor.close();
        } else {
            cursor.close();
        }

        return total;
    }
}
