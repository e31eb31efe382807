/*
 * Infers a first install or an update from whether the home tab position setting holds a value.
 * For the same data the two methods always return opposite results, and both log what they return.
 */
package in.renvalio.Yuki.misc;

import android.util.Log;

import in.renvalio.Yuki.data.DataMgr;
import in.renvalio.Yuki.data.Setting;

/**
 * 根据持久化的首页 tab 位置 setting 判断是首次安装还是更新
 */
@Deprecated
public class InstallTypeUtil {
    private static final String TAG = InstallTypeUtil.class.getSimpleName();

    public static boolean isInstall() {
        Setting tab = DataMgr.getInstance().getSetting("Home.Tab.Position");
        boolean isInstall = (tab == null || tab.getValue() == null);
        Log.d(TAG, "is install = " + isInstall);
        return isInstall;
    }

    public static boolean isUpdate() {
        Setting tab = DataMgr.getInstance().getSetting("Home.Tab.Position");
        boolean isUpdate = (tab != null && tab.getValue() != null);
        Log.d(TAG, "is update = " + isUpdate);
        return isUpdate;
    }
}
