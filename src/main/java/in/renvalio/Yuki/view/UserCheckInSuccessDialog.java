/*
 * Shows a modal dialog after a check-in. When a tip was passed to setUp, the message highlights
 * the coin count in orange; otherwise a fixed text is shown. The content view plays modal_in on
 * start. Closing plays modal_out on the content view together with a 120 ms window fade. The real
 * dismiss or cancel runs only after modal_out ends, chosen by mCloseFromCancel. setUp must be
 * called before the dialog is first shown, because the tip is read only in onCreate.
 */
package in.renvalio.Yuki.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pedant.SweetAlert.OptAnimationLoader;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.data.v2.UserAttendanceTip;

public class UserCheckInSuccessDialog extends Dialog {

    /**
     * Read only in onCreate, so a tip set after the dialog was created never reaches the text
     * view.
     */
    private UserAttendanceTip userAttendanceTip;
    private AnimationSet mModalInAnim;
    private AnimationSet mModalOutAnim;
    private Animation mOverlayOutAnim;
    /**
     * Window content view, assigned in onCreate. onStart and both dismiss paths depend on onCreate
     * having run first.
     */
    private View mDialogView;
    /**
     * Written just before each exit animation, and read when that animation ends, to choose
     * between super.cancel and super.dismiss.
     */
    private boolean mCloseFromCancel;

    @Bind(R.id.confirm_button)
    TextView mConfirmButton;

    @Bind(R.id.textView)
    TextView textView;

    /**
     * Reached through the ViewBinder's debounced click listener, so the button closes the dialog
     * with the dismiss path rather than the cancel path.
     */
    @OnClick(R.id.confirm_button) void onConfirmBtnClick(View view) {
        dismissWithAnimation();
    }

    public UserCheckInSuccessDialog(Context context) {
        super(context, R.style.alert_dialog);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        mModalInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.modal_in);
        mModalOutAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.modal_out);
        mModalOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hides the view so it stays invisible from the end of the animation until the
                // posted close runs.
                mDialogView.setVisibility(View.GONE);
                // The close runs on a later pass of the message loop, after this animation
                // callback has returned.
                mDialogView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCloseFromCancel) {
                            // Calls the base cancel directly; the overridden cancel would start
                            // the exit animation again and never close.
                            UserCheckInSuccessDialog.super.cancel();
                        } else {
                            UserCheckInSuccessDialog.super.dismiss();
                        }
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // Fades the dialog window out while the modal-out animation runs
        mOverlayOutAnim = new Animation() {
            // Although started on the confirm button, the transformation changes the alpha of the
            // whole window, not of the button.
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                WindowManager.LayoutParams wlp = getWindow().getAttributes();
                // At interpolatedTime 0.5 the window alpha becomes 0.5, and at 1.0 it is fully
                // transparent.
                wlp.alpha = 1 - interpolatedTime;
                getWindow().setAttributes(wlp);
            }
        };
        mOverlayOutAnim.setDuration(120);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_user_checked_in);
        ButterKnife.bind(this, this);
        mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);

        // With no tip set, a fixed message is shown with no highlighting.
        if (null == userAttendanceTip) {
            this.textView.setText("签到成功！");
        } else {
            SpannableString ss = new SpannableString(userAttendanceTip.getMessage());
            // Only the first occurrence of the count's decimal text is found. For example, with
            // message "You got 20 coins" and count 20, start is 8 and the span covers characters 8
            // to 10.
            int start = userAttendanceTip.getMessage().indexOf(String.valueOf(userAttendanceTip.getCoinCount()));

            // indexOf returns -1 when the count's digits are not in the message; the plain message
            // is then shown without a span.
            if (start >= 0) {
                ss.setSpan(new ForegroundColorSpan(YukiApplication.getInstance().getResources()
                        .getColor(R.color.Orange)), start, start + String.valueOf(userAttendanceTip.getCoinCount()).length(), 0);
            }

            this.textView.setText(ss);
        }
    }

    @Override
    protected void onStart() {
        mDialogView.startAnimation(mModalInAnim);
    }

    public void setUp(UserAttendanceTip userAttendanceTip) {
        this.userAttendanceTip = userAttendanceTip;
    }

    /**
     * Back presses and touches outside the window go through cancel, so they also play the exit
     * animation and end in super.cancel.
     */
    @Override
    public void cancel() {
        dismissWithAnimation(true);
    }

    public void dismissWithAnimation() {
        dismissWithAnimation(false);
    }

    private void dismissWithAnimation(boolean fromCancel) {
        mCloseFromCancel = fromCancel;
        // Both animations start together, but only the end of modal_out closes the dialog.
        mConfirmButton.startAnimation(mOverlayOutAnim);
        mDialogView.startAnimation(mModalOutAnim);
    }
}
