package in.renvalio.Yuki.data;

import android.content.ContentValues;

import java.io.Serializable;

/**
 * Base of the records keyed by a plain "id" (episodes, videos, images, settings, timetables), and
 * the result type of calls whose answer body is not read. A record that is stored as a database
 * row (Setting) gives its column values; the others give none.
 */
public class Entity implements Serializable {

    private static final long serialVersionUID = 1L;

    protected String id;

    public String getId() {
        return id;
    }

    /**
     * The values of a new row, or null when the record is not stored as a row.
     */
    public ContentValues toContentValues() {
        return null;
    }

    /**
     * The values that an update of its row writes, or null when the record is not stored as a row.
     */
    public ContentValues toUpdateContentValues() {
        return null;
    }
}
