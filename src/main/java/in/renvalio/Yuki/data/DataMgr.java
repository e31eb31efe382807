/*
 * Process-wide store that reads and writes two ContentResolver tables keyed by a name column:
 * settings at Setting.CONTENT_URI and download task records at Setting.CONTENT_URI_DOWNLOAD. init
 * must run before getInstance returns anything but null. Settings travel as Setting objects; each
 * download record is a VideoTaskInfo turned into JSON, stored as a Java-serialized String blob via
 * DBUtils.putObject, and read back with DBUtils.getObjectFromCursor. The readers catch exceptions
 * and return null or an empty list, while removeSetting and updateSetting let exceptions
 * propagate.
 */
package in.renvalio.Yuki.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import in.renvalio.Yuki.download.v2.data.VideoTaskInfo;
import in.renvalio.Yuki.misc.JSONUtil;

import java.util.ArrayList;
import java.util.List;

public class DataMgr {
    private static DataMgr instance = null;
    
    public static DataMgr getInstance() {
        return instance;
    }

    public static synchronized void init(Context context) {
        // Only the first call creates the instance; later calls, with any context, are ignored.
        if(instance == null) {
            instance = new DataMgr(context);
        }
    }

    private final Context context;
    
    private DataMgr(Context context) {
        // DBOpenHelper is set up with the same context before any query runs through this
        // instance.
        DBOpenHelper.init(context);
        this.context = context;
    }
    
    public Setting getSetting(String key) {
        Setting ret = null;
        try {
            if (context != null) {
                ContentResolver cr = context.getContentResolver();
                if (cr != null) {
                    Cursor cur = cr.query(Setting.CONTENT_URI, null,
                            "name=?", new String[] {
                                key
                            }, null);
                    if (cur != null) {
                        // Only the first matching row is read; any further rows with the same name
                        // are ignored.
                        if (cur.moveToFirst()) {
                            ret = Setting.fromCursor(cur);
                        }
                        cur.close();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a bad row in Setting.fromCursor, is reported as a missing
            // setting.
            ret = null;
        }
        return ret;
    }

    public VideoTaskInfo getVideoTaskInfo(String key) {

        VideoTaskInfo result = null;
        try {
            if (context != null) {
                ContentResolver cr = context.getContentResolver();
                if (cr != null) {
                    Cursor cur = cr.query(Setting.CONTENT_URI_DOWNLOAD, null,
                            "name=?", new String[] {
                                key
                            }, null);
                    if (cur != null) {
                        try {
                        if (cur.moveToFirst()) {
                            // The value column holds a serialized String, so the cast assumes the
                            // row was written by updateDownloadInfo.
                            String value = (String) DBUtils.getObjectFromCursor(cur, 
                                    "value");
                            if (value != null) {
                                result = JSONUtil.toObject(value, VideoTaskInfo.class);
                            }
                        }
                        } finally {
                        // Closed in finally so that a parse failure still releases the cursor
                        // before the outer catch runs.
                        cur.close();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    public void deleteDownloadInfo(String key) {
        try {
            if (context != null) {
                ContentResolver cr = context.getContentResolver();
                if (cr != null) {
                    // Deleting a name with no row is not an error; nothing changes.
                    cr.delete(Setting.CONTENT_URI_DOWNLOAD, "name=?",
                            new String[] {
                                key
                            });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<VideoTaskInfo> getAllDownloadInfos() {
        List<VideoTaskInfo> ret = null;
        try {
            // Every path, including the catch, ends in a non-null list, so callers can iterate
            // without a null check.
            if (context == null) {
                ret = new ArrayList<VideoTaskInfo>();
            } else {
                ContentResolver cr = context.getContentResolver();
                if (cr == null) {
                    ret = new ArrayList<VideoTaskInfo>();
                } else {
                    Cursor cur = cr.query(Setting.CONTENT_URI_DOWNLOAD, null,
                            null, null, null);
                    ret = new ArrayList<VideoTaskInfo>();
                    if (cur != null) {
                        try {
                        while (cur.moveToNext()) {
                            String info = (String) DBUtils.getObjectFromCursor(cur, 
                                    "value");
                            if (info != null) {
                                VideoTaskInfo taskInfo = JSONUtil.
                                        toObject(info, VideoTaskInfo.class);
                                // Rows whose value is null, or for which JSONUtil.toObject returns
                                // null, are skipped rather than added.
                                if (taskInfo != null) {
                                    ret.add(taskInfo);
                                }
                            }
                        }
                        } finally {
                        cur.close();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ret = new ArrayList<VideoTaskInfo>();
        }

        return ret;
    }
    
    public int getSettingIntValueWithDefault(String key, int defaultValue) {
        int ret = defaultValue;
        Setting setting = getSetting(key);
        if(setting != null) {
            // The stored value must be an Integer; an absent key returns the default, so a missing
            // key with default 5 gives 5.
            ret = (Integer)setting.getValue();
        }
        return ret;
    }
    
    public long getSettingLongValueWithDefault(String key, long defaultValue) {
        long ret = defaultValue;
        Setting setting = getSetting(key);
        if(setting != null) {
            // Same rule as the int variant: the stored value must be a Long.
            ret = (Long)setting.getValue();
        }
        return ret;
    }

    public void removeSetting(String key) {
        // Unlike the readers, there is no null check or catch here: a failed delete throws to the
        // caller.
        ContentResolver cr = context.getContentResolver();
        cr.delete(Setting.CONTENT_URI, "name=?", 
                new String[] {
                    key
                });
    }
    
    public void updateSetting(Setting setting) {
        ContentResolver cr = context.getContentResolver();
        Cursor cur = cr.query(Setting.CONTENT_URI, 
                new String[] {
                    "name"
                }, 
                "name=?", 
                new String[] {
                    setting.getName()
                }, 
                null);
        if (cur != null) {
            try {
            // Upsert by name: no row means insert the full Setting, otherwise update only the
            // values toUpdateContentValues supplies; a null cursor writes nothing.
            if (cur.getCount() == 0) {
                cr.insert(Setting.CONTENT_URI, setting.toContentValues());
            } else {
                cr.update(Setting.CONTENT_URI, setting.toUpdateContentValues(), 
                        "name=?",
                        new String[] {
                            setting.getName()
                        });
            }
            } finally {
            cur.close();
            }
        }
    }
    public void updateDownloadInfo(String key, VideoTaskInfo value) {
        try {
            ContentResolver cr = context.getContentResolver();
            Cursor cur = cr.query(Setting.CONTENT_URI_DOWNLOAD,
                    new String[] {"name"}, 
                    "name=?", 
                    new String[] {key}, 
                    null);
            try {
            // Same upsert as updateSetting, but insert sets both name and value while update
            // replaces only value. Any failure, including a null cursor, is printed and nothing is
            // written.
            if (cur.getCount() == 0) {
                String json = JSONUtil.toJSON(value);
                // A null JSON result writes nothing and leaves any existing record unchanged.
                if (json != null) {
                    ContentValues values = new ContentValues(2);
                    DBUtils.putNotNull(values, "name", key);
                    DBUtils.putObject(values, "value", json);
                    cr.insert(Setting.CONTENT_URI_DOWNLOAD, values);
                }
            } else {
                String json = JSONUtil.toJSON(value);
                if (json != null) {
                    ContentValues values = new ContentValues(1);
                    DBUtils.putObject(values, "value", json);
                    cr.update(Setting.CONTENT_URI_DOWNLOAD, values,
                            "name=?",
                            new String[] {key});
                }
            }
            } finally {
            cur.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
