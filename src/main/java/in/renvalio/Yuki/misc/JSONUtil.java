/*
 * Converts between objects and JSON using a new Gson on each call, and accepts strings, streams,
 * files, byte arrays or other objects as input. Null input returns null in every overload. The
 * string overloads swallow parse errors and return null, while the stream, file and byte-array
 * overloads let Gson exceptions propagate.
 */
package in.renvalio.Yuki.misc;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;

public class JSONUtil {

    public static String toJSON(Object object) {
        if (object == null) {
            return null;
        }
        Gson gson = new Gson();
        return gson.toJson(object);
    }

    /**
     * Returns null for null input or for any Throwable during parsing, so malformed JSON and a
     * missing value look the same to callers.
     */
    public static <T> T toObject(String json, Class<T> clazz) {
        T o = null;
        if (json != null) {
            try {
                Gson gson = new Gson();
                o = gson.fromJson(json, clazz);
            } catch (Throwable e) {
            }
        }
        return o;
    }

    public static <T> T toObject(String json, Type type) {
        T o = null;
        if (json != null) {
            try {
                Gson gson = new Gson();
                o = gson.fromJson(json, type);
            } catch (Throwable e) {
            }
        }
        return o;
    }

    /**
     * The reader is not closed here, so the caller still owns the stream.
     */
    public static <T> T toObject(InputStream in, Type type) {
        if (in == null) {
            return null;
        }
        Gson gson = new Gson();
        return gson.fromJson(new InputStreamReader(in), type);
    }

    public static <T> T toObject(InputStream in, Class<T> clazz) {
        if (in == null) {
            return null;
        }
        Gson gson = new Gson();
        return gson.fromJson(new InputStreamReader(in), clazz);
    }

    /**
     * Converts by serializing to JSON and parsing the result into clazz, matching fields by name.
     * A parse failure yields null rather than an exception.
     */
    public static <T> T toObject(Object object, Class<T> clazz) {
        return object == null ? null : toObject(toJSON(object), clazz);
    }
    /**
     * Throws FileNotFoundException if the file cannot be opened. The reader is closed in finally,
     * and any close error is ignored.
     */
    public static <T> T toObject(File file, Class<T> clazz) throws FileNotFoundException {
        if (file == null) {
            return null;
        }
        Gson gson = new Gson();
        FileReader reader = new FileReader(file);
        try {
            return gson.fromJson(reader, clazz);
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
            }
        }
    }

    public static <T> T toObject(byte[] bytes, Class<T> clazz) {
        if(bytes == null) {
            return null;
        }
        Gson gson = new Gson();
        // The bytes are decoded with the platform default charset.
        return gson.fromJson(new String(bytes), clazz);
    }

}
