/*
 * Shows a full-width popup anchored to the bottom of the screen, holding a message and an OK
 * button that closes it. The email address inside the message is a tappable link. The constructor
 * fixes the window placement, and onCreate inflates the layout, binds the views through
 * ButterKnife and then builds the styled message. Tapping the link closes the dialog and opens a
 * chooser for a send-email intent.
 */
package in.renvalio.Yuki.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.misc.EmailClickableSpan;

public class EpAppealDialog extends Dialog {

    @Bind(R.id.titleTextView) TextView titleTextView;

    public EpAppealDialog(Context context) {
        super(context, R.style.PopupTheme);
        // Taps outside the dialog do not dismiss it, so it normally closes through the OK button
        // or the link.
        this.setCanceledOnTouchOutside(false);
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.getWindow().setGravity(Gravity.BOTTOM);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ep_appeal);
        // Must follow setContentView so that titleTextView exists, since the field is used just
        // below.
        ButterKnife.bind(this);

        String title = "举报或认领视频请发邮件至 appeal@mail.example，详细描述原因，工作人员将在 24 小时内给予答复。";
        SpannableString ss = new SpannableString(title);
        // The span runs from the address's index to that index plus its length. Only those
        // characters react to taps; the rest of the sentence stays plain text.
        int start = title.indexOf("appeal@mail.example");
        ss.setSpan(new EmailClickableSpan("appeal@mail.example", getContext()) {
                        @Override
                        public void onClick(View widget) {
                            // The dialog is dismissed before the chooser starts, so it is not left
                            // open when the user comes back.
                            EpAppealDialog.this.dismiss();
                            Intent emailIntent = new Intent(Intent.ACTION_SEND);
                            emailIntent.setData(Uri.parse(getURL()));
                            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getURL()});
                            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "原创视频举报认领");
                            emailIntent.putExtra(Intent.EXTRA_TEXT, "");
                            emailIntent.setType("message/rfc822");

                            Intent intent = Intent.createChooser(emailIntent, "Select email application.");
                            EpAppealDialog.this.getContext().startActivity(intent);
                        }
                },
                start, start + "appeal@mail.example".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        titleTextView.setLinkTextColor(getContext().getResources().getColor(R.color.Orange));
        titleTextView.setText(ss);
        // Without LinkMovementMethod the TextView does not pass taps to the clickable span, so the
        // address would be colored but would do nothing.
        titleTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @OnClick(R.id.okBtn)
    void okBtnOnClick() {
        this.dismiss();
    }
}
