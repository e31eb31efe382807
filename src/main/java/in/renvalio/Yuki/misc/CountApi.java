/*
 * Accumulates counts per key and sends them to the server as one JSON object through CountAPI.
 */
package in.renvalio.Yuki.misc;

import in.renvalio.Yuki.api.CountAPI;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;

import java.util.HashMap;

import org.json.JSONObject;

public class CountApi {

    private static final long serialVersionUID = 1L;

    private HashMap<String, Integer> data = new HashMap<>();

    public void addCount(String key) {
        addCount(key, 1);
    }

    public void addCount(String key, int count) {
        // Adds to any earlier count. Example: addCount("a") then addCount("a", 2) gives a = 3.
        int oldCount = data.containsKey(key) ? data.get(key) : 0;
        data.put(key, oldCount + count);
    }

    public void call() {
        // An empty map sends nothing.
        if (data.size() == 0) return;
        RetrofitAdapter.getInstance().create(CountAPI.class).count(
                new JSONObject(data).toString(), new SimpleApiListener<>()
        );
        // The JSON string is built before this clear, so the request carries the counts.
        // Afterwards they are gone from this object whatever the request's outcome.
        data.clear();
    }

    public HashMap<String, Integer> getData() {
        // Returns the live map, not a copy.
        return data;
    }

    public void setData(HashMap<String, Integer> data) {
        this.data = data;
    }
}
