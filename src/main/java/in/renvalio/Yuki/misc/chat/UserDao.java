/*
 * Caches each user's id, nickname, avatar JSON and the time the row was written in a local SQLite
 * table, and refreshes entries from UserAPI on request. read returns the cached user or null. With
 * updateIfNeed set, it fetches a missing user into the caller's listener, or refreshes a cached
 * user older than a day in the background and saves the result through saveOrUpdate. A refresh
 * never changes the value read has already returned.
 */
package in.renvalio.Yuki.misc.chat;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.api.UserAPI;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.Image;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.misc.JSONUtil;

public class UserDao extends SQLiteOpenHelper {
    /**
     * One day in milliseconds: 1000 × 60 × 60 × 24 = 86,400,000.
     */
    private static final long USER_EXPIRE_TIME = 1000 * 60 * 60 * 24;
    private static final int VERSION = 1;
    private static String TABLE_NAME = "User";
    private static final String DB_NAME = "user.sqlite";

    private UserAPI userAPI = RetrofitAdapter.getInstance().create(UserAPI.class);
    
    public UserDao(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    public void saveOrUpdate(User user) {
        if (user != null) {
            ContentValues cv = new ContentValues();
            cv.put("_id", user.get_id());
            cv.put("nickname", user.getNickname());
            cv.put("avatarJson", JSONUtil.toJSON(user.getAvatar()));
            // Stamped at write time, so each save or refresh restarts the one-day expiry.
            cv.put("lastUpdateTime", System.currentTimeMillis());

            // Reads with updateIfNeed false so this existence check never triggers a network call.
            User existedUser = read(user.get_id(), false, null);
            if (existedUser == null) {
                getWritableDatabase().insert(TABLE_NAME, null, cv);
            } else {
                getWritableDatabase().update(TABLE_NAME, cv,
                        "_id=?", new String[]{user.get_id()});
            }
        }
    }

    public User read(String _id, boolean updateIfNeed, BaseApiListener<User> apiListener) {
        User user;
        String sql = "select * from " + TABLE_NAME
                + " where _id=?";
        Cursor cursor = getReadableDatabase().rawQuery(sql, new String[]{ _id });
        if (cursor.moveToNext()) {
            // Column 3 is lastUpdateTime, following onCreate's column order.
            long lastUpdateTime =  cursor.getLong(3);
            user = new User();
            user.set_id(cursor.getString(0));
            user.setNickname(cursor.getString(1));
            user.setAvatar(JSONUtil.toObject(cursor.getString(2), Image.class));
            cursor.close();
            updateUserIfNeed(_id, updateIfNeed, lastUpdateTime);
        } else {
            cursor.close();
            if (updateIfNeed) {
                // Only the caller's listener receives the fetched user; nothing here saves it, and
                // read still returns null.
                userAPI.getUserInfo(_id, apiListener);
            }
            user = null;
        }

        return user;
    }

    protected void updateUserIfNeed(String _id, boolean updateIfNeed, long lastUpdateTime) {
        if (updateIfNeed) {
            // Example: a row written 25 hours ago is 90,000,000 ms old, which is more than
            // 86,400,000, so a refresh is requested; at 23 hours it is not.
            if (System.currentTimeMillis() - lastUpdateTime > USER_EXPIRE_TIME) {
                userAPI.getUserInfo(_id, new SimpleApiListener<User>() {
                    @Override
                    protected void onApiSuccess(User user) {
                        // Saving overwrites the row and its timestamp, so later reads return the
                        // refreshed data.
                        saveOrUpdate(user);
                    }
                });
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "create table " + TABLE_NAME +
                " (_id varchar primary key, " +
                "nickname varchar, " +
                "avatarJson varchar, " +
                "lastUpdateTime integer)";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
