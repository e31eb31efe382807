/*
 * Keeps a map from anime id to its on-air episode number, stored as a single CachedData under the
 * setting key "Anime.Onair.Ep.Number" through DataMgr. update reads the whole map through getMap,
 * changes one entry, and saves the full map back with a fresh timestamp. getCurrentNumber reads
 * from the same map.
 */
package in.renvalio.Yuki.misc;

import in.renvalio.Yuki.data.Anime;
import in.renvalio.Yuki.data.CachedData;
import in.renvalio.Yuki.data.DataMgr;
import in.renvalio.Yuki.data.Setting;

import java.util.HashMap;
import java.util.Map;

public class AnimeUpdateHelper {

    public static void update(Anime anime) {
        if (anime == null) return;
        Map<String, Integer> data = getMap();
        data.put(anime.get_id(), anime.getOnairEpNumber());
        CachedData saveData = new CachedData();
        saveData.setData(data);
        saveData.setUpdatedAt(System.currentTimeMillis());
        saveData.save(DataMgr.getInstance(), "Anime.Onair.Ep.Number");
    }

    /**
     * Returns -1 when the id has no entry, including when nothing has been saved yet or the stored
     * map could not be read.
     */
    public static int getCurrentNumber(String id) {
        int defaultValue = -1;
        Integer value = getMap().get(id);
        return value == null ? defaultValue : value;
    }

    /**
     * Falls back to an empty map when the setting, its value or its data is null, or when a cast
     * throws. If update then runs, it saves that fresh map, so an unreadable stored map is
     * replaced rather than merged.
     */
    private static Map<String, Integer> getMap() {
        Setting setting = DataMgr.getInstance().getSetting("Anime.Onair.Ep.Number");
        Map<String, Integer> value;
        if (setting == null) {
            value = new HashMap<>();
        } else {
            try {
                CachedData cachedData = (CachedData) setting.getValue();
                if (cachedData != null) {
                    value = (Map<String, Integer>) cachedData.getData();
                    if (value == null) value = new HashMap<>();
                } else {
                    value = new HashMap<>();
                }
            } catch (Throwable e) {
                e.printStackTrace();
                value = new HashMap<>();
            }
        }
        return value;
    }

}
