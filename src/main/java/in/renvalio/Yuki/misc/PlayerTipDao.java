/*
 * Stores player tips, each a message with start and end times, in a single-table SQLite database.
 * It picks one at random for a given time, falling back to a tip with a zero bound.
 */
package in.renvalio.Yuki.misc;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import in.renvalio.Yuki.data.PlayerTip;

public class PlayerTipDao extends SQLiteOpenHelper {

    private static final String TABLE_NAME = "PlayerTip";
    private static final String DB_NAME = "PlayerTips.sqlite";
    private static final int VERSION = 1;

    public PlayerTipDao(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    /**
     * Inserts one row per tip. The one ContentValues is reused, and because every tip puts the
     * same three keys, each insert carries only the current tip's values. Any exception, including
     * one from a null array, ends the loop silently, and rows inserted before the failure remain.
     */
    public void save(PlayerTip[] playerTips) {
        try {
            ContentValues cv = new ContentValues();
            for (PlayerTip playerTip : playerTips) {
                cv.put("msg", playerTip.getMsg());
                cv.put("start", playerTip.getStart());
                cv.put("end", playerTip.getEnd());
                this.getWritableDatabase().insert(TABLE_NAME, null, cv);
            }
        } catch (Exception e) {
            // ignore exception
        }
    }

    /**
     * Deletes all rows, and any failure is swallowed.
     */
    public void clear() {
        try {
            this.getWritableDatabase().execSQL("delete from " + TABLE_NAME);
        } catch (Exception e) {
            // ignore exception
        }
    }

    /**
     * Bounds are strict: a tip with start 10 and end 20 matches 15 but not 10 or 20. Matches come
     * back in random order, so repeated calls may return different tips. Returns null when neither
     * query finds a row.
     */
    public PlayerTip getForTime(long timeInSecond) {
        PlayerTip playerTip = null;
        String time = String.valueOf(timeInSecond);

        Cursor cursor = this.getReadableDatabase().rawQuery(
                "select * from " + TABLE_NAME + " where start<? and end>? order by random() limit 1",
                new String[]{
                        time, time
                });
        if (cursor.moveToNext()) {
            playerTip = new PlayerTip();
            // Column indexes rely on select * returning msg, start and end in the order the table
            // was created.
            playerTip.setMsg(cursor.getString(0));
            playerTip.setStart(cursor.getLong(1));
            playerTip.setEnd(cursor.getLong(2));
        }
        cursor.close();

        // Fallback when no tip spans the time: any tip with a zero start or end.
        if (playerTip == null) {
            cursor = this.getReadableDatabase().rawQuery(
                    "select * from " + TABLE_NAME + " where start=0 or end=0 order by random() limit 1",
                    null
            );
            if (cursor.moveToNext()) {
                playerTip = new PlayerTip();
                playerTip.setMsg(cursor.getString(0));
                playerTip.setStart(cursor.getLong(1));
                playerTip.setEnd(cursor.getLong(2));
            }
            cursor.close();
        }

        return playerTip;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(
                "create table " + TABLE_NAME + "(msg varchar, start integer, end integer)"
        );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
