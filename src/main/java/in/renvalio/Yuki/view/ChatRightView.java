/*
 * A ChatView variant for the right side that adds send-state feedback on top of ChatView's setUp.
 * It shows the sending view while a message is SENDING and a resend button when it FAILED, and it
 * always hides the nickname. Tapping resend passes the message stored in the button's tag to the
 * chatActionCallback inherited from ChatView.
 */
package in.renvalio.Yuki.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import butterknife.Bind;

import in.renvalio.Yuki.R;

import io.rong.imlib.model.Message;

public class ChatRightView extends ChatView implements View.OnClickListener {

    @Bind(R.id.resendButton)
    View resendButton;

    @Bind(R.id.sendingView)
    View sendingView;

    public ChatRightView(Context context) {
        super(context);
    }

    public ChatRightView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.view_chat_right;
    }

    @Override
    public void setUp(Message message, Message previous, boolean showName, Activity activity) {
        super.setUp(message, previous, showName, activity);

        // Both indicators are reset to INVISIBLE before the status check, so they keep their
        // layout space and a reused row shows no stale state. A SENT message shows neither.
        resendButton.setVisibility(View.INVISIBLE);
        sendingView.setVisibility(View.INVISIBLE);
        if(message != null) {
            Message.SentStatus status = message.getSentStatus();
            if(status == Message.SentStatus.SENDING) {
                sendingView.setVisibility(View.VISIBLE);
            } else if(status == Message.SentStatus.FAILED) {
                // The failed message is stored in the tag, so the single onClick handler knows
                // which message to resend.
                resendButton.setTag(message);
                resendButton.setVisibility(View.VISIBLE);
                resendButton.setOnClickListener(this);
            }
        }

        // The nickname is hidden after super.setUp, so it stays hidden even when showName is true.
        nicknameView.setVisibility(View.GONE);
    }

    @Override
    protected int getMaskResource() {
        return R.drawable.bg_chat_right;
    }

    @Override
    protected int getLinkColorResource() {
        return R.color.White;
    }

    @Override
    public void onClick(View v) {
        // With no callback set, a tap on resend does nothing.
        if(chatActionCallback != null) {
            Message message = (Message) v.getTag();
            chatActionCallback.resend(message);
        }
    }
}
