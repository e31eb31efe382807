/*
 * Fetches the remote hot-fix config at startup and applies runtime patches through PatchManager.
 * init stores the context for the PatchManager helpers, then requests the config unless the
 * current process has another name. The first entry that matches the hard-coded version string
 * decides the action. A disabled entry removes all patches, and an enabled entry whose id differs
 * from the one saved under KEY_PATCH_ID starts DownloadPatchAndInstallService. An enabled entry
 * with the saved id just reloads the installed patches. initPatchManagerAndInstallNewPatch is the
 * public entry point for adding a downloaded patch file.
 */
package in.renvalio.Yuki.misc;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.euler.andfix.patch.PatchManager;

import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.api.ConfigAPI;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import retrofit.RestAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.HotFixConfig;
import in.renvalio.Yuki.data.Hotfix;
import in.renvalio.Yuki.service.DownloadPatchAndInstallService;

public class HotfixUtil {

    public static final String KEY_PATCH_ID = "KEY_PATCH_ID";

    /**
     * Set by init. Every PatchManager helper builds from it, so init must run first.
     */
    private static Context context;

    public static void init(Context context) {
        HotfixUtil.context = context;

        loadHotFixSetting(HotfixUtil.context);
    }

    private static void loadHotFixSetting(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // only the main process loads patches
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                // A process that is not found in the list falls through, and the config is still
                // loaded.
                if (!appProcess.processName.equals("in.renvalio.Yuki"))
                    return;
            }
        }
        RestAdapter retrofitAdapter = RetrofitAdapter.getInstance();
        ConfigAPI api = retrofitAdapter.create(ConfigAPI.class);

        api.loadHotFix(new BaseApiListener<HotFixConfig>() {
            @Override
            protected void onApiSuccess(HotFixConfig obj) {
                // A null config or list ends handling. An empty list matches nothing and leaves
                // the patches unchanged.
                if (obj == null || obj.getHotfix_list() == null) return;
                Hotfix[] hotfixs = obj.getHotfix_list();

                for (int i = 0; i < hotfixs.length; i++) {
                    Hotfix hotfix = hotfixs[i];
                    // Because of the break, only the first entry for this version is used; entries
                    // for other versions are ignored.
                    if ("3.1.6".equals(hotfix.getVersion())) {
                        if (hotfix.isEnable()) {
                            // A new remote id means the patch is downloaded. The same id means it
                            // is already installed and only needs loading. A new id with an empty
                            // URL does nothing, and old patches are not loaded either.
                            if (checkPatchId(hotfix)) {
                                if (!TextUtils.isEmpty(hotfix.getUrl()))
                                    downLoadPatch(hotfix.getUrl(), hotfix.getPatchId());
                            } else {
                                initPatchManager();
                            }
                        } else {
                            removeAllPatch();
                        }
                        break;
                    }
                }
            }

            // Failures are ignored, so installed patches are not loaded on this launch.
            @Override
            protected void onApiFailure(ApiErrorMessage error) {

            }
        });
    }

    /**
     * Returns true when no id is saved or the saved id differs. For example, saved "p1" against
     * remote "p2" gives true, and saved "p2" gives false.
     */
    private static boolean checkPatchId(Hotfix hotfix) {
        String oldPatchId = YukiApplication.getInstance().getSharedPreferences(
                HotfixUtil.class.getSimpleName(), Context.MODE_PRIVATE).getString(KEY_PATCH_ID, "");
        return TextUtils.isEmpty(oldPatchId) || !oldPatchId.equals(hotfix.getPatchId());
    }

    /**
     * Builds a new PatchManager on each call, inits it with the version string and loads the
     * installed patches. Errors are printed and ignored.
     */
    private static void initPatchManager() {
        try {
            //create patch manager
            PatchManager mPatchManager = new PatchManager(context);

            //init patch manager
            mPatchManager.init("3.1.6");
            //load patch
            mPatchManager.loadPatch();
            Log.d("dk", "init patch manager");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * apatch is a path to a patch file. It is added after the existing patches are loaded.
     */
    public static void initPatchManagerAndInstallNewPatch(String apatch) {
        try {
            //create patch manager
            PatchManager mPatchManager = new PatchManager(context);

            //init patch manager
            mPatchManager.init("3.1.6");
            //load patch
            mPatchManager.loadPatch();
            //add patch at runtime
            mPatchManager.addPatch(apatch);
            Log.d("dk", "apatch:" + apatch + " added.");
        } catch (Exception e) {
            Log.e("dk", "", e);
        }
    }

    /**
     * Clears every installed patch for this version without loading them first.
     */
    private static void removeAllPatch() {
        try {
            //create patch manager
            PatchManager mPatchManager = new PatchManager(context);
            mPatchManager.init("3.1.6");
            mPatchManager.removeAllPatch();
            Log.d("dk", "remove all patch");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the URL and patch id to the service under "url" and KEY_PATCH_ID, starting it from
     * the application instance rather than the stored context.
     */
    private static void downLoadPatch(String url, String patchId) {
        Intent intent = new Intent(YukiApplication.getInstance(), DownloadPatchAndInstallService.class);
        intent.putExtra("url", url);
        intent.putExtra(KEY_PATCH_ID, patchId);
        YukiApplication.getInstance().startService(intent);
    }

}
