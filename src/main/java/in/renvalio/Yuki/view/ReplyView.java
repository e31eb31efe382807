/*
 * Renders one reply with its author, its text, an optional quoted parent reply, its images and a
 * vote counter that the user can toggle. setUp keeps the Reply so the view can handle its own vote
 * clicks. A tap checks login, calls vote or unvote through the Retrofit-built ReplyAPI, updates
 * the reply's count and flag locally without waiting for the response, and redraws the counter.
 */
package in.renvalio.Yuki.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.ReplyAPI;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.app.LoginActivity;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.Reply;
import in.renvalio.Yuki.data.User;

public class ReplyView extends RelativeLayout implements View.OnClickListener {
    @Bind(R.id.userView) UserView userView;
    @Bind(R.id.textView) HyperlinkTextView textView;
    @Bind(R.id.relatedReplyView) HyperlinkTextView relatedReplyView;
    @Bind(R.id.seperateLine) View seperateLine;
    @Bind(R.id.bottomBorder) View bottomBorder;
    @Bind(R.id.imageGridView) ImageGridView imageGridView;
    @Bind(R.id.voteView) TextView voteView;
    /**
     * Kept from setUp, so renderVote and onClick work on the same object that the caller passed
     * in.
     */
    private Reply reply;

    public ReplyView(Context context) {
        super(context);
        init(context);
    }

    public ReplyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ReplyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_reply, this);
        ButterKnife.bind(this);
    }

    /**
     * The text shown comes from the text argument, not from the reply object, and the reply may be
     * null.
     */
    public void setUp(User user, String subTitle, String text, Reply reply, boolean showSeperate) {
        this.reply = reply;
        userView.setUp(user, subTitle);
        textView.setText(text);

        // The quote shows only when the reply, its related reply and that reply's user are all
        // non-null. A nickname "A" and content "hi" give "@A:hi".
        if (reply != null && reply.getRelatedReply() != null && reply.getRelatedReply().getUser() != null) {
            String content = "@" + reply.getRelatedReply().getUser().getNickname() + ":" + reply.getRelatedReply().getContent();
            relatedReplyView.setText(content);
            relatedReplyView.setVisibility(VISIBLE);
        } else {
            relatedReplyView.setVisibility(View.GONE);
        }

        // Null or empty image arrays hide the grid, so the grid is set up only when there is at
        // least one image.
        if (reply == null || reply.getImages() == null || reply.getImages().length == 0) {
            imageGridView.setVisibility(View.GONE);
        } else {
            imageGridView.setVisibility(View.VISIBLE);
            imageGridView.setUp(reply);
        }

        // Exactly one of the two dividers is visible. INVISIBLE keeps the hidden one's space in
        // the layout.
        seperateLine.setVisibility(showSeperate ? View.VISIBLE : View.INVISIBLE);
        bottomBorder.setVisibility(!showSeperate ? View.VISIBLE : View.INVISIBLE);
        renderVote();
    }

    private void renderVote() {
        if (reply != null) {
            voteView.setSelected(reply.isVoted());
            // A count of 0 shows a single space instead of "0", while the vote icon is still drawn
            // through the selected state.
            voteView.setText(reply.getVoteCount() == 0 ? " " : String.valueOf(reply.getVoteCount()));
            voteView.setTextColor(getResources().getColor(reply.isVoted() ? R.color.Red : R.color.LightLightGray));
            // The listener is attached only when a reply exists, and onClick checks again in case
            // the reply is null.
            voteView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (reply == null) {
            return;
        }

        // Users who are not logged in are sent to the login screen, and nothing changes.
        if (User.current() == null) {
            LoginActivity.show((Activity)getContext(), "登录后才能点赞哦~");
            return;
        }
        ReplyAPI replyAPI = RetrofitAdapter.getInstance().create(ReplyAPI.class);

        // The selected state set by renderVote from reply.isVoted() decides between unvote and
        // vote.
        if (voteView.isSelected()) {
            replyAPI.unvote(reply.get_id(), new SimpleApiListener<>());
            // The count changes at once, before the request's result arrives, so the display does
            // not wait for the network.
            reply.setVoteCount(reply.getVoteCount() - 1);
        } else {
            replyAPI.vote(reply.get_id(), new SimpleApiListener<>());
            reply.setVoteCount(reply.getVoteCount() + 1);
        }
        // Flipping the flag and then redrawing keeps the selected state, the color and the count
        // in step for the next tap.
        reply.setVoted(!reply.isVoted());
        renderVote();
    }
}
