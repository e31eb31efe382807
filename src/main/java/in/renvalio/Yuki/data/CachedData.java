/*
 * Serializable box pairing a value of type T with an updatedAt timestamp, stored as the whole
 * value of a Setting row keyed by name. save writes it through DataMgr.updateSetting, and
 * readFromDatabase loads it back through the DataMgr singleton, so DataMgr.init must have run
 * first.
 */
package in.renvalio.Yuki.data;

import java.io.Serializable;

public class CachedData<T> implements Serializable{
    private static final long serialVersionUID = 2L;
    private T data;
    private long updatedAt;
    
    /**
     * 会返回null，需要调用方处理
     */
    public static CachedData readFromDatabase(String key) {
        CachedData ret = null;
        Setting setting = DataMgr.getInstance().getSetting(key);
        // A stored value that is not a CachedData yields null, just like a missing row.
        if(setting != null && setting.getValue() != null && setting.getValue() instanceof CachedData) {
            ret = (CachedData)setting.getValue();
        }
        return ret;
    }
    
    public T getData() {
        return data;
    }
    
    public long getUpdatedAt() {
        return updatedAt;
    }
    
    public void save(DataMgr dataMgr, String key) {
        dataMgr.updateSetting(new Setting(key, this));
    }
    
    public void setData(T data) {
        this.data = data;
    }
    
    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

}
