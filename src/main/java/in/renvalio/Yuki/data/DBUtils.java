/*
 * Static helpers that read typed values from a Cursor by column name and write non-null values
 * into ContentValues. Readers return a default (null, false or 0) when the column is absent, and
 * Booleans pass through DataUtils as ints in both directions. Lists and arbitrary objects are
 * stored as Java-serialized byte blobs that the blob readers deserialize, so a value written by
 * putObject must be read back with getObjectFromCursor or getListFromCursor.
 */
package in.renvalio.Yuki.data;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.util.List;

public final class DBUtils {
    
    public static byte[] getBolbFromCursor(Cursor cur, String name) {
        int column = cur.getColumnIndex(name);
        byte[] ret = null;
        // getColumnIndex returns -1 for an unknown name, and that case yields null rather than an
        // exception.
        if(column != -1) {
            ret = cur.getBlob(column);
        }
        return ret;
    }
    
    public static boolean getBooleanFromCursor(Cursor cur, String name) {
        int column = cur.getColumnIndex(name);
        boolean ret = false;
        if(column != -1) {
            // The column holds an int; DataUtils.toBoolean maps it back, mirroring the Boolean
            // putNotNull, which converts through DataUtils.toInt.
            ret = DataUtils.toBoolean(cur.getInt(column));
        }
        return ret;
    }
    
    public static float getFloatFromCursor(Cursor cur, String name) {
        int column = cur.getColumnIndex(name);
        float ret = 0.0f;
        if(column != -1) {
            ret = cur.getFloat(column);
        }
        return ret;
    }
    
    public static int getIntFromCursor(Cursor cur, String name) {
        int column = cur.getColumnIndex(name);
        int ret = 0;
        if(column != -1) {
            ret = cur.getInt(column);
        }
        return ret;
    }
    
    public static List<?> getListFromCursor(Cursor cur, String name) {
        List<?> ret = null;
        byte[] bolb = getBolbFromCursor(cur, name);
        if(bolb != null) {
            try {
                // Deserializes the blob written by the List putNotNull; the three caught
                // exceptions are printed and leave null, so null covers both an absent column and
                // an unreadable blob.
                ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bolb));
                ret = (List<?>)ois.readObject();
            } catch (OptionalDataException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }
    
    public static long getLongFromCursor(Cursor cur, String name) {
        int column = cur.getColumnIndex(name);
        long ret = 0;
        if(column != -1) {
            ret = cur.getLong(column);
        }
        return ret;
    }
    
    public static Object getObjectFromCursor(Cursor cur, String name) {
        Object ret = null;
        byte[] bolb = getBolbFromCursor(cur, name);
        if(bolb != null) {
            try {
                ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bolb));
                // Returns whatever object the blob holds, uncast; callers such as DataMgr cast it
                // to the type they stored.
                ret = ois.readObject();
            } catch (OptionalDataException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }
    
    public static String getStringFromCursor(Cursor cur, String name) {
        int column = cur.getColumnIndex(name);
        String ret = null;
        if(column != -1) {
            ret = cur.getString(column);
        }
        return ret;
    }

    public static void putNotNull(ContentValues values, String key, Boolean value) {
        // A null value adds no key at all, so an update built from these values leaves that column
        // untouched.
        if(value != null) {
            values.put(key, DataUtils.toInt(value));
        }
    }
    
    public static void putNotNull(ContentValues values, String key, Float value) {
        if(value != null) {
            values.put(key, value);
        }
    }
    
    public static void putNotNull(ContentValues values, String key, Integer value) {
        if(value != null) {
            values.put(key, value);
        }
    }

    public static void putNotNull(ContentValues values, String key, List<?> value) {
        if(value != null) {
            try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                ObjectOutputStream oos = new ObjectOutputStream(bos);
                oos.writeObject(value);
                // flush pushes buffered bytes into bos before toByteArray reads it; without it the
                // blob could be cut short.
                oos.flush();
                values.put(key, bos.toByteArray());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    
    public static void putNotNull(ContentValues values, String key, Long value) {
        if(value != null) {
            values.put(key, value);
        }
    }
    
    public static void putNotNull(ContentValues values, String key, String value) {
        if(value != null) {
            values.put(key, value);
        }
    }

    /**
     * Same serialization as the List overload, but for any object; a value that is not
     * Serializable makes writeObject throw, which is printed and leaves the key unset.
     */
    public static void putObject(ContentValues values, String key, Object value) {
        if(value != null) {
            try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                ObjectOutputStream oos = new ObjectOutputStream(bos);
                oos.writeObject(value);
                oos.flush();
                values.put(key, bos.toByteArray());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Private constructor: only the static helpers are used.
     */
    private DBUtils() {
        
    }
}
