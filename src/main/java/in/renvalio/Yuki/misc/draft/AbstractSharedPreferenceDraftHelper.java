/*
 * Keeps one draft object per subclass as a JSON string under the key "json" in a private
 * SharedPreferences file named by getName(). save and delete commit with apply(), which does not
 * wait for the write to reach disk. read(Class) turns the stored string back into an object of the
 * given class.
 */
package in.renvalio.Yuki.misc.draft;

import android.content.Context;
import android.content.SharedPreferences;

import in.renvalio.Yuki.misc.JSONUtil;

import java.io.Serializable;

public abstract class AbstractSharedPreferenceDraftHelper<T extends Serializable> implements DraftHelper<T> {

    private Context context;

    public AbstractSharedPreferenceDraftHelper(Context context) {
        this.context = context;
    }


    @Override
    public void save(T t) {
        SharedPreferences draftStorage = context.getSharedPreferences(getName(),
                Context.MODE_PRIVATE);
        draftStorage.edit().putString("json", JSONUtil.toJSON(t)).apply();
    }

    @Override
    public void delete() {
        SharedPreferences draftStorage = context.getSharedPreferences(getName(),
                Context.MODE_PRIVATE);
        draftStorage.edit().remove("json").apply();
    }

    /**
     * Subclasses pass their own class so the JSON is rebuilt into the right type; returns null
     * before any save or after delete.
     */
    protected T read(Class<T> clazz) {
        SharedPreferences draftStorage = context.getSharedPreferences(getName(),
                Context.MODE_PRIVATE);
        String json = draftStorage.getString("json", null);
        return json != null ? JSONUtil.toObject(json, clazz) : null;
    }


    /**
     * Each subclass returns a distinct file name, so the drafts of different types never overwrite
     * one another.
     */
    protected abstract String getName();

}
