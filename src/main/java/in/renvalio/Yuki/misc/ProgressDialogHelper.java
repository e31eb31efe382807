/*
 * Static helpers build SweetAlertDialog progress, alert, confirm and prompt dialogs for an
 * Activity, and a plain Dialog pop-up menu; further helpers dismiss a dialog or change its text
 * later. Each builder first checks activity.isFinishing() and returns null in that case instead of
 * a dialog, so callers must expect null. The dismiss and update helpers accept that null and do
 * nothing with it. Button clicks call the caller's optional View.OnClickListener with a null view,
 * then dismiss with animation; showPrompt's confirm button is the one exception and does not
 * dismiss. The showConfirmAlert overloads supply fixed Chinese confirm and cancel labels and hand
 * off to the titled or untitled confirm builder.
 */
package in.renvalio.Yuki.misc;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.pedant.SweetAlert.SweetAlertDialog;

import in.renvalio.Yuki.R;

public class ProgressDialogHelper {


    /**
     * 显示进度
     */
    public static Dialog showProgress(Activity activity, String title, String content) {
        // On a finishing activity no dialog window is created and null is returned; otherwise the
        // dialog is already showing when it is returned.
        Dialog progressDialog;
        if (activity.isFinishing()) {
            progressDialog = null;
        } else {
            progressDialog = new SweetAlertDialog(activity, SweetAlertDialog.PROGRESS_TYPE).setTitleText(title).setContentText(content);
            // Touching outside closes even a progress dialog, so a caller cannot rely on it
            // staying up until dismiss is called.
            progressDialog.setCanceledOnTouchOutside(true);
            progressDialog.show();
        }

        return progressDialog;
    }

    /**
     * Follows the same flow as showProgress and differs only in the integer type code given to the
     * SweetAlertDialog constructor.
     */
    public static Dialog showProgressWithRim(Activity activity, String title, String content) {
        Dialog progressDialog;
        if (activity.isFinishing()) {
            progressDialog = null;
        } else {
            progressDialog = new SweetAlertDialog(activity, 7).setTitleText(title).setContentText(content);
            progressDialog.setCanceledOnTouchOutside(true);
            progressDialog.show();
        }

        return progressDialog;
    }

    /**
     * Delegates with an empty content string; the finishing check repeats the delegate's own, so
     * null comes back in the same cases.
     */
    public static Dialog showProgressWithRim(Activity activity, String title) {
        if (activity.isFinishing()) {
            return null;
        } else {
            return showProgressWithRim(activity, title, "");
        }
    }

    /**
     * 显示弹框
     */
    public static Dialog showAlert(Activity activity, String content, String confirmText, final View.OnClickListener onConfirm) {
        // Builds a single-button alert. Back and outside touch are both disabled, so the user can
        // close it only with the confirm button, or code can close it with dismiss.
        Dialog dialog;
        if (activity.isFinishing()) {
            dialog = null;
        } else {
            dialog = new SweetAlertDialog(activity, 8);
            ((SweetAlertDialog) dialog).setContentText(content);
            ((SweetAlertDialog) dialog).setConfirmText(confirmText).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    // The listener is optional and is given null as its View because no Android
                    // view lies behind a sweet click, so listeners must not use their argument.
                    if (onConfirm != null) {
                        onConfirm.onClick(null);
                    }

                    // Dismissal comes after the callback, so the callback runs while the dialog is
                    // still on screen.
                    sweetAlertDialog.dismissWithAnimation();
                }
            });
            ((SweetAlertDialog) dialog).showCancelButton(false);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        return dialog;
    }

    /**
     * Builds a two-button dialog with a title. Both listeners are optional and each button
     * dismisses after its callback; back and outside touch also close it.
     */
    public static Dialog showConfirmAlertWithTitle(Activity activity, String title, String content, String confirmText, String cancelText,
                                   final View.OnClickListener onConfirm,
                                   final View.OnClickListener onCancel) {
        Dialog dialog;
        if (activity.isFinishing()) {
            dialog = null;
        } else {
            dialog = new SweetAlertDialog(activity, 6);

            ((SweetAlertDialog) dialog).setTitleText(title).setContentText(content);

            ((SweetAlertDialog) dialog).setConfirmText(confirmText).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    if (onConfirm != null) {
                        onConfirm.onClick(null);
                    }

                    sweetAlertDialog.dismissWithAnimation();
                }
            });

            ((SweetAlertDialog) dialog).setCancelText(cancelText).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    if (onCancel != null) {
                        onCancel.onClick(null);
                    }

                    sweetAlertDialog.dismissWithAnimation();
                }
            }).showCancelButton(true);

            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }

        return dialog;
    }

    /**
     * Matches showConfirmAlertWithTitle except that no title is set, and it passes the same
     * constructor type code as showAlert.
     */
    public static Dialog showConfirmAlertWithoutTitle(Activity activity, String content, String confirmText, String cancelText,
                                                      final View.OnClickListener onConfirm,
                                                      final View.OnClickListener onCancel) {
        Dialog dialog;
        if (activity.isFinishing()) {
            dialog = null;
        } else {
            dialog = new SweetAlertDialog(activity, 8);

            ((SweetAlertDialog) dialog).setContentText(content);

            ((SweetAlertDialog) dialog).setConfirmText(confirmText).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    if (onConfirm != null) {
                        onConfirm.onClick(null);
                    }

                    sweetAlertDialog.dismissWithAnimation();
                }
            });

            ((SweetAlertDialog) dialog).setCancelText(cancelText).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    if (onCancel != null) {
                        onCancel.onClick(null);
                    }

                    sweetAlertDialog.dismissWithAnimation();
                }
            }).showCancelButton(true);

            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }

        return dialog;
    }


    /**
     * Unlike the other builders, confirm does not dismiss: onConfirm gets the SweetAlertDialog
     * itself, so it can read getEditText() and close the dialog when it chooses. Cancel hands over
     * the dialog and then dismisses it.
     */
    public static Dialog showPrompt(Activity activity, String hint, final SweetAlertDialog.OnSweetClickListener onConfirm,
                                    final SweetAlertDialog.OnSweetClickListener onCancel) {
        Dialog dialog;
        if (activity.isFinishing()) {
            dialog = null;
        } else {
            dialog = new SweetAlertDialog(activity, 9);
            ((SweetAlertDialog) dialog).setConfirmText("确定").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    if (onConfirm != null) {
                        onConfirm.onClick(sweetAlertDialog);
                    }
                }
            });
            ((SweetAlertDialog) dialog).setCancelText("取消").setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    if (onCancel != null) {
                        onCancel.onClick(sweetAlertDialog);
                    }

                    sweetAlertDialog.dismissWithAnimation();
                }
            }).showCancelButton(true);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();

            // The hint is set only after show(); a null hint becomes an empty string, so no hint
            // text appears.
            if (hint == null) {
                ((SweetAlertDialog) dialog).getEditText().setHint("");
            } else {
                ((SweetAlertDialog) dialog).getEditText().setHint(hint);
            }
        }

        return dialog;
    }


    /**
     * Takes the null that a builder may return, and does nothing for a dialog that is not showing.
     */
    public static void dismiss(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Only SweetAlertDialog instances are updated; null or a plain Dialog, such as the menu from
     * showIconAndItemMenuDialog, is ignored.
     */
    public static void updateContentText(Dialog progressDialog, String text) {
        if (progressDialog instanceof SweetAlertDialog) {
            ((SweetAlertDialog) progressDialog).setContentText(text);
        }
    }

    public static void updateTitleText(Dialog progressDialog, String text) {
        if (progressDialog instanceof SweetAlertDialog) {
            ((SweetAlertDialog) progressDialog).setTitleText(text);
        }
    }

    /**
     * Unlike the other builders, this one returns the menu without showing it, so the caller must
     * call show() and wire up the inflated layout's views.
     */
    public static Dialog showIconAndItemMenuDialog(Activity activity){
        Dialog popMenu = null;
        if(activity.isFinishing()){
            return null;
        }

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with no parent, and the window is then sized to wrap its content
        // and centred.
        View menu = inflater.inflate(R.layout.layout_pop_item_menu, null);
        popMenu = new Dialog(activity, R.style.alert_dialog);
        popMenu.setContentView(menu);
        popMenu.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popMenu.getWindow().setGravity(Gravity.CENTER);
        popMenu.setCanceledOnTouchOutside(true);

        return popMenu;
    }

    /**
     * These overloads return nothing, so callers cannot dismiss the dialog from code. With a null
     * cancel listener the cancel button only dismisses.
     */
    public static void showConfirmAlert(Activity activity, String content, View.OnClickListener confirmListener) {
        ProgressDialogHelper.showConfirmAlertWithoutTitle(activity, content, "确定", "取消", confirmListener, null);
    }

    public static void showConfirmAlert(Activity activity, String title, String content, View.OnClickListener confirmListener) {
        ProgressDialogHelper.showConfirmAlertWithTitle(activity, title, content, "确定", "取消", confirmListener, null);
    }

    public static void showConfirmAlert(Activity activity, String content, View.OnClickListener confirmListener, View.OnClickListener cancelListener) {
        ProgressDialogHelper.showConfirmAlertWithoutTitle(activity, content, "确定","取消", confirmListener, cancelListener);
    }

    public static void showConfirmAlert(Activity activity, String title, String content, View.OnClickListener confirmListener, View.OnClickListener cancelListener) {
        ProgressDialogHelper.showConfirmAlertWithTitle(activity, title, content, "确定", "取消", confirmListener, cancelListener);
    }
}
