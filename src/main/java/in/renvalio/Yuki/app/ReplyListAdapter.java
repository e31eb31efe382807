/*
 * Supplies reply rows to a list and handles long presses on them with a small action menu. Replies
 * sit in an in-memory list that add appends to and clear empties, each followed by
 * notifyDataSetChanged. A long press offers Copy plus either Delete or Report; Delete is offered
 * to admins, procurators, the reply's author, and the vice owners or creator of the group passed
 * to setGroup. Delete asks for confirmation, calls ReplyAPI and drops the reply locally only on
 * success, while Report opens UserReportActivity for the reply.
 */
package in.renvalio.Yuki.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.ReplyAPI;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.api.UserReportAPI;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.Group;
import in.renvalio.Yuki.data.Reply;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.misc.ProgressDialogHelper;
import in.renvalio.Yuki.view.ReplyView;
import in.renvalio.peterson.misc.DensityUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ReplyListAdapter extends StatefulEntityAdapter implements PageAdapter<Reply>, AdapterView.OnItemLongClickListener {

    /**
     * Row order is the order pages were added in; positions index straight into this list.
     */
    private List<Reply> replies = new ArrayList<Reply>();
    private Activity activity;
    /**
     * Read once in the constructor and used only to decide delete rights.
     */
    private User currentUser;
    private Group mGroup;

    public ReplyListAdapter (Activity activity) {
        this.activity = activity;
        currentUser = User.current();
    }

    @Override
    public int getCount() {
        return replies.size();
    }

    @Override
    public Object getItem(int position) {
        return replies.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when an earlier reply is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Reply reply = (Reply) getItem(position);
        View view;
        // A null reply, or one that fails validForDisplay for the current user, gets an empty
        // placeholder View, so the row count still matches the list.
        if (reply == null || !reply.validForDisplay(getCurrentUser())) {
            view = new View(activity);
        } else {
            // Only a ReplyView is recycled; a recycled placeholder is replaced with a new
            // ReplyView.
            if (convertView == null || !(convertView instanceof ReplyView)) {
                convertView = new ReplyView(activity);
            }
            ReplyView replyView = (ReplyView) convertView;
            // The last argument is false only for the final row, e.g. position 4 when there are 5
            // replies.
            replyView.setUp(reply.getUser(), reply.getFormatedInsertedTime(), getContent(reply), reply, position + 1 != getCount());
            view = convertView;
        }
        return view;
    }

    private String getContent(Reply reply) {
        return reply.getContent();
    }

    @Override
    public void clear() {
        replies.clear();
        notifyDataSetChanged();
    }

    @Override
    public void add(Reply[] data) {
        // data must not be null, since Arrays.asList throws on a null array.
        replies.addAll(Arrays.asList(data));
        notifyDataSetChanged();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The reply is looked up through the list's own adapter, which may wrap this one; a
        // position with no reply gives null and shows no menu, and returning true consumes the
        // long press either way.
        final Reply reply = (Reply) parent.getAdapter().getItem(position);
        if (reply != null) {
            showActionMenu(reply);
        }
        return true;
    }

    private void showActionMenu(@NonNull final Reply reply) {
        boolean canDelete = false;
        // Without a current user nothing can be deleted, so the menu offers Report.
        if (currentUser != null && (currentUser.isAdmin()
                || currentUser.isProcurator()
                || currentUser.equals(reply.getUser())
                || isViceOwner())) {
            canDelete = true;
        }
        final boolean deletable = canDelete;
        // Index 0 is always Copy; index 1 is Delete or Report, and the click handler below
        // dispatches on deletable.
        String[] items = canDelete ? new String[]{"复制","删除"} : new String[]{"复制","举报"};

        final Dialog dialog = new Dialog(activity, R.style.alert_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = activity.getLayoutInflater().inflate(R.layout.element_listview, null);
        // The dialog is 200dp wide, converted to pixels, and as tall as its list needs.
        dialog.setContentView(view, new LinearLayout.LayoutParams(DensityUtil.dip2px(activity, 200), ViewGroup.LayoutParams.WRAP_CONTENT));

        ListView listView = (ListView) view.findViewById(R.id.listView);
        ArrayAdapter adapter = new ArrayAdapter<String>(activity, R.layout.element_textview, R.id.textView, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    copy(reply);
                } else if (deletable) {
                    delete(reply);
                } else {
                    report(reply);
                }
                // Closes the menu after any choice.
                if (dialog.isShowing()) {
                    dialog.cancel();
                }
            }
        });
        dialog.show();
    }

    private void copy(Reply reply) {
        ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText("reply", reply.getContent()));
        Toast.makeText(activity, "复制成功~", Toast.LENGTH_SHORT).show();
    }

    private void delete(final Reply reply) {
        // Nothing is sent until the user confirms.
        ProgressDialogHelper.showConfirmAlert(activity, "确定要删除此回复? ", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RetrofitAdapter.getInstance().create(ReplyAPI.class).delete(reply.get_id(), new SimpleApiListener<Serializable>() {
                    @Override
                    protected void onApiSuccess(Serializable data) {
                        Toast.makeText(activity, "删除成功 ~", Toast.LENGTH_SHORT).show();
                        // Removal, by equals on the Reply, happens only after the server reports
                        // success; otherwise the list stays as it was.
                        replies.remove(reply);
                        notifyDataSetChanged();
                    }
                });
            }
        });
    }

    private void report(Reply reply) {
        Intent intent = new Intent(activity, UserReportActivity.class);
        intent.putExtra("targetId", reply.get_id());
        intent.putExtra("targetType", UserReportAPI.TARGET_TYPE_REPLY);
        activity.startActivity(intent);
    }

    public void setGroup(Group group) {
        this.mGroup = group;
    }

    /**
     * True when the current user is in the group's vice-owner list or is its creator; false when
     * either the group or the current user is null.
     */
    private boolean isViceOwner() {
        boolean result = false;
        if (mGroup != null && currentUser != null) {
            List<User> list = mGroup.getViceOwners();
            boolean contains = (list != null) && list.contains(currentUser);
            result = contains || currentUser.equals(mGroup.getCreator());
        }
        return result;
    }
}
