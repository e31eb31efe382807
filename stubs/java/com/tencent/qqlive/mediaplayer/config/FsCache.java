// Stand-in for the Tencent player UI SDK's FsCache: a cache of serialized objects kept as files.
package com.tencent.qqlive.mediaplayer.config;

import android.content.Context;

import com.tencent.qqlive.mediaplayer.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Keeps each object as one serialized file named after its key, in "fscache" under the app's
 * cache folder (the JVM's temp folder when there is no application). Entries last until removed
 * or the cache folder is cleared.
 */
public class FsCache {

    private static final String TAG = "FsCache";
    private static final FsCache sInstance = new FsCache();

    public static FsCache getInstance() {
        return sInstance;
    }

    /**
     * Replaces any earlier entry of key. A null value removes the entry.
     */
    public synchronized void put(String key, Serializable value) {
        File file = fileOf(key);
        if (value == null) {
            file.delete();
            return;
        }
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(value);
        } catch (IOException e) {
            LogUtil.log(TAG, 0, 20, TAG, "put " + key + " failed: " + e);
            file.delete();
        } finally {
            close(out);
        }
    }

    /**
     * The object stored under key, or null when there is none or it can't be read back.
     */
    public synchronized Object getDataObj(String key) {
        File file = fileOf(key);
        if (!file.isFile()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            return in.readObject();
        } catch (IOException e) {
            LogUtil.log(TAG, 0, 20, TAG, "read " + key + " failed: " + e);
        } catch (ClassNotFoundException e) {
            LogUtil.log(TAG, 0, 20, TAG, "read " + key + " failed: " + e);
        } finally {
            close(in);
        }
        return null;
    }

    public synchronized void remove(String key) {
        fileOf(key).delete();
    }

    private File fileOf(String key) {
        Context context = TencentVideo.getApplicationContext();
        File root = context != null ? context.getCacheDir() : new File(System.getProperty("java.io.tmpdir"));
        File dir = new File(root, "fscache");
        dir.mkdirs();
        String name;
        try {
            name = URLEncoder.encode(String.valueOf(key), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            name = String.valueOf(key.hashCode());
        }
        return new File(dir, name);
    }

    private static void close(java.io.Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                // nothing left to do with the stream
            }
        }
    }
}
