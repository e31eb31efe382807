/*
 * Asks how many coins to feed, in a dialog with animated opening and closing. The current user's
 * coin balance feeds the input hint, and the entered count goes to one of three optional
 * listeners: confirm, cancel button, or outside cancel. Closing runs through dismissWithAnimation,
 * which hides the keyboard, fades the window and plays the modal-out animation. Only when that
 * animation ends does the real Dialog dismiss or cancel run, chosen by mCloseFromCancel.
 */
package in.renvalio.Yuki.view.ep;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pedant.SweetAlert.OptAnimationLoader;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.User;

public class EpCustomFeedCoinDialog extends Dialog{

    /**
     * Receives the dialog and the current coinCount; on the cancel paths that is the last value
     * confirm parsed, or 0 if none was parsed.
     */
    public interface OnEpCustomFeedCoinListener {
        public void onClick(EpCustomFeedCoinDialog dialog, int coinCount);
    }

    private AnimationSet mModalInAnim;
    private AnimationSet mModalOutAnim;
    private Animation mOverlayOutAnim;

    private OnEpCustomFeedCoinListener mCancelClickListener;
    private OnEpCustomFeedCoinListener mOutsideCancelListener;
    private OnEpCustomFeedCoinListener mConfirmClickListener;

    @Bind(R.id.confirm_button) TextView mConfirmButton;
    @Bind(R.id.coinCountInputView) EditText coinCountInputView;

    private int coinCount = 0;
    /**
     * Read from User.current() when the dialog object is built, so a user must exist then, and
     * later balance changes are not reflected in the hint.
     */
    private float userCoinCount = User.current().getCoinCount();

    private View mDialogView;
    /**
     * Set by dismissWithAnimation and read when the out animation ends, to pick Dialog.cancel over
     * Dialog.dismiss.
     */
    private boolean mCloseFromCancel;

    @OnClick(R.id.cancel_button)
    void onCancelBtnClick(View view) {
        if (mCancelClickListener != null) {
            mCancelClickListener.onClick(this, coinCount);
        }
        dismissWithAnimation();
    }

    @OnClick(R.id.confirm_button)
    void onConfirmBtnClick(View view) {
        // With a confirm listener, empty input counts as 0 and text that does not parse as an int
        // does nothing and leaves the dialog open. The dialog is not closed here, so closing is up
        // to the listener. Example: "25" passes 25, "" passes 0, "2.5" does nothing.
        if (mConfirmClickListener != null) {
            if (coinCountInputView.getText() == null || coinCountInputView.getText().length() == 0) {
                coinCount = 0;
            } else {
                try {
                    coinCount = Integer.valueOf(coinCountInputView.getText().toString());
                } catch (NumberFormatException e) {
                    return;
                }
            }
            mConfirmClickListener.onClick(this, coinCount);
        } else {
            dismissWithAnimation();
        }
    }

    public EpCustomFeedCoinDialog(Context context) {
        super(context, R.style.alert_dialog);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        mModalInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(),
                R.anim.modal_in);
        mModalOutAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(),
                R.anim.modal_out);
        mModalOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The content is hidden first, then the close is posted so it runs after this
                // animation callback has returned.
                mDialogView.setVisibility(View.GONE);
                mDialogView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCloseFromCancel) {
                            EpCustomFeedCoinDialog.super.cancel();
                        } else {
                            EpCustomFeedCoinDialog.super.dismiss();
                        }
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // dialog overlay fade out
        mOverlayOutAnim = new Animation() {
            // Lowers the window alpha from 1 to 0 over the 120 ms run; at interpolatedTime 0.5 the
            // alpha is 0.5.
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                WindowManager.LayoutParams wlp = getWindow().getAttributes();
                wlp.alpha = 1 - interpolatedTime;
                getWindow().setAttributes(wlp);
            }
        };
        mOverlayOutAnim.setDuration(120);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ep_custom_feed_coin);
        ButterKnife.bind(this, this);
        // Both modal animations act on this content root, which exists only after setContentView,
        // so onStart and dismissWithAnimation rely on onCreate having run first.
        mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);

        // A whole balance prints without a decimal part: 12.0 shows as 12, while 12.5 stays 12.5.
        if (userCoinCount == (int)userCoinCount) {
            coinCountInputView.setHint("您还剩余 " + (int)userCoinCount + " 菓子");
        } else {
            coinCountInputView.setHint("您还剩余 " + userCoinCount + " 菓子");
        }
    }

    @Override
    protected void onStart() {
        mDialogView.startAnimation(mModalInAnim);
        // After a 500 ms delay the input takes focus and the soft keyboard is asked to show
        // implicitly.
        coinCountInputView.postDelayed(new Runnable() {
            @Override
            public void run() {
                coinCountInputView.requestFocus();
                InputMethodManager dialogImm = (InputMethodManager) EpCustomFeedCoinDialog.this
                        .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                dialogImm.showSoftInput(coinCountInputView, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 500);
    }

    /*
     * The real Dialog.cancel() will be invoked async-ly after the animation
     * finishes
     */
    @Override
    public void cancel() {
        // Handles cancels such as back press or an outside touch, which the constructor enables.
        // It notifies the outside listener and then closes with fromCancel true, so the deferred
        // call is Dialog.cancel rather than dismiss.
        if (mOutsideCancelListener != null) {
            mOutsideCancelListener.onClick(this, coinCount);
        }
        dismissWithAnimation(true);
    }

    public void dismissWithAnimation() {
        dismissWithAnimation(false);
    }

    private void dismissWithAnimation(boolean fromCancel) {
        // The keyboard is hidden through the input's window token before the close animations
        // start.
        InputMethodManager dialogImm = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        dialogImm.hideSoftInputFromWindow(coinCountInputView.getWindowToken(), 0);

        mCloseFromCancel = fromCancel;
        // The confirm button only serves to run mOverlayOutAnim, whose applyTransformation changes
        // the whole window's alpha rather than the button.
        mConfirmButton.startAnimation(mOverlayOutAnim);
        mDialogView.startAnimation(mModalOutAnim);
    }

    public void setCancelClickListener(OnEpCustomFeedCoinListener listener) {
        mCancelClickListener = listener;
    }

    public void setOutsideCancelClickListener(OnEpCustomFeedCoinListener listener) {
        mOutsideCancelListener = listener;
    }

    public void setConfirmClickListener(OnEpCustomFeedCoinListener listener) {
        mConfirmClickListener = listener;
    }
}
