package in.renvalio.Yuki.misc;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

/**
 * A link span for an e-mail address: getURL() is the bare address, and a click opens a mail
 * app addressed to it.
 */
public class EmailClickableSpan extends URLSpan {

    private Context context;

    public EmailClickableSpan(String email, Context context) {
        super(email);
        this.context = context;
    }

    @Override
    public void onClick(View widget) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getURL()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }
}
