/*
 * Keeps one shared SQLite helper for the app's database and, when the database file is first
 * created, builds two tables with the same column set. Callers reach it through getInstance, which
 * creates the helper on first use. The tables are built only when the file is new.
 */
package in.renvalio.Yuki.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's own database: the settings table and the downloads table, both keyed by name, built
 * from Setting's column list.
 */
public class DBOpenHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "yuki.db";
    private static final int DB_VERSION = 1;
    /**
     * Guarded by the class lock in init and getInstance, so concurrent first calls create one
     * helper.
     */
    private static DBOpenHelper instance;

    public static synchronized void init(Context context) {
        if (instance == null) {
            // The application context is kept so the shared helper does not hold on to whichever
            // activity asked first.
            instance = new DBOpenHelper(context.getApplicationContext());
        }
    }

    public static synchronized DBOpenHelper getInstance(Context context) {
        init(context);
        return instance;
    }

    private DBOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db, Setting.TABLE_NAME);
        createTable(db, Setting.TABLE_DOWNLOAD);
    }

    private static void createTable(SQLiteDatabase db, String table) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table).append(" (");
        // COLUMNS and COLUMNS_TYPE are read pairwise by index, so they must match in order, and
        // there must be a type for each column. Columns "a","b" with types "TEXT","INTEGER" give
        // "CREATE TABLE IF NOT EXISTS t (a TEXT, b INTEGER)".
        for (int i = 0; i < Setting.COLUMNS.length; i++) {
            if (i > 0) sql.append(", ");
            sql.append(Setting.COLUMNS[i]).append(' ').append(Setting.COLUMNS_TYPE[i]);
        }
        db.execSQL(sql.append(')').toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
