/*
 * Stores a per-user switch for push messages in a one-table SQLite database keyed by userId.
 * enable and disable both go through saveOrUpdate, which updates the row if exist finds one and
 * inserts a new one otherwise. isPushEnabled reads the switch back and treats a user with no row
 * as enabled.
 */
package in.renvalio.Yuki.misc.chat;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PrivateChatPushDao extends SQLiteOpenHelper {
    private static final int VERSION = 1;
    private static String TABLE_NAME = "UserPush";
    private static final String DB_NAME = "privatepush.sqlite";

    public PrivateChatPushDao(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    public void enable(String userId) {
        saveOrUpdate(userId, true);
    }

    protected void saveOrUpdate(String userId, boolean enable) {
        ContentValues cv = new ContentValues();
        cv.put("userId", userId);
        // The boolean is stored as 1 or 0, and isPushEnabled compares the stored value against 1.
        cv.put("enablePushMessage", enable);

        // Checking first avoids a primary-key conflict when inserting a user who is already
        // stored.
        if (exist(userId)) {
            getWritableDatabase().update(TABLE_NAME, cv, "userId=?", new String[]{userId});
        } else {
            getWritableDatabase().insert(TABLE_NAME, null, cv);
        }
    }

    public void disable(String userId) {
        saveOrUpdate(userId, false);
    }

    private boolean exist(String userId) {
        boolean exists = false;

        String sql = "select count(*) from " + TABLE_NAME
                + " where userId=?";
        Cursor cursor = getReadableDatabase().rawQuery(sql, new String[] { userId });
        // count(*) returns one row even when nothing matches, so count decides existence.
        if (cursor.moveToNext()) {
            int count = cursor.getInt(0);
            cursor.close();
            if (count > 0) {
                exists = true;
            }
        } else {
            cursor.close();
        }

        return exists;
    }

    public boolean isPushEnabled(String userId) {
        // Default true: a user never enabled or disabled still gets pushes.
        boolean ans = true;
        String sql = "select enablePushMessage "
                + "from " + TABLE_NAME
                + " where userId=?";
        Cursor c = getWritableDatabase().rawQuery(sql, new String[] { userId });
        if (c.moveToNext()) {
            // Any stored value other than 1 means disabled.
            if (c.getInt(0) != 1) {
                ans = false;
            }
            c.close();
        } else {
            c.close();
        }

        return ans;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "create table " + TABLE_NAME + " ("
                + "userId"	+ " varchar primary key, "

                + "enablePushMessage" + " boolean)";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
