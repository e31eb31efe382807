/*
 * Shows a progress dialog with its own title and message layout instead of the platform's look.
 * The constructor builds it completely. Callers then show it, may replace the message, and dismiss
 * it.
 */
package in.renvalio.Yuki.view;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import in.renvalio.Yuki.R;

public class CustomProgressDialog {
    private ProgressDialog progressDialog;
    private Dialog dialog;
    private TextView titleText;
    private TextView contentText;

    public CustomProgressDialog(Context context, final CharSequence title,
                                final CharSequence message, boolean cancelable){
        dialog = new Dialog(context);
        // This must run before setContentView, because a window feature cannot be requested once
        // content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); //去标题
        dialog.setContentView(R.layout.progress_layout);
        // Both views come from progress_layout, so they can only be found after setContentView.
        titleText = (TextView) dialog.findViewById(R.id.title);
        contentText = (TextView) dialog.findViewById(R.id.content);
        titleText.setText(title);
        contentText.setText(message);
        dialog.setCancelable(cancelable);
    }

    public void show(){ dialog.show(); }

    public void dismiss(){
        dialog.dismiss();
    }

    public void setMessage(String content){ contentText.setText(content); }

    public boolean isShowing(){ return dialog.isShowing(); }
}
