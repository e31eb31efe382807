/*
 * Stores chat group memberships in the UserChatGroup table of the local chat.sqlite database,
 * keyed by _id. save inserts rows. update overwrites a stored row when one exists for the same
 * group and user, and inserts otherwise. The get methods read rows back through readFromCursor,
 * which reads columns by position and so depends on the column order created in onCreate.
 */
package in.renvalio.Yuki.app.chat;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import in.renvalio.Yuki.data.chat.UserChatGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UserChatGroupDao extends SQLiteOpenHelper {

    private static String TABLE_NAME = "UserChatGroup";
    private static final String DB_NAME = "chat.sqlite";
    private static final int VERSION = 1;

    public UserChatGroupDao(Context context) {
        super(context, DB_NAME, null, VERSION);
    }


    /**
     * Null entries are skipped. insert does not replace, so an entry whose _id already exists
     * leaves the stored row unchanged. enablePushMessage is stored as 1 or 0.
     */
    public void save(List<UserChatGroup> data) {
        for (UserChatGroup userChatGroup : data) {
            if (userChatGroup == null)
                continue;

            ContentValues cv = new ContentValues();
            cv.put("_id", userChatGroup.get_id());
            cv.put("userId", userChatGroup.getUserId());
            cv.put("groupId", userChatGroup.getGroupId());
            cv.put("level", userChatGroup.getLevel());
            cv.put("levelIntro", userChatGroup.getLevelIntro());
            cv.put("enablePushMessage", userChatGroup.isEnablePushMessage());
            cv.put("role", userChatGroup.getRole());
            cv.put("lastActiveTime", userChatGroup.getLastActiveTime());

            getWritableDatabase().insert(TABLE_NAME, null, cv);
        }
    }

    /**
     * Deletes every membership row of the group, for all users.
     */
    public void remove(String chatGroupId) {
        getWritableDatabase().execSQL("delete from " + TABLE_NAME + " where groupId=?", new Object[]{chatGroupId});
    }

    /**
     * Changes only the row matching both group and user; when none matches, nothing changes.
     */
    public void updateLastActiveTime(String chatGroupId, String userId, long lastActiveTime) {
        getWritableDatabase().execSQL("update " + TABLE_NAME + " set lastActiveTime=? where groupId=? and userId=?", new Object[]{lastActiveTime, chatGroupId, userId});
    }


    /**
     * Null is ignored. The existence check goes by group and user, but the update matches rows by
     * the incoming _id and does not change _id itself. When no stored row has that group and user,
     * the entry is inserted through save.
     */
    public void update(UserChatGroup data) {
        if (data == null)
            return;
        UserChatGroup local = get(data.getGroupId(), data.getUserId());
        if (local != null) {
            ContentValues cv = new ContentValues();
            cv.put("userId", data.getUserId());
            cv.put("groupId", data.getGroupId());
            cv.put("level", data.getLevel());
            cv.put("levelIntro", data.getLevelIntro());
            cv.put("enablePushMessage", data.isEnablePushMessage());
            cv.put("role", data.getRole());
            cv.put("lastActiveTime", data.getLastActiveTime());

            getWritableDatabase().update(TABLE_NAME, cv, "_id=?", new String[]{data.get_id()});
        } else {
            save(Collections.singletonList(data));
        }
    }

    /**
     * Returns every member row of the group, or an empty list when none match.
     */
    public List<UserChatGroup> get(String chatGroupId) {
        List<UserChatGroup> results = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery("select * from " + TABLE_NAME + " where groupId=?", new String[]{chatGroupId});
        while (cursor.moveToNext()) {
            results.add(readFromCursor(cursor));
        }
        cursor.close();
        return results;
    }

    /**
     * Indexes 0 to 7 follow the create statement: _id, userId, groupId, level, levelIntro,
     * enablePushMessage, role, lastActiveTime. An integer 1 in column 5 means push messages are
     * enabled; any other value means they are not.
     */
    private UserChatGroup readFromCursor(Cursor cursor) {
        UserChatGroup obj = new UserChatGroup();
        obj.set_id(cursor.getString(0));
        obj.setUserId(cursor.getString(1));
        obj.setGroupId(cursor.getString(2));
        obj.setLevel(cursor.getInt(3));
        obj.setLevelIntro(cursor.getString(4));
        obj.setEnablePushMessage(cursor.getInt(5) == 1);
        obj.setRole(cursor.getInt(6));
        obj.setLastActiveTime(cursor.getLong(7));
        return obj;
    }

    /**
     * Returns the first row for this group and user, or null; the cursor is closed on both paths.
     */
    public UserChatGroup get(String chatGroupId, String userId) {
        UserChatGroup result = null;
        Cursor cursor = getReadableDatabase().rawQuery("select * from " + TABLE_NAME + " where groupId=? and userId=?", new String[]{chatGroupId, userId});
        if (cursor.moveToNext()) {
            result = readFromCursor(cursor);
            cursor.close();
        } else {
            cursor.close();
        }
        return result;

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table UserChatGroup (_id varchar primary key, userId varchar, groupId varchar, level integer, levelIntro varchar, enablePushMessage boolean, role integer, lastActiveTime int)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
