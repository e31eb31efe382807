/*
 * Drives a rate-this-app prompt. count tallies launches per installed version in a private
 * preferences file. isShowAlert decides from that tally and a show flag whether the prompt is due.
 * showMarketDialog then offers either the store page or the feedback page. Any dismissal of the
 * dialog clears the show flag through neverShowAgain, and a change of version name seen by count
 * sets it again, so the prompt can come back once per version.
 */
package in.renvalio.Yuki.misc;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import in.renvalio.Yuki.YukiApplication;

public class MarketUtil {

    /**
     * Builds a market: URI for this package and starts it. When no installed app handles that
     * scheme, a short toast is shown instead of letting the exception propagate.
     */
    public static void openMarket(Context context) {
        try {
            String market = "market://details?id=" + context.getPackageName();
            Uri uri = Uri.parse(market);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Lets the call also work when the context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "抱歉，您未安装任何应用市场", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    public static void openFeedback() {
        YukiApplication.getInstance().openUrl(
                "http://app.example/feedback");
    }

    /**
     * Name of the preferences file that count, isShowAlert and neverShowAgain all share; the three
     * KEY_ constants below are entries inside it.
     */
    private static final String KEY_MARKET_PREFERENCE = "Market.Info";

    private static final String KEY_PLAY_COUNT = "KEY_PLAY_COUNT";
    private static final String KEY_VERSION_NAME = "KEY_VERSION_NAME";
    private static final String KEY_SHOW = "KEY_SHOW";

    /**
     * Launch tally at which the prompt becomes due.
     */
    private static final int MARKET_ALERT_LIMIT = 3;

    /**
     * Call once per launch. If the version matches the stored one, the tally goes up by one. If it
     * is new or first seen, the tally restarts at 1, the show flag is set true and the version is
     * stored, all in one apply.
     */
    public static void count(Context context) {
        String versionName = "";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (Exception e){
            e.printStackTrace();
        }
        SharedPreferences preferences =
                context.getSharedPreferences(KEY_MARKET_PREFERENCE, Context.MODE_PRIVATE);
        int count = preferences.getInt(KEY_PLAY_COUNT, 0);
        String preVersionName = preferences.getString(KEY_VERSION_NAME, "");
        SharedPreferences.Editor editor = preferences.edit();

        // Example: after an update, launches give tallies 1, 2 and 3, and isShowAlert turns true
        // from the third one on.
        if (preVersionName.equals(versionName)) {
            editor.putInt(KEY_PLAY_COUNT, count + 1).apply();
        } else {
            editor.putInt(KEY_PLAY_COUNT, 1);
            editor.putBoolean(KEY_SHOW, true);
            editor.putString(KEY_VERSION_NAME, versionName).apply();
        }
    }

    /**
     * Due when the show flag holds and the tally is at least MARKET_ALERT_LIMIT. A missing flag
     * counts as true and a missing tally as 0.
     */
    public static boolean isShowAlert(Context context) {
        SharedPreferences preferences =
                context.getSharedPreferences(KEY_MARKET_PREFERENCE, Context.MODE_PRIVATE);
        int count = preferences.getInt(KEY_PLAY_COUNT, 0);
        boolean show = preferences.getBoolean(KEY_SHOW, true);

        return show && count >= MARKET_ALERT_LIMIT;
    }

    /**
     * Only clears the flag. The tally keeps growing, and only a new version seen by count turns
     * the flag back on.
     */
    public static void neverShowAgain(Context context) {
        SharedPreferences preferences =
                context.getSharedPreferences(KEY_MARKET_PREFERENCE, Context.MODE_PRIVATE);
        preferences.edit().putBoolean(KEY_SHOW, false).apply();
    }

    /**
     * Shows the dialog at once and returns it so callers can keep a handle. The cancel button
     * opens feedback and the confirm button opens the store page.
     */
    public static Dialog showMarketDialog(final Context context) {
        final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, 11);
        sweetAlertDialog.setTitleText("主人，我最近表现如何？");
        sweetAlertDialog.setCancelText("不好，我要吐槽！");
        sweetAlertDialog.setConfirmText("不错，给个好评！");
        sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {

            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                openFeedback();
            }
        });
        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                openMarket(context);
            }
        });
        // Fires for every way the dialog closes, including the back key below, so a single showing
        // stops the prompt for this version.
        sweetAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                neverShowAgain(context);
            }
        });

        sweetAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean result = false;
                // Consumes back-key events and dismisses explicitly, which routes through the
                // dismiss listener above; other keys fall through as unhandled.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    result = true;
                }
                return result;
            }
        });

        sweetAlertDialog.showCancelButton(true);
        sweetAlertDialog.show();
        return sweetAlertDialog;
    }
}
