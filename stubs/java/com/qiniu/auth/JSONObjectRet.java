// Stand-in for the old Qiniu SDK's JSONObjectRet: the result callback of an upload.
package com.qiniu.auth;

import org.json.JSONObject;

/**
 * Gets the upload's JSON response, or the failure, and the progress on the way.
 */
public abstract class JSONObjectRet {

    public abstract void onSuccess(JSONObject response);

    public abstract void onFailure(Exception ex);

    /**
     * Bytes sent so far of the total. Subclasses override it to follow the progress.
     */
    public void onProcess(long current, long total) {
    }
}
