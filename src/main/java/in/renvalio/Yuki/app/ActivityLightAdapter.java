/*
 * List adapter that shows each Activity in its list as a ReplyView row with the owner user, the
 * formatted posted time and the content. Null items, and items not valid for display to the
 * current user, get an empty placeholder View. Pages of data arrive through add and are removed
 * with clear; both notify the list.
 */
package in.renvalio.Yuki.app;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import in.renvalio.Yuki.data.Activity;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.misc.TimeUtils;
import in.renvalio.Yuki.view.ReplyView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ActivityLightAdapter<T extends Activity> extends StatefulEntityAdapter implements PageAdapter<T> {

    private List<T> replies = new ArrayList<>();
    private android.app.Activity activity;

    public ActivityLightAdapter(android.app.Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return replies.size();
    }

    @Override
    public Object getItem(int i) {
        return replies.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        T reply = (T) getItem(position);

        // Reuses the incoming view only when it is already a ReplyView; the last argument is false
        // only for the final row.
        if (reply != null && reply.validForDisplay(getCurrentUser())) {
            if (view == null || !(view instanceof ReplyView)) {
                view = new ReplyView(activity);
            }

            ReplyView replyView = (ReplyView) view;
            replyView.setUp((User) reply.getOwnerObject(),
                            TimeUtils.format(reply.getPostedTime()),
                            getContent(reply),
                            null,
                            position + 1 != getCount());
        } else {
            view = new View(activity);
        }
        return view;
    }

    private String getContent(T reply) {
        String res = reply.getContent();
        // Empty or null content falls back to a fixed label, so the row never shows blank text.
        if (TextUtils.isEmpty(res)) {
            res = "转发";
        }
        return res;
    }

    @Override
    public void clear() {
        replies.clear();
        notifyDataSetChanged();
    }

    @Override
    public void add(T[] data) {
        // Appends the whole page in order; duplicates are not removed.
        replies.addAll(Arrays.asList(data));
        notifyDataSetChanged();
    }
}
