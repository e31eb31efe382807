/*
 * Provides a pop-up action menu anchored to the bottom of the screen. It is a LinearLayout that
 * inflates its own button layout and then places itself inside a Dialog. Construction binds the
 * button fields and builds the dialog from the Activity context. Each enable method makes one
 * button visible and installs a click handler that acts and then closes the dialog. The
 * social-network buttons pass the stored Sharable to a client singleton, the copy button puts the
 * Sharable's URL on the clipboard, and the other buttons forward to the caller's listener. show
 * and dismiss only toggle the dialog.
 */
package in.renvalio.Yuki.app.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.share.Sharable;
import in.renvalio.Yuki.share.qq.QQClient;
import in.renvalio.Yuki.share.qzone.QZoneClient;
import in.renvalio.Yuki.share.wechat.WeChatClient;
import in.renvalio.Yuki.share.wechat.moment.WeChatMomentClient;
import in.renvalio.Yuki.share.weibo.WeiboClient;
import in.renvalio.Yuki.view.LoginReminderWindow;

public class SharePopWindow extends LinearLayout {
    /**
     * Holds this view as its content. It is created in init, and show and dismiss act on it.
     */
    private Dialog shareDialog;
    /**
     * Set only by the two-argument constructor and null for every other constructor. The copy
     * handler checks it for null; the share handlers pass it to their clients as it is.
     */
    private Sharable sharable;
    /**
     * Assigned only when the constructor's context is an Activity. The dialog, the share clients,
     * the toasts and the clipboard lookup all use this reference.
     */
    private Activity activity;
    /**
     * The button fields below are filled by ButterKnife.bind in init and cleared by the binder's
     * unbind. The enable methods then make them visible and attach handlers to them.
     */
    @Bind(R.id.wave_share_btn) View wave;
    @Bind(R.id.timeline_share_btn) View timeline;
    @Bind(R.id.weibo_share_btn) View weibo;
    @Bind(R.id.qq_share_btn) View qq;
    @Bind(R.id.qzone_share_btn) View qzone;
    @Bind(R.id.wechat_share_btn) View wechat;
    @Bind(R.id.wechat_moment_share_btn) View moment;
    @Bind(R.id.uncollect_btn) View uncollect;
    @Bind(R.id.collect_btn) View collect;
    @Bind(R.id.manage_btn) View manage;
    @Bind(R.id.apply_btn) View apply;
    @Bind(R.id.copy_btn) View copy;
    @Bind(R.id.unstick_btn) View unstick;
    @Bind(R.id.stick_btn) View stick;
    @Bind(R.id.unselect_btn) View unselect;
    @Bind(R.id.select_btn) View select;
    @Bind(R.id.remove_btn) View remove;
    @Bind(R.id.report_btn) View report;
    @Bind(R.id.delete_btn) View delete;
    @Bind(R.id.download_btn) View download;
    @Bind(R.id.cancel_btn) View cancel;

    public SharePopWindow(Context context) {
        super(context);
        init(context, null);
    }

    /**
     * This is the only constructor that records a Sharable, so the share and copy buttons have
     * content to work with only when it is used.
     */
    public SharePopWindow(Context context, Sharable sharable) {
        super(context);
        this.sharable = sharable;
        init(context, null);
    }

    /**
     * These constructors take layout attributes. The attributes reach the LinearLayout superclass,
     * while init receives them but does not read them.
     */
    public SharePopWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SharePopWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Inflating with this as the root attaches the layout's children to this view, and inflate
        // then returns that root. So layout is this window itself, and that is what the dialog
        // shows below. ButterKnife.bind must run after the inflation so the button ids can be
        // found among the children.
        LinearLayout layout = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.share_pop_window, this);
        ButterKnife.bind(this, this);

        if(context instanceof Activity) {
            activity = (Activity)context;
        }
        // MATCH_PARENT width, WRAP_CONTENT height and BOTTOM gravity make the dialog a full-width
        // strip at the bottom of the screen, as tall as its visible buttons. The setLayout and
        // setGravity calls come after setContentView.
        shareDialog = new Dialog(activity, R.style.PopupTheme);
        shareDialog.setContentView(layout);
        shareDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        shareDialog.getWindow().setGravity(Gravity.BOTTOM);
        shareDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Unlike the other buttons, this one requires a signed-in user. Without one, it shows a login
     * reminder on the hosting Activity in place of the caller's listener. It returns this so calls
     * can be chained; enableTimelineBtn also does, but the other enable methods return nothing.
     */
    public SharePopWindow enableWaveBtn(final View.OnClickListener onClickListener) {
        wave.setVisibility(View.VISIBLE);
        wave.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (DataReader.getInstance().getCurrentUser() == null) {
                    // This branch casts getContext() directly to Activity, rather than using the
                    // activity field.
                    LoginReminderWindow.init((Activity)getContext()).show("登录后才能同步哦~");
                } else {
                    if(onClickListener != null)
                        onClickListener.onClick(v);
                }
                // The dialog closes in both branches, so the menu is gone even when the login
                // reminder appears.
                dismiss();
            }
        });
        return this;
    }

    /**
     * Behaves like the wave button but without the login check. The listener runs only if
     * non-null, then the dialog closes, and this is returned for chaining.
     */
    public SharePopWindow enableTimelineBtn(final View.OnClickListener onClickListener) {
        timeline.setVisibility(View.VISIBLE);
        timeline.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onClickListener != null)
                    onClickListener.onClick(v);
                dismiss();
            }
        });
        return this;
    }

    /**
     * The click shares the Sharable passed to the constructor through the QQ client instance
     * obtained with activity, then closes the menu. A null sharable reaches the client unchanged.
     */
    public void enableQQBtn(final View.OnClickListener onClickListener) {
        qq.setVisibility(View.VISIBLE);
        qq.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                QQClient.getInstance(activity).share(sharable);
                dismiss();
            }
        });
    }

    /**
     * Same flow as QQ, but the Sharable goes to the QZone client.
     */
    public void enableQZoneBtn(final View.OnClickListener onClickListener) {
        qzone.setVisibility(View.VISIBLE);
        qzone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                QZoneClient.getInstance(activity).share(sharable);
                dismiss();
            }
        });
    }

    /**
     * Same flow as QQ, but the Sharable goes to the Weibo client.
     */
    public void enableWeiboBtn(final View.OnClickListener onClickListener) {
        weibo.setVisibility(View.VISIBLE);
        weibo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                WeiboClient.getInstance(activity).share(sharable);
                dismiss();
            }
        });
    }

    /**
     * Same flow as QQ, but the Sharable goes to the WeChat client.
     */
    public void enableWechatBtn(final View.OnClickListener onClickListener) {
        wechat.setVisibility(View.VISIBLE);
        wechat.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                WeChatClient.getInstance(activity).share(sharable);
                dismiss();
            }
        });
    }

    /**
     * Same flow as QQ, but the Sharable goes to the WeChat moment client.
     */
    public void enableMomentBtn(final View.OnClickListener onClickListener) {
        moment.setVisibility(View.VISIBLE);
        moment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                WeChatMomentClient.getInstance(activity).share(sharable);
                dismiss();
            }
        });
    }

    /**
     * This is the common pattern for plain action buttons. The button is made visible, and on
     * click the caller's listener runs if it is non-null, then the dialog closes. Passing null
     * therefore gives a button that only closes the menu.
     */
    public void enableUncollectBtn(final View.OnClickListener onClickListener) {
        uncollect.setVisibility(View.VISIBLE);
        uncollect.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so it runs while the dialog is still showing.
                if(onClickListener != null)
                    onClickListener.onClick(v);
                dismiss();
            }
        });
    }

    /**
     * Same pattern as the uncollect button, for the collect button.
     */
    public void enableCollectBtn(final View.OnClickListener onClickListener) {
        collect.setVisibility(View.VISIBLE);
        collect.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onClickListener != null)
                    onClickListener.onClick(v);
                dismiss();
            }
        });
    }

    /**
     * Same pattern as the uncollect button, for the download button.
     */
    public void enableDownloadBtn(final View.OnClickListener onClickListener) {
        download.setVisibility(View.VISIBLE);
        download.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onClickListener != null)
                    onClickListener.onClick(v);
                dismiss();
            }
        });
    }

    /**
     * Same pattern as the uncollect button, for the apply button.
     */
    public void enableApplyButton(final OnClickListener onClickListener) {
        apply.setVisibility(View.VISIBLE);
        apply.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onClickListener != null)
                    onClickListener.onClick(v);
                dismiss();
            }
        });
    }

    public void enableManageBtn(final OnClickListener onClickListener) {
        manage.setVisibility(View.VISIBLE);
        manage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onClickListener != null)
                    onClickListener.onClick(v);
                dismiss();
            }
        });
    }

    /**
     * Without a Sharable, the click shows a short failure toast. Otherwise it builds the share via
     * createShare() and places its URL on the system clipboard as plain text. Both paths close the
     * menu.
     */
    public void enableCopyBtn(final View.OnClickListener onClickListener) {
        copy.setVisibility(View.VISIBLE);
        copy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sharable == null) {
                    Toast.makeText(activity, "无法复制~", Toast.LENGTH_SHORT).show();
                    dismiss();
                } else {
                    ClipboardManager cmb = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    // The URL is stored under the text label "分享" as the clip's primary content,
                    // replacing whatever the clipboard held before.
                    cmb.setPrimaryClip(ClipData.newPlainText("分享", sharable.createShare().getUrl()));

                    Toast.makeText(activity, "复制成功~", Toast.LENGTH_SHORT).show();
                    dismiss();
                }
            }
        });
    }

    /**
     * Same pattern as the uncollect button, for the unstick button.
     */
    public void enableUnstickBtn(final View.OnClickListener onClickListener) {
        unstick.setVisibility(View.VISIBLE);
        unstick.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onClickListener != null)
                    onClickListener.onClick(v);
                dismiss();
            }
        });
    }

    /**
     * Same pattern as the uncollect button, for the stick button.
     */
    public void enableStickBtn(final View.OnClickListener onClickListener) {
        stick.setVisibility(View.VISIBLE);
        stick.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onClickListener != null)
                    onClickListener.onClick(v);
                dismiss();
            }
        });
    }

    /**
     * Same pattern as the uncollect button, for the unselect button.
     */
    public void enableUnselectBtn(final View.OnClickListener onClickListener) {
        unselect.setVisibility(View.VISIBLE);
        unselect.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onClickListener != null)
                    onClickListener.onClick(v);
                dismiss();
            }
        });
    }

    /**
     * Same pattern as the uncollect button, for the select button.
     */
    public void enableSelectBtn(final View.OnClickListener onClickListener) {
        select.setVisibility(View.VISIBLE);
        select.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onClickListener != null)
                    onClickListener.onClick(v);
                dismiss();
            }
        });
    }

    /**
     * Same pattern as the uncollect button, for the remove button.
     */
    public void enableRemoveBtn(final View.OnClickListener onClickListener) {
        remove.setVisibility(View.VISIBLE);
        remove.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onClickListener != null)
                    onClickListener.onClick(v);
                dismiss();
            }
        });
    }

    /**
     * Same pattern as the uncollect button, for the report button.
     */
    public void enableReportBtn(final View.OnClickListener onClickListener) {
        report.setVisibility(View.VISIBLE);
        report.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onClickListener != null)
                    onClickListener.onClick(v);
                dismiss();
            }
        });
    }

    /**
     * Same pattern as the uncollect button, for the delete button.
     */
    public void enableDeleteBtn(final View.OnClickListener onClickListener) {
        delete.setVisibility(View.VISIBLE);
        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onClickListener != null)
                    onClickListener.onClick(v);
                dismiss();
            }
        });
    }

    /**
     * Same pattern as the uncollect button. Cancel has no special handling: with a null listener
     * it simply closes the menu.
     */
    public void enableCancelBtn(final View.OnClickListener onClickListener) {
        cancel.setVisibility(View.VISIBLE);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onClickListener != null)
                    onClickListener.onClick(v);
                dismiss();
            }
        });
    }

    /**
     * Enable the wanted buttons before calling this. Each enable method sets its button VISIBLE,
     * and the dialog's height wraps whatever is visible. The null check only guards the case where
     * init did not assign the dialog.
     */
    public void show() {
        if(shareDialog != null) {
            shareDialog.show();
        }
    }

    /**
     * Every button handler calls this after acting. Tapping outside the dialog also closes it,
     * because init set cancel-on-touch-outside.
     */
    public void dismiss() {
        if(shareDialog != null) {
            shareDialog.dismiss();
        }
    }
}
