/*
 * Shows a dialog where the current user picks a coin amount for an episode, optionally alongside
 * that episode's cover and title or a user's avatar and nickname. onCreate inflates the layout,
 * binds views, writes the user's balance, and gives six option views their amounts. A tap on an
 * option makes it the single selection and copies its amount into coinCount. The confirm, cancel
 * and custom buttons pass that coinCount to listeners set by the caller. Closing always runs a
 * slide-out animation first and only then calls the real Dialog cancel or dismiss. setUp and
 * dismiss touch bound views, so they work only after show() has run onCreate.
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
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pedant.SweetAlert.OptAnimationLoader;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.Ep;
import in.renvalio.Yuki.data.Image;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.view.CircleImageView;
import in.renvalio.Yuki.view.RoundImageView;
import in.renvalio.peterson.misc.DensityUtil;

public class EpFeedCoinSelectionDialog extends Dialog {

    @Bind(R.id.epContainer) View epContainer;
    @Bind(R.id.coverImageView) RoundImageView coverImageView;
    @Bind(R.id.titleView) TextView titleView;
    @Bind(R.id.infoView) TextView infoView;

    @Bind(R.id.userContainer) View userContainer;
    @Bind(R.id.avatarView) CircleImageView avatarView;
    @Bind(R.id.nicknameView) TextView nicknameView;

    @Bind(R.id.confirm_button)
    TextView mConfirmButton;
    /**
     * Each listener is optional; when the cancel or confirm one is unset, that button just
     * dismisses with animation.
     */
    private OnEpFeedCoinSelectionDialogClickListener mCancelClickListener;
    private OnEpFeedCoinSelectionDialogClickListener mConfirmClickListener;
    private OnEpFeedCoinSelectionDialogClickListener mCustomClickListener;

    @Bind({R.id.epFeedCoinSelectionView0,
            R.id.epFeedCoinSelectionView1,
            R.id.epFeedCoinSelectionView2,
            R.id.epFeedCoinSelectionView3,
            R.id.epFeedCoinSelectionView4,
            R.id.epFeedCoinSelectionView5})
    EpFeedCoinSelectionView[] epFeedCoinSelectionViews;
    @Bind(R.id.coinCountTextView)
    TextView coinCountTextView;
    @Bind(R.id.customCountTextView)
    TextView customCountTextView;

    /**
     * Index i gives the amount for option view i, so this array and the six bound views must stay
     * the same length.
     */
    private int[] epFeedCoinCounts = {1, 2, 3, 5, 10, 20};
    /**
     * Stays 0 until an option is selected, so listeners can receive 0 when nothing was preselected
     * or tapped.
     */
    private int coinCount = 0;
    /**
     * Read once, when the dialog object is constructed, so later balance changes are not
     * reflected.
     */
    private float userCoinCount = User.current().getCoinCount();
    private EpFeedCoinSelectionView selectedEpFeedSelectionView;

    @OnClick(R.id.cancel_button) void onCancelBtnClick(View view) {
        if (mCancelClickListener != null) {
            mCancelClickListener.onClick(this, coinCount);
        } else {
            this.dismissWithAnimation();
        }
    }

    @OnClick(R.id.confirm_button) void onConfirmBtnClick(View view) {
        if (mConfirmClickListener != null) {
            mConfirmClickListener.onClick(this, coinCount);
        } else {
            this.dismissWithAnimation();
        }
    }

    /**
     * With no custom listener a tap does nothing, and the dialog stays open.
     */
    @OnClick(R.id.customCountTextView) void onCustomCountTextViewClick(View view) {
        if (mCustomClickListener != null) {
            mCustomClickListener.onClick(this, coinCount);
        }
    }

    public EpFeedCoinSelectionDialog(Context context) {
        super(context, R.style.alert_dialog);

        setCancelable(true);
        setCanceledOnTouchOutside(true);

        // The in and out animations are loaded once here and reused for every show and dismissal.
        mModalInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.modal_in);
        mModalOutAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.modal_out);
        mModalOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // The real close is posted rather than called directly, so it runs after this
                // animation callback has returned. mCloseFromCancel picks super.cancel or
                // super.dismiss, which bypasses the animated override of cancel below.
                mDialogView.setVisibility(View.GONE);
                mDialogView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCloseFromCancel) {
                            EpFeedCoinSelectionDialog.super.cancel();
                        } else {
                            EpFeedCoinSelectionDialog.super.dismiss();
                        }
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Fades the window alpha linearly from 1 to 0 over 120 ms, for example to 0.5 halfway
        // through.
        mOverlayOutAnim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                WindowManager.LayoutParams wlp = getWindow().getAttributes();
                wlp.alpha = 1 - interpolatedTime;
                getWindow().setAttributes(wlp);
            }
        };
        mOverlayOutAnim.setDuration(120);

    }//constructor

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ep_feed_coin_selection);
        ButterKnife.bind(this, this);

        // A zero balance hides the custom-amount entry and shows a no-coins message instead of the
        // count.
        if (userCoinCount == 0) {
            customCountTextView.setVisibility(View.GONE);
            coinCountTextView.setText("您暂时没有菓子 > <");
        } else {
            customCountTextView.setVisibility(View.VISIBLE);
            // A whole balance prints without a fraction, for example 12.0 shows as 12, while 12.5
            // shows as 12.5.
            if (userCoinCount == (int)userCoinCount) {
                coinCountTextView.setText("您还剩余 " + (int) userCoinCount + " 菓子");
            } else {
                coinCountTextView.setText("您还剩余 " + userCoinCount + " 菓子");
            }
        }

        mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);

        //////iniz epFeedCoinSelectionViews
        for (int i = 0; i < epFeedCoinSelectionViews.length; i++) {
            final EpFeedCoinSelectionView epFeedCoinSelectionView = epFeedCoinSelectionViews[i];
            epFeedCoinSelectionView.setCoinCount(epFeedCoinCounts[i]);
            // The selection is single-choice: the previous option is unselected before the tapped
            // one is selected and its amount taken.
            epFeedCoinSelectionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (selectedEpFeedSelectionView != null) { selectedEpFeedSelectionView.setSelected(false); }
                    selectedEpFeedSelectionView = epFeedCoinSelectionView;
                    selectedEpFeedSelectionView.setSelected(true);
                    coinCount = selectedEpFeedSelectionView.getCoinCount();
                }
            });
        }//for

        // The first option (1 coin) is preselected only at a balance of 1 or more. A balance such
        // as 0.5 leaves nothing selected and coinCount at 0.
        if (userCoinCount >= 1) {
            selectedEpFeedSelectionView = epFeedCoinSelectionViews[0];
            selectedEpFeedSelectionView.setSelected(true);
            coinCount = selectedEpFeedSelectionView.getCoinCount();
        }

    }//onCreate

    /**
     * Needs the bound views, so it must be called after the dialog is shown. The avatar is
     * requested at 44 dp in pixels.
     */
    public void setUp(User user) {
        userContainer.setVisibility(View.VISIBLE);

        ImageDisplayHelper.displayAvatar(user, avatarView, DensityUtil.dip2px(getContext(), 44));

        nicknameView.setText(user.getNickname());

    }//setUp

    public void setUp(Ep ep) {
        epContainer.setVisibility(View.VISIBLE);

        final Image image = ep.getImage();
        // The cover is requested at 60 by 75 dp, converted to pixels. It is skipped when the image
        // has no URL.
        if (image.getUrl() != null) {
            ImageDisplayHelper.displayImage(image.getUrl(DensityUtil.dip2px(getContext(), 60), DensityUtil.dip2px(getContext(), 75)), coverImageView);
        }
        // Without an anime, the title and the episode-number line keep their layout text.
        if (ep.getAnime() != null) {
            titleView.setText(ep.getAnime().getName());
            infoView.setText("第 " + ep.getNumber() + " 话");
        }

    }//setUp

    @Override
    protected void onStart() {
        // mDialogView is assigned in onCreate, which the dialog lifecycle runs before onStart.
        mDialogView.startAnimation(mModalInAnim);
    }

    /**
     * The real Dialog.cancel() will be invoked async-ly after the animation finishes.
     */
    @Override
    public void cancel() {
        // Back presses and outside touches arrive here because the dialog is cancelable, so they
        // also close through the animation.
        dismissWithAnimation(true);
    }

    /**
     * The real Dialog.dismiss() will be invoked async-ly after the animation finishes.
     */
    public void dismissWithAnimation() { dismissWithAnimation(false); }

    /**
     * The flag must be set before the animation starts, because the end callback reads it to
     * choose between cancel and dismiss.
     */
    private void dismissWithAnimation(boolean fromCancel) {
        mCloseFromCancel = fromCancel;
        mConfirmButton.startAnimation(mOverlayOutAnim);
        mDialogView.startAnimation(mModalOutAnim);
    }

    public void setCancelClickListener(OnEpFeedCoinSelectionDialogClickListener listener) {
        mCancelClickListener = listener;
    }

    public void setConfirmClickListener(OnEpFeedCoinSelectionDialogClickListener listener) {
        mConfirmClickListener = listener;
    }

    public void setCustomClickListener(OnEpFeedCoinSelectionDialogClickListener mCustomClickListener) {
        this.mCustomClickListener = mCustomClickListener;
    }

    public static interface OnEpFeedCoinSelectionDialogClickListener {
        void onClick(EpFeedCoinSelectionDialog dialog, int coinCount);
    }

    private View mDialogView;
    private AnimationSet mModalInAnim;
    private AnimationSet mModalOutAnim;
    private Animation mOverlayOutAnim;
    private boolean mCloseFromCancel;

}//EpFeedCoinSelectionDialog
