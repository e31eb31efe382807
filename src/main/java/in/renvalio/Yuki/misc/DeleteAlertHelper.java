/*
 * Shows a cancellable warning dialog that asks the user to confirm a delete. A default question is
 * used when no text is given, and the caller's listener runs on confirm.
 */
package in.renvalio.Yuki.misc;

import android.app.Activity;

import cn.pedant.SweetAlert.SweetAlertDialog;

@Deprecated
public class DeleteAlertHelper {

    public static void deleteWithAlert(final Activity activity, SweetAlertDialog.OnSweetClickListener listener) {
        deleteWithAlert(activity, "确定要删除?", listener);
    }

    public static void deleteWithAlert(final Activity activity, String content, SweetAlertDialog.OnSweetClickListener listener) {
        SweetAlertDialog alertDialog = new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE);
        alertDialog.setTitleText("警告");
        alertDialog.setContentText(content);
        // Tapping outside the dialog or pressing back dismisses it without calling the confirm
        // listener.
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setCancelable(true);
        alertDialog.setConfirmClickListener(listener);

        alertDialog.show();
    }
}
