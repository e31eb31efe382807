/*
 * Renders audio replies, each with the poster's avatar, nickname, post time, text and, when
 * present, the reply it answers. getView makes sure a layout inflater exists and delegates to
 * getReplyView. getReplyView reuses or inflates a row, checks the reply with validForDisplay
 * against the current user and fills the holder. Data is replaced as a whole through setListData,
 * which redraws the list.
 */
package in.renvalio.Yuki.app.audio;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.app.StatefulEntityAdapter;
import in.renvalio.Yuki.data.AudioReply;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.misc.NoUnderLineClickableSpan;
import in.renvalio.Yuki.misc.TimeUtils;
import in.renvalio.Yuki.view.CircleImageView;
import in.renvalio.peterson.view.IHHListAdapter;

import java.util.ArrayList;
import java.util.List;

public class AudioReplyAdapter extends StatefulEntityAdapter implements IHHListAdapter<AudioReply> {
    private LayoutInflater inflater;
    private List<AudioReply> listData;
    /**
     * Passed to the avatar loader as the requested size.
     */
    private final static int AVATAR_SIZE = 100;

    public AudioReplyAdapter() {
        super();
        listData = new ArrayList<AudioReply>();
    }

    @Override
    public int getCount() {
        return getListData().size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Fetched lazily from the application on the first getView. getReplyView reads this field,
        // so it depends on getView having run first.
        if (inflater ==null) {
            inflater = (LayoutInflater) YukiApplication.getInstance().getSystemService(
                    YukiApplication.LAYOUT_INFLATER_SERVICE);
        }

        return getReplyView(position, convertView);
    }

    @Override
    public List<AudioReply> getListData() {
        return listData;
    }

    /**
     * Stores the given list reference, redraws, and always reports success.
     */
    @Override
    public boolean setListData(List<AudioReply> data) {
        listData = data;
        notifyDataSetChanged();
        return true;
    }

    class ViewHolder {

        @Bind(R.id.avatarView)
        CircleImageView avatarView;

        @Bind(R.id.nicknameView)
        TextView nicknameView;

        @Bind(R.id.postTimeView)
        TextView timeView;

        @Bind(R.id.contentView)
        TextView contentView;

        @Bind(R.id.relatedReplyView)
        TextView relatedReplyView;

        private ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public View getReplyView(int position, View convertView) {
        ViewHolder viewHolder;

        // A row is reused only if its tag is this holder type. The placeholder built for hidden
        // replies has no tag, so it is never reused, and a fresh row is inflated instead.
        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        else {
            convertView = inflater.inflate(R.layout.element_picture_reply, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }

        AudioReply reply = (AudioReply)getItem(position);

        // Null replies or ones failing validForDisplay are rendered as an empty plain View. This
        // hides them without changing the count.
        if (reply != null && reply.validForDisplay(getCurrentUser())) {
            ImageDisplayHelper.displayAvatar(reply.getUser(), viewHolder.avatarView, AVATAR_SIZE);
            viewHolder.nicknameView.setText(reply.getUser().getNickname());
            viewHolder.contentView.setText(reply.getContent());
            viewHolder.timeView.setText(TimeUtils.format(reply.getInsertedTime()));

            // Rows are recycled, so the quote line must be hidden explicitly when there is no
            // related reply.
            if(reply.getRelatedReply()==null){
                viewHolder.relatedReplyView.setVisibility(View.GONE);
            }else{
                // The quote starts with a clickable "@nickname:" span opening a user URI built
                // from the related reply's user id, then the quoted content as plain text.
                // Nickname N and content hi give "@N:hi", and only "@N:" is clickable.
                SpannableString relatedstr = new SpannableString("@"+reply.getRelatedReply().getUser().getNickname()+":");
                NoUnderLineClickableSpan relatespan = new NoUnderLineClickableSpan("pudding://user/"+reply.getRelatedReply().getUserId());
                relatedstr.setSpan(relatespan, 0, relatedstr.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append(relatedstr).append(reply.getRelatedReply().getContent());
                viewHolder.relatedReplyView.setText(builder);

                // Link color comes from the Orange color resource, so the clickable span stands
                // apart from the quoted text.
                int color = YukiApplication.getInstance().getResources().getColor(R.color.Orange);
                viewHolder.relatedReplyView.setLinkTextColor(color);
                viewHolder.relatedReplyView.setVisibility(View.VISIBLE);
            }
        }
        else {
            convertView = new View(YukiApplication.getInstance());
        }

        return convertView;
    }
}
