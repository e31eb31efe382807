/*
 * Exposes the two tables of the shared DBOpenHelper as a content provider. Every call first turns
 * the URI's last path segment into a table name through table(uri), which rejects anything else.
 * It then hands the remaining arguments directly to SQLiteDatabase.
 */
package in.renvalio.Yuki.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Serves the settings and downloads tables of DBOpenHelper under content://in.renvalio.Yuki.data/,
 * the URIs that Setting names and DataMgr reads and writes.
 */
public class DataProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        // Opens nothing here; the helper and its database are created on the first query or write.
        return true;
    }

    private static String table(Uri uri) {
        String table = uri.getLastPathSegment();
        if (Setting.TABLE_NAME.equals(table) || Setting.TABLE_DOWNLOAD.equals(table)) {
            return table;
        }
        // An unknown segment throws IllegalArgumentException before any SQL runs.
        throw new IllegalArgumentException("unknown uri " + uri);
    }

    private DBOpenHelper helper() {
        return DBOpenHelper.getInstance(getContext());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // No grouping or having clause; the cursor comes directly from the readable database.
        return helper().getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/vnd.in.renvalio.Yuki." + table(uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = helper().getWritableDatabase().insert(table(uri), null, values);
        // SQLiteDatabase.insert returns -1 on failure, reported here as null; otherwise row 7
        // gives the same URI with "/7" appended. That URI's last segment is the id, which
        // table(uri) would not accept.
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Returns the number of rows deleted.
        return helper().getWritableDatabase().delete(table(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Returns the number of rows changed.
        return helper().getWritableDatabase().update(table(uri), values, selection, selectionArgs);
    }
}
