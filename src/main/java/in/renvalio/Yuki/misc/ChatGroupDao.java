/*
 * Stores chat groups as JSON in a private SharedPreferences file, keyed by group id. A chosen
 * background image path is kept beside each group under the id plus "_BGPATH".
 */
package in.renvalio.Yuki.misc;

import android.content.Context;
import android.content.SharedPreferences;

import in.renvalio.Yuki.data.chat.ChatGroup;

import java.io.File;

public class ChatGroupDao {

    private static final String SP_NAME = ChatGroupDao.class.getSimpleName();
    private static final String BGPATH_SUFFIX = "_BGPATH";

    private SharedPreferences sp;

    public ChatGroupDao(Context context) {
        this.sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public void save(ChatGroup chatGroup) {
        if (chatGroup != null) {
            // This clears the conversation on the caller's own object so that it is not
            // serialized. The caller's instance loses that field too.
            chatGroup.setConversation(null);
            // commit writes synchronously, unlike the apply used for background paths.
            sp.edit().putString(chatGroup.get_id(), JSONUtil.toJSON(chatGroup)).commit();
        }
    }

    public ChatGroup get(String id) {
        String json = sp.getString(id, null);
        // Returns null when nothing has been saved for the id.
        return json != null ? JSONUtil.toObject(json, ChatGroup.class) : null;
    }

    public void setBgPath(String id, String path) {
        sp.edit().putString(id + BGPATH_SUFFIX, path).apply();
    }

    public String getBgPath(String id) {
        return sp.getString(id + BGPATH_SUFFIX, null);
    }

    /**
     * Deletes the old background file if it exists, then stores null. In SharedPreferences that
     * removes the key, so getBgPath returns null afterwards.
     */
    public void clearBgPath(String id) {
        String oldBgPath = getBgPath(id);
        if (oldBgPath != null) {
            File oldFile = new File(oldBgPath);
            if (oldFile.exists()) oldFile.delete();
            setBgPath(id, null);
        }
    }

}
