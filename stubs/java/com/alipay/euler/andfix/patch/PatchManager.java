// Stand-in for AndFix's PatchManager: hot-fix patching that loads nothing.
package com.alipay.euler.andfix.patch;

import android.content.Context;

/**
 * No patch is ever applied: loadPatch and addPatch load nothing, and there is nothing for
 * removeAllPatch to remove.
 */
public class PatchManager {

    public PatchManager(Context context) {
    }

    public void init(String appVersion) {
    }

    public void loadPatch() {
    }

    public void addPatch(String path) {
    }

    public void removeAllPatch() {
    }
}
