/*
 * Keeps a list of RawRecord objects in the "Records.Raw" setting. save inserts a record or updates
 * an equal one, readAll returns the list, and delete removes an equal entry. Each change writes
 * the whole setting back through updateSetting.
 */
package in.renvalio.Yuki.misc;

import in.renvalio.Yuki.data.DataMgr;
import in.renvalio.Yuki.data.Setting;
import in.renvalio.Yuki.data.audio.RawRecord;

import java.util.ArrayList;
import java.util.List;

public class LocalAudioUtil {
    public static void save(RawRecord record) {
        Setting setting = DataMgr.getInstance().getSetting("Records.Raw");
        if (setting == null || setting.getValue() == null) {
            setting = new Setting("Records.Raw", new ArrayList<RawRecord>());
        }
        ArrayList<RawRecord> records = (ArrayList<RawRecord>) setting.getValue();
        // For a record already stored, calls record.copyTo on each equal stored entry instead of
        // adding a duplicate.
        if (records.contains(record)) {
            for (RawRecord r : records) {
                if (r.equals(record)) {
                    record.copyTo(r);
                }
            }
        } else {
            records.add(record);
        }
        DataMgr.getInstance().updateSetting(setting);
    }

    /**
     * Never returns null, and falls back to a new empty list when nothing is stored.
     */
    public static List<RawRecord> readAll() {
        Setting setting = DataMgr.getInstance().getSetting("Records.Raw");
        ArrayList<RawRecord> ret = null;
        if (setting != null) {
            ret = (ArrayList<RawRecord>) setting.getValue();
            if (ret == null) {
                ret = new ArrayList<RawRecord>();
            }
        } else {
            ret = new ArrayList<RawRecord>();
        }
        return ret;
    }

    public static void delete(RawRecord record) {
        Setting setting = DataMgr.getInstance().getSetting("Records.Raw");
        if (setting != null) {
            List<RawRecord> records = (List<RawRecord>) setting.getValue();
            if (records != null) {
                // Removes only the first equal entry. When no list is stored, nothing is saved.
                records.remove(record);
                DataMgr.getInstance().updateSetting(setting);
            }
        }
    }

}
