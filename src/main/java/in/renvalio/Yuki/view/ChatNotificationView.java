/*
 * Draws one row of the chat notification list and turns its action button into the right control
 * for the notification's type and status. setUp fills the sender avatar, name, content and time,
 * then picks a helper based on getT(). Each helper sets the button's label, selected state, text
 * color and click listener, and an unknown type hides the button. Accept actions call ChatGroupAPI
 * through RetrofitAdapter. On success they set the notification's status to 2 and call setUp
 * again, so the row redraws in its accepted state. position and total only pick which separator
 * shows, and the helpers capture them so the redraw keeps the same separators.
 */
package in.renvalio.Yuki.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.ChatGroupAPI;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.app.chat.InviteActivity;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.data.chat.ChatNotification;
import in.renvalio.Yuki.data.chat.UserChatGroup;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.misc.ProgressDialogHelper;
import in.renvalio.Yuki.misc.TimeUtils;
import in.renvalio.peterson.misc.DensityUtil;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

public class ChatNotificationView extends RelativeLayout {

    @Bind(R.id.iconView)
    ImageView iconView;

    @Bind(R.id.messageView)
    TextView titleView;

    @Bind(R.id.subtitleView)
    TextView subtitleView;

    @Bind(R.id.timeView)
    TextView timeView;

    @Bind(R.id.actionButton)
    ButtonView actionButton;

    @Bind(R.id.seperateLine)
    View seperateLine;

    @Bind(R.id.seperateBottom)
    View seperateBottom;

    public ChatNotificationView(Context context) {
        super(context);
        init();
    }

    public ChatNotificationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_chat_notification, this);
        ButterKnife.bind(this, this);

        // The background goes on the row itself, not on the inflated children.
        setBackgroundResource(R.drawable.bg_white_gray);
    }

    /**
     * notification must be non-null because getSender is called on it directly. A notification
     * with a null sender leaves the row exactly as the last setUp drew it.
     */
    public void setUp(final ChatNotification notification, final int position, final int total) {
        if (notification.getSender() != null) {
            ImageDisplayHelper.displayAvatar(notification.getSender(), iconView, DensityUtil.dip2px(getContext(), 40));
            // These are set back to VISIBLE on every call because some type helpers hide the
            // button, and a reused row must show it again for the next notification.
            titleView.setVisibility(View.VISIBLE);
            subtitleView.setVisibility(View.VISIBLE);
            actionButton.setVisibility(View.VISIBLE);

            titleView.setText(notification.getSender().getNickname());
            subtitleView.setText(notification.getContent());

            timeView.setText(TimeUtils.format(notification.getInsertedTime()));
            // Group-channel notifications show no timestamp.
            timeView.setVisibility(notification.isChatGroupChannel() ? View.GONE : View.VISIBLE);
            // notification types: 2 invitation, 4 recommend, 3 application, 9 application approved
            if (notification.getT() == 2) {
                setUpInvitation(notification, position, total);
            } else if (notification.getT() == 4) {
                setUpRecommend(notification);
            } else if (notification.getT() == 3) {
                setUpApplication(notification, position, total);
            } else if (notification.getT() == 9) {
                setUpGroupApplicationApproved(notification);
            } else {
                actionButton.setVisibility(View.GONE);
            }

            // For example, with total 5 and position 4 (the last row), the separator line is
            // hidden and the bottom spacer shown. Position 2 gets the line and no spacer.
            seperateLine.setVisibility(position + 1 == total ? View.GONE : View.VISIBLE);
            seperateBottom.setVisibility(position + 1 == total ? View.VISIBLE : View.GONE);

            // Unread rows use darker text, and read rows fade both lines to the lightest gray.
            titleView.setTextColor(getResources().getColor(notification.isUnread() ? R.color.DarkGray : R.color.LightLightGray));
            subtitleView.setTextColor(getResources().getColor(notification.isUnread() ? R.color.Gray : R.color.LightLightGray));
        }
    }

    /**
     * Approved applications always offer an invite button and never disable it.
     */
    private void setUpGroupApplicationApproved(final ChatNotification notification) {
        actionButton.setText("邀请");
        actionButton.setSelected(false);
        actionButton.setTextColor(getResources().getColor(R.color.Blue));
        actionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the invite screen for this notification's group, passed under the extra
                // key "chatGroupId".
                Intent intent = new Intent(getContext(), InviteActivity.class);
                intent.putExtra("chatGroupId", notification.getGroupId());
                getContext().startActivity(intent);
            }
        });
    }

    /**
     * Application notifications carry status 1, 2 or 3, and only status 1 gets an active button.
     */
    private void setUpApplication(final ChatNotification notification, final int position, final int total) {
        titleView.setText(notification.getSender().getNickname());
        subtitleView.setText(notification.getContent());
        // status: 1 pending, 2 accepted, 3 rejected
        if(notification.getStatus() == 1) {
            actionButton.setText("同意");
            actionButton.setSelected(false);
            actionButton.setTextColor(getResources().getColor(R.color.Blue));
            actionButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Accepts by the notification's own id. On success the status becomes 2, and
                    // the setUp call redraws through the status-2 branch, which clears the
                    // listener so the request cannot be sent twice.
                    RetrofitAdapter.getInstance().create(ChatGroupAPI.class).acceptNotification(notification.get_id(), new SimpleApiListener<ChatNotification>() {
                        @Override
                        protected void onApiSuccess(ChatNotification chatGroupNotification) {
                            notification.setStatus(2);
                            setUp(notification, position, total);

                            Toast.makeText(getContext(), "已同意加入群组 ~", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        protected void onApiFailure(ApiErrorMessage errorMessage) {
                            // On failure the status stays 1 and the listener stays attached, so
                            // the user can tap again to retry.
                            Toast.makeText(getContext(), ApiErrorMessage.toString("", errorMessage), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        } else if(notification.getStatus() == 2) {
            actionButton.setText("已同意");
            actionButton.setSelected(true);
            actionButton.setTextColor(getResources().getColor(R.color.LightLightGray));
            // Clearing the listener matters for reused rows, where the button may still hold the
            // accept callback from a pending notification.
            actionButton.setOnClickListener(null);
        } else if(notification.getStatus() == 3) {
            actionButton.setText("已拒绝");
            actionButton.setSelected(true);
            actionButton.setTextColor(getResources().getColor(R.color.LightLightGray));
            actionButton.setOnClickListener(null);
        }
    }

    /**
     * Recommendation notifications let the user apply to the recommended group, giving a reason in
     * a prompt dialog.
     */
    protected void setUpRecommend(final ChatNotification notification) {
        titleView.setText(notification.getSender().getNickname());
        subtitleView.setText(notification.getContent());

        if (notification.getStatus() == 1) {
            actionButton.setText("申请");
            actionButton.setSelected(false);
            actionButton.setTextColor(getResources().getColor(R.color.Blue));
            actionButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast to Activity requires this view to live in an Activity context. The
                    // first listener submits the reason, and the second only hides the keyboard.
                    final SweetAlertDialog sweetAlertDialog = (SweetAlertDialog) ProgressDialogHelper.showPrompt((Activity) getContext(), "请输入申请理由~~", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(final SweetAlertDialog sweetAlertDialog) {
                            // Nothing is sent when the dialog has no edit text or the notification
                            // has no group id. An empty reason is still submitted.
                            if(sweetAlertDialog.getEditText() != null && notification.getGroupId() != null) {
                                String reason = sweetAlertDialog.getEditText().getText().toString();
                                // Only success is overridden here, and the notification's status
                                // is not changed, so the row keeps its apply button afterwards.
                                RetrofitAdapter.getInstance().create(ChatGroupAPI.class).apply(notification.getGroupId(), reason, new SimpleApiListener<UserChatGroup>() {
                                    @Override
                                    protected void onApiSuccess(UserChatGroup serializable) {
                                        final InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                        // The keyboard is hidden before the dialog is dismissed
                                        // because the edit text's window token is needed to hide
                                        // it.
                                        imm.hideSoftInputFromWindow(sweetAlertDialog.getEditText().getWindowToken(), 0);
                                        sweetAlertDialog.dismissWithAnimation();
                                        // The confirmation toast is posted 500 ms later, after
                                        // dismissWithAnimation has started.
                                        sweetAlertDialog.getEditText().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(getContext(), "已提交入群申请，请耐心等待群主审核。", Toast.LENGTH_SHORT).show();
                                            }
                                        }, 500);
                                    }
                                });
                            }
                        }
                    }, new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            final InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(sweetAlertDialog.getEditText().getWindowToken(), 0);
                        }
                    });
                    // Focus and the soft keyboard are requested 200 ms after showPrompt returns,
                    // so they run once the dialog has been shown and not in the same pass.
                    sweetAlertDialog.getEditText().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sweetAlertDialog.getEditText().requestFocus();
                            final InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(sweetAlertDialog.getEditText(), InputMethodManager.SHOW_IMPLICIT);
                        }
                    }, 200);
                }
            });
        } else if (notification.getStatus() == 2) {
            // A joined or rejected recommendation shows a selected, gray button with no listener.
            actionButton.setText("已加入");
            actionButton.setSelected(true);
            actionButton.setTextColor(getResources().getColor(R.color.LightLightGray));
            actionButton.setOnClickListener(null);
        } else if (notification.getStatus() == 3) {
            actionButton.setText("未通过");
            actionButton.setSelected(true);
            actionButton.setTextColor(getResources().getColor(R.color.LightLightGray));
            actionButton.setOnClickListener(null);
        }
    }

    /**
     * Invitations work like applications when accepted, but also post a greeting into the group
     * afterwards.
     */
    protected void setUpInvitation(final ChatNotification notification, final int position, final int total) {
        titleView.setText(notification.getSender().getNickname());
        subtitleView.setText(notification.getContent());
        if (notification.getStatus() == 1) {
            actionButton.setText("加入");
            actionButton.setSelected(false);
            actionButton.setTextColor(getResources().getColor(R.color.Blue));
            actionButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    RetrofitAdapter.getInstance().create(ChatGroupAPI.class).acceptNotification(notification.get_id(), new SimpleApiListener<ChatNotification>() {
                        @Override
                        protected void onApiSuccess(ChatNotification chatGroupNotification) {
                            // As in setUpApplication, the redraw lands in the status-2 branch and
                            // drops the listener.
                            notification.setStatus(2);
                            setUp(notification, position, total);

                            Toast.makeText(getContext(), "已同意加入群组 ~", Toast.LENGTH_SHORT).show();

                            // The greeting uses the current user's gender description, so
                            // User.current() must be non-null here.
                            String content = "新人报道~这里是一只萌萌的" + User.current().getGenderDescription() + "，不来勾搭一下吗(/ω＼)？";
                            TextMessage textMessage = new TextMessage(content);
                            // Sends to the GROUP conversation whose target id is the
                            // notification's group id, passing the same content string for both
                            // trailing text arguments.
                            RongIMClient.getInstance().sendMessage(Conversation.ConversationType.GROUP, notification.getGroupId(), textMessage, content, content, new RongIMClient.SendMessageCallback() {
                                @Override
                                public void onSuccess(Integer integer) {

                                }

                                @Override
                                public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                                    // Only a failed send is reported. The join itself already
                                    // succeeded and is not rolled back.
                                    Toast.makeText(getContext(), "报到失败 ~", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                        @Override
                        protected void onApiFailure(ApiErrorMessage errorMessage) {
                            Toast.makeText(getContext(), ApiErrorMessage.toString("", errorMessage), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        } else if (notification.getStatus() == 2) {
            actionButton.setText("已加入");
            actionButton.setSelected(true);
            actionButton.setTextColor(getResources().getColor(R.color.LightLightGray));
            actionButton.setOnClickListener(null);
        } else {
            // Any status other than 1 or 2 hides the button. The next setUp call makes it visible
            // again through the reset near the top.
            actionButton.setVisibility(View.GONE);
            actionButton.setOnClickListener(null);
        }
    }
}
