/*
 * Saves and reads a boolean flag for whether the danmuku tip was read. The flag is kept as a
 * CachedData entry under a fixed key, with the save time recorded.
 */
package in.renvalio.Yuki.misc;

import in.renvalio.Yuki.data.CachedData;
import in.renvalio.Yuki.data.DataMgr;

public class DanmukuTipHelper {
    private static final String IS_DANMUKU_TIP_READ = "IS_DANMUKU_TIP_READ";

    public static void setIsDanmukuTipRead(boolean isDanmukuTipRead) {
        CachedData cachedData = new CachedData();
        cachedData.setData(isDanmukuTipRead);
        cachedData.setUpdatedAt(System.currentTimeMillis());

        cachedData.save(DataMgr.getInstance(), IS_DANMUKU_TIP_READ);
    }

    /**
     * Returns false when no entry is stored yet or when the entry holds no data.
     */
    public static boolean isDanmukuTipRead() {
        CachedData cachedData = CachedData.readFromDatabase(IS_DANMUKU_TIP_READ);
        boolean isDanmukuTipRead = false;
        if (cachedData != null && cachedData.getData() != null) {
            isDanmukuTipRead = (Boolean) cachedData.getData();
        }

        return isDanmukuTipRead;
    }
}
