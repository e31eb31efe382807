/*
 * Shows a comment's stamps as a flowing list of labelled chips inside an animated modal dialog,
 * and tapping a chip closes the dialog and toggles the user's vote on that stamp. The vote flips
 * locally first, then the add or delete request is sent. An EpCommentListRefreshEvent goes out on
 * EventBus right away, and again if the request fails and the change is rolled back. setEpComment
 * must be called before the dialog is first shown, because onCreate reads the comment only once to
 * build the chips. Closing by cancel or by dismissWithAnimation fades the window and plays the
 * modal-out animation, and that animation's end listener performs the real cancel or dismiss.
 */
package in.renvalio.Yuki.view.ep;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.OptAnimationLoader;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.api.EpCommentAPI;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.EpComment;
import in.renvalio.Yuki.data.Stamp;
import in.renvalio.Yuki.event.EpCommentListRefreshEvent;

import java.io.Serializable;

import org.apmem.tools.layouts.FlowLayout;

public class EpCommentAddStampDialog extends Dialog {
    @Bind(R.id.stampContainer) ViewGroup stampContainer;

    private EpComment epComment;

    private View mDialogView;
    private AnimationSet mModalInAnim;
    private AnimationSet mModalOutAnim;
    private Animation mOverlayOutAnim;
    /**
     * Set by dismissWithAnimation and read when the out-animation ends, to choose the superclass
     * cancel over its dismiss.
     */
    private boolean mCloseFromCancel;

    public void setEpComment(EpComment epComment) {
        this.epComment = epComment;
    }

    public EpCommentAddStampDialog(Context context) {
        super(context, R.style.alert_dialog);
        // Back presses and outside touches both go through the overridden cancel, so these closes
        // are animated too.
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        mModalInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.modal_in);
        mModalOutAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.modal_out);
        // Only the end of the out-animation matters; it hides the content and then closes the
        // dialog for real.
        mModalOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // dialog view
                mDialogView.setVisibility(View.GONE);
                // Posting runs the close on the view's queue after the animation callback returns;
                // calling super rather than this avoids re-entering the overridden cancel, which
                // would start the out-animation again.
                mDialogView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCloseFromCancel) {
                            EpCommentAddStampDialog.super.cancel();
                        } else {
                            EpCommentAddStampDialog.super.dismiss();
                        }
                    }
                });
            }

            @Override public void onAnimationRepeat(Animation animation) { }
        });

        // overlay
        mOverlayOutAnim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                WindowManager.LayoutParams wlp = EpCommentAddStampDialog.this.getWindow().getAttributes();
                wlp.alpha = 1 - interpolatedTime;
                EpCommentAddStampDialog.this.getWindow().setAttributes(wlp);
            }
        };
        mOverlayOutAnim.setDuration(120);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ep_comment_add_stamp);

        ButterKnife.bind(this, this);

        // mDialogView must be set here because onStart and dismissWithAnimation both animate it,
        // and onCreate runs before the first onStart.
        mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);

        // With no comment, null stamps or an empty array, the layout's own content is kept and no
        // chips are added.
        if (epComment != null && epComment.getStamps() != null && epComment.getStamps().length != 0) {
            stampContainer.removeAllViews();
            for (final Stamp stamp : epComment.getStamps()) {
                TextView stampView = new TextView(new ContextThemeWrapper(getContext(), R.style.ep_comment_stamp));
                // A stamp named A with 3 votes reads A(3); the selected state marks stamps the
                // user has already voted for.
                stampView.setText(stamp.getName() + "(" + stamp.getVoteCount() + ")");
                stampView.setSelected(stamp.isVoted());
                stampView.setPadding(
                        getContext().getResources().getDimensionPixelOffset(R.dimen.margin_padding_x_default),
                        getContext().getResources().getDimensionPixelOffset(R.dimen.margin_padding_y_default),
                        getContext().getResources().getDimensionPixelOffset(R.dimen.margin_padding_x_default),
                        getContext().getResources().getDimensionPixelOffset(R.dimen.margin_padding_y_default));
                FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Only right and bottom margins are set, which leaves gaps between neighbouring
                // chips and between rows without adding space on the leading edges.
                params.setMargins(0, 0,
                        getContext().getResources().getDimensionPixelOffset(R.dimen.margin_padding_x_default),
                        getContext().getResources().getDimensionPixelOffset(R.dimen.margin_padding_y_default));
                stampView.setLayoutParams(params);
                stampContainer.addView(stampView);

                stampView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog closes before the request, so the outcome is seen only
                        // through the toast or the refreshed list.
                        dismissWithAnimation();
                        // The local stamp is changed before the request. The toast shows on
                        // success, and a failure restores the local stamp.
                        final long oldVoteCount = stamp.getVoteCount();
                        // oldVoteCount is read before either branch changes the stamp, so a
                        // failure restores the exact earlier count.
                        if (stamp.isVoted()) {
                            stamp.setVoted(false);
                            // Removing a vote never goes below zero: 3 becomes 2, while 0 stays 0.
                            stamp.setVoteCount(stamp.getVoteCount() > 0 ? stamp.getVoteCount() - 1 : 0);
                            RetrofitAdapter.getInstance().create(EpCommentAPI.class)
                                    .deleteCommentStamp(epComment.get_id(), stamp.get_id(), new BaseApiListener<Serializable>() {
                                        @Override
                                        protected void onApiSuccess(Serializable serializable) {
                                            Toast.makeText(EpCommentAddStampDialog.this.getContext(), "取消标签成功", Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        protected void onApiFailure(ApiErrorMessage errorMessage) {
                                            stamp.setVoted(true);
                                            stamp.setVoteCount(oldVoteCount);
                                            // Posted again after the rollback so the list redraws
                                            // with the restored state.
                                            EventBus.getDefault().post(new EpCommentListRefreshEvent());
                                        }
                                    });

                        } else {
                            stamp.setVoted(true);
                            stamp.setVoteCount(stamp.getVoteCount() + 1);
                            RetrofitAdapter.getInstance().create(EpCommentAPI.class)
                                    .addCommentStamp(epComment.get_id(), stamp.get_id(), new BaseApiListener<Serializable>() {
                                        @Override
                                        protected void onApiSuccess(Serializable serializable) {
                                            Toast.makeText(EpCommentAddStampDialog.this.getContext(), "贴标签成功", Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        protected void onApiFailure(ApiErrorMessage errorMessage) {
                                            stamp.setVoted(false);
                                            stamp.setVoteCount(oldVoteCount);
                                            EventBus.getDefault().post(new EpCommentListRefreshEvent());
                                        }
                                    });

                        }
                        // Posted as soon as the request is started, so the list shows the local
                        // change without waiting for the server.
                        EventBus.getDefault().post(new EpCommentListRefreshEvent());
                    }
                });
            }
        }

    }

    @Override
    protected void onStart() {
        // Plays the modal-in animation on the content view found in onCreate each time the dialog
        // starts.
        mDialogView.startAnimation(mModalInAnim);
    }

    @Override
    public void cancel() {
        // The real cancel happens only after the out-animation ends, through the superclass call
        // in its listener.
        dismissWithAnimation(true);
    }

    public void dismissWithAnimation() {
        dismissWithAnimation(false);
    }

    private void dismissWithAnimation(boolean fromCancel) {
        mCloseFromCancel = fromCancel;
        // The overlay animation only needs a host view to run; its transformation changes the
        // window's alpha, not the container's.
        stampContainer.startAnimation(mOverlayOutAnim);
        mDialogView.startAnimation(mModalOutAnim);
    }
}
