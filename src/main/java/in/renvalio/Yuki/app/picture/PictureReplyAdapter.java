/*
 * Adapts a list of picture replies into list rows, with one row per reply. setListData swaps in a
 * whole new list and triggers a refresh. getView obtains the inflater lazily and hands off to
 * getReplyView, which reuses rows through a ViewHolder stored in the view tag. Each row shows
 * avatar, nickname, content and time. A related reply is quoted in one of three ways: absent,
 * normal, or removed. A reply that is null, invalid or not displayable for the current user is
 * rendered as an empty View instead of a row.
 */
package in.renvalio.Yuki.app.picture;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.app.StatefulEntityAdapter;
import in.renvalio.Yuki.data.PictureReply;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.misc.NoUnderLineClickableSpan;
import in.renvalio.Yuki.misc.TimeUtils;
import in.renvalio.Yuki.view.CircleImageView;
import in.renvalio.peterson.misc.DensityUtil;
import in.renvalio.peterson.view.IHHListAdapter;

import java.util.ArrayList;
import java.util.List;

public class PictureReplyAdapter extends StatefulEntityAdapter implements IHHListAdapter<PictureReply> {
    private List<PictureReply> listData = new ArrayList<PictureReply>();
    private static final int AVATAR_SIZE = 100;
    private LayoutInflater inflater;

    @Override
    public int getCount() {
        // The count comes from the same list that getItem indexes, so the two always agree.
        return getListData().size();
    }

    @Override
    public Object getItem(int i) {
        return listData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position serves as the id, so ids shift whenever the list is replaced or
        // reordered.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // The inflater comes from the application context and is fetched only once, when the first
        // row is requested.
        if (null == inflater) {
            inflater = (LayoutInflater) YukiApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        return getReplyView(i, convertView);
    }

    @Override
    public List<PictureReply> getListData() {
        return listData;
    }

    @Override
    public boolean setListData(List<PictureReply> data) {
        // The list is stored by reference, not copied, so later changes the caller makes to it
        // appear on the next refresh.
        this.listData = data;
        notifyDataSetChanged();
        return true;
    }

    private class ViewHolder {
        public CircleImageView avatarView;
        public TextView nicknameView;
        public TextView timeView;
        public TextView contentView;
        public TextView relatedReplyView;
        public View seperate;
    }

    public View getReplyView(int i, View convertView) {
        ViewHolder viewHolder;
        // Only views carrying a ViewHolder tag are reused. The empty placeholder views made for
        // hidden replies have no tag, so a fresh row is inflated in their place.
        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.element_picture_reply, null);
            viewHolder = buildViewHolder(convertView);
            convertView.setTag(viewHolder);
        }

        PictureReply reply = (PictureReply) getItem(i);
        // For a hidden reply, the inflated or recycled row is discarded and a bare View is
        // returned. The row therefore shows nothing, and that View cannot be reused as a real row
        // later.
        if (null == reply || !reply.isValid() || !reply.validForDisplay(getCurrentUser())) {
            convertView = new View(YukiApplication.getInstance());
        } else {
            ImageDisplayHelper.displayAvatar(reply.getUser(), viewHolder.avatarView, AVATAR_SIZE);
            viewHolder.nicknameView.setText(reply.getUser().getNickname());
            viewHolder.contentView.setText(reply.getContent());
            viewHolder.timeView.setText(TimeUtils.format(reply.getInsertedTime()));
            // The separator gets a 10dp top margin when no reply is quoted and 8dp when one is.
            // Both branches write into the existing layout params of the separator.
            if (reply.getRelatedReply() == null) {
                if (viewHolder.seperate.getLayoutParams() != null)
                    ((ViewGroup.MarginLayoutParams) viewHolder.seperate.getLayoutParams()).topMargin = DensityUtil.dip2px(YukiApplication.getInstance().getApplicationContext(), 10);
                viewHolder.relatedReplyView.setVisibility(View.GONE);
            } else if (reply.getRelatedReply().getStatus() == PictureReply.STATUS_NORMAL) {
                if (viewHolder.seperate.getLayoutParams() != null)
                    ((ViewGroup.MarginLayoutParams) viewHolder.seperate.getLayoutParams()).topMargin = DensityUtil.dip2px(YukiApplication.getInstance().getApplicationContext(), 8);
                // This clears any removed-reply icon that a recycled row may still carry from an
                // earlier use.
                viewHolder.relatedReplyView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                // For a related user named "Ann", the prefix becomes "@Ann:". The click span
                // covers the whole prefix and opens that user's page by id, and the quoted content
                // is appended after it unstyled.
                SpannableString relatedstr = new SpannableString("@" + reply.getRelatedReply().getUser().getNickname() + ":");
                NoUnderLineClickableSpan relatespan = new NoUnderLineClickableSpan("pudding://user/" + reply.getRelatedReply().getUserId());
                relatedstr.setSpan(relatespan, 0, relatedstr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append(relatedstr).append(reply.getRelatedReply().getContent());
                viewHolder.relatedReplyView.setText(builder);
                int color = YukiApplication.getInstance().getResources().getColor(R.color.Orange);
                viewHolder.relatedReplyView.setLinkTextColor(color);
                viewHolder.relatedReplyView.setVisibility(View.VISIBLE);
            } else if (reply.getRelatedReply() != null && reply.getRelatedReply().getStatus() != PictureReply.STATUS_NORMAL) {
                if (viewHolder.seperate.getLayoutParams() != null)
                    ((ViewGroup.MarginLayoutParams) viewHolder.seperate.getLayoutParams()).topMargin = DensityUtil.dip2px(YukiApplication.getInstance().getApplicationContext(), 8);
                viewHolder.relatedReplyView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.global_deleted_reply, 0, 0, 0);
                viewHolder.relatedReplyView.setCompoundDrawablePadding(15);
                if (reply.getRelatedReply().getStatus() == 2) {
                    viewHolder.relatedReplyView.setText("此回复被用户删除了(> - <)");
                } else {
                    viewHolder.relatedReplyView.setText("此回复被布丁娘吃掉了(> - <)");
                }
                viewHolder.relatedReplyView.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    private ViewHolder buildViewHolder(View convertView) {
        ViewHolder viewHolder = new ViewHolder();
        // View ids are looked up once per inflated row, then cached in the tag for reuse.
        viewHolder.seperate = convertView.findViewById(R.id.seperate);
        viewHolder.avatarView = (CircleImageView) convertView.findViewById(R.id.avatarView);
        viewHolder.nicknameView = (TextView) convertView.findViewById(R.id.nicknameView);
        viewHolder.timeView = (TextView) convertView.findViewById(R.id.postTimeView);
        viewHolder.contentView = (TextView) convertView.findViewById(R.id.contentView);
        viewHolder.relatedReplyView = (TextView) convertView.findViewById(R.id.relatedReplyView);
        return viewHolder;
    }
}
