/*
 * A URL span drawn without an underline; a click opens its URL through the application, appending
 * the current user's id when a user is present.
 */
package in.renvalio.Yuki.misc;

import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.User;

public class NoUnderLineClickableSpan extends URLSpan {

    public NoUnderLineClickableSpan(String url) {
        super(url);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }

    /**
     * The joiner depends on the URL: one ending in & gets the id appended directly, one containing
     * ? gets an &, and any other gets a ?. Example: with id 7, a/b?x=1 opens
     * a/b?x=1&currentUserId=7&. With no user the URL opens unchanged.
     */
    @Override
    public void onClick(View view) {
        User currentUser = DataReader.getInstance().getCurrentUser();
        if (currentUser != null) {
            if (getURL().endsWith("&")) {
                YukiApplication.getInstance().openUrl(getURL() + "currentUserId=" + currentUser.get_id() + "&");
            } else if (getURL().contains("?")) {
                YukiApplication.getInstance().openUrl(getURL() + "&currentUserId=" + currentUser.get_id() + "&");
            } else {
                YukiApplication.getInstance().openUrl(getURL() + "?currentUserId=" + currentUser.get_id() + "&");
            }
        } else {
            YukiApplication.getInstance().openUrl(getURL());
        }
    }
}
