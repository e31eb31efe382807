/*
 * Renders one episode comment as a compact row with avatar, name, time, shortened linked text,
 * reply, vote and stamp counts, and separator lines chosen by the row's position. The constructors
 * inflate the layout and bind the fields, and setUp must then be called for each comment; it also
 * installs the click handlers for voting, adding stamps and opening the comment page. A successful
 * vote or unvote changes the comment object in place and calls setUp again to redraw. The ep
 * passed to setUp is kept so that tapping the hot separator opens the full comment list for that
 * episode.
 */
package in.renvalio.Yuki.view.ep;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.api.EpCommentAPI;
import in.renvalio.Yuki.app.EpCommentActivity;
import in.renvalio.Yuki.app.EpCommentListActivity;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.Ep;
import in.renvalio.Yuki.data.EpComment;
import in.renvalio.Yuki.data.Stamp;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.data.Vote;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.misc.NoUnderLineClickableSpan;
import in.renvalio.Yuki.view.CircleImageView;
import in.renvalio.Yuki.view.LoginReminderWindow;
import in.renvalio.Yuki.view.TextButtonView;
import in.renvalio.Yuki.widget.LinkifiedTextView;

public class EpCommentSimpleView extends RelativeLayout {

    @Bind(R.id.userImage) CircleImageView userImage;
    @Bind(R.id.userName) TextView userName;
    @Bind(R.id.time) TextView time;

    @Bind(R.id.contentView) LinkifiedTextView contentView;

    @Bind(R.id.commentText) TextButtonView commentText;
    @Bind(R.id.diggText) TextButtonView diggText;
    @Bind(R.id.stampText) TextButtonView stampText;

    @Bind(R.id.bottomSepLine) View bottomSepLine;
    @Bind(R.id.bottomLine) View bottomLine;
    @Bind(R.id.hotSepLine) View hotSepLine;

    @Bind(R.id.stampImageView) ImageView stampImageView;

    /**
     * Episode from the latest setUp that showed a valid comment; showHotCommentList reads its id,
     * so it is null until then.
     */
    private Ep ep;

    /**
     * Content longer than this many characters is cut to this length by getContentSpannable and
     * followed by an ellipsis and a detail link.
     */
    private static final int CONTENT_LENGTH_LIMIT = 80;

    public EpCommentSimpleView(Context context) {
        super(context);
        init(context);
    }

    public EpCommentSimpleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EpCommentSimpleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * All three constructors end here; binding must follow inflation because the bound ids exist
     * only after the layout is added to this view.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_ep_comment_simple, this);
        ButterKnife.bind(this, this);
    }

    /**
     * position is zero-based, since it is compared as position + 1 against hotCommentsCount and
     * total. A null comment, or one that fails validForDisplay for the current user, hides the
     * whole row instead.
     */
    public void setUp(final EpComment comment, final int position, final int total, final int hotCommentsCount, final Ep ep) {
        if (comment != null && comment.validForDisplay(User.current())) {
            this.setVisibility(VISIBLE);
            if (comment.getStamp() != null && comment.getStamp().getImageUrl() != null) {
                stampImageView.setVisibility(View.VISIBLE);
                ImageDisplayHelper.displayImage(comment.getStamp().getImageUrl(), stampImageView);
            } else {
                stampImageView.setVisibility(View.GONE);
            }

            this.ep = ep;

            // Checked in this order: the last hot comment gets the clickable hot separator, the
            // last comment overall gets the bottom line, and every other row gets the thin
            // separator. Example: with hotCommentsCount 3 and total 10, position 2 shows
            // hotSepLine, position 9 shows bottomLine and position 5 shows bottomSepLine; if one
            // row is both last hot and last overall, the hot branch wins.
            if (position + 1 == hotCommentsCount) {
                bottomLine.setVisibility(GONE);
                bottomSepLine.setVisibility(GONE);
                hotSepLine.setVisibility(VISIBLE);
            } else if (position + 1 == total) {
                bottomLine.setVisibility(VISIBLE);
                bottomSepLine.setVisibility(GONE);
                hotSepLine.setVisibility(GONE);
            } else {
                bottomLine.setVisibility(GONE);
                bottomSepLine.setVisibility(VISIBLE);
                hotSepLine.setVisibility(GONE);
            }

            ImageDisplayHelper.displayAvatar(comment.getUser(), userImage, 100);
            userName.setText(comment.getUser().getNickname());
            time.setText(comment.getFormattedInsertedTime());

            contentView.setText(getContentSpannable(comment));

            // Each URLSpan now in the text, including the detail link from getContentSpannable, is
            // swapped for a NoUnderLineClickableSpan with the same URL, start, end and flags, and
            // the rebuilt text replaces the old one.
            SpannableString s = new SpannableString(contentView.getText());
            URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
            for (URLSpan span : spans) {
                int start = s.getSpanStart(span);
                int end = s.getSpanEnd(span);
                int flags = s.getSpanFlags(span);
                s.removeSpan(span);
                URLSpan myUrlSpan = new NoUnderLineClickableSpan(span.getURL());
                s.setSpan(myUrlSpan, start, end, flags);
            }
            contentView.setText(s);
            contentView.setLinkTextColor(getResources().getColor(R.color.Orange));

            commentText.setText(String.valueOf(comment.getReplyCount()));

            diggText.setText(String.valueOf(comment.getVoteCount()));
            diggText.setSelected(comment.isVoted());
            // A new listener replaces the previous one on every setUp, so the handler always works
            // on the latest comment and position.
            diggText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no logged-in user, a login reminder is shown and no request is sent;
                    // the context must be an Activity for this cast.
                    if (DataReader.getInstance().getCurrentUser() == null) {
                        LoginReminderWindow.init((Activity)getContext()).show("登录后才能点赞哦~");
                        return;
                    }

                    BaseApiListener<Vote> cb = new BaseApiListener<Vote>() {
                        @Override
                        protected void onApiSuccess(Vote vote) {
                            // The change comes from the state before the request: a voted comment
                            // loses one vote and becomes unvoted, otherwise it gains one. Example:
                            // 4 votes while voted becomes 3 and not voted, and the setUp call then
                            // redraws the count and selected state.
                            int incr = comment.isVoted() ? -1 : 1;
                            comment.setVoteCount(comment.getVoteCount() + incr);
                            comment.setVoted(!comment.isVoted());

                            setUp(comment, position, total, hotCommentsCount, ep);
                        }

                        @Override
                        protected void onApiFailure(ApiErrorMessage message) {

                        }
                    };
                    // Chooses unvote or vote from the current flag; both send the comment id and
                    // an empty second argument.
                    if (comment.isVoted()) {
                        RetrofitAdapter.getInstance(true).create(EpCommentAPI.class).unvote(comment.get_id(), "", cb);
                    } else {
                        RetrofitAdapter.getInstance(true).create(EpCommentAPI.class).vote(comment.get_id(), "", cb);
                    }
                }
            });

            // The shown stamp total is the sum of every stamp's vote count, 0 for an empty list;
            // stamps with 2 and 5 votes show 7.
            int stampCount = 0;
            for (Stamp stamp : comment.getStamps()) {
                stampCount += stamp.getVoteCount();
            }

            stampText.setText(String.valueOf(stampCount));
            stampText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (DataReader.getInstance().getCurrentUser() == null) {
                        LoginReminderWindow.init((Activity)getContext()).show("登录后才能打标签哦~");
                        return;
                    }

                    // A new dialog is built for each tap and given this comment.
                    EpCommentAddStampDialog epCommentAddStampDialog = new EpCommentAddStampDialog(getContext());
                    epCommentAddStampDialog.setEpComment(comment);
                    epCommentAddStampDialog.show();
                }
            });

            // A tap anywhere else on the row opens the comment's detail activity with its id and
            // episodePage set to false.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), EpCommentActivity.class);
                    intent.putExtra("commentId", comment.get_id());
                    intent.putExtra("episodePage", false);
                    getContext().startActivity(intent);
                }
            });

            invalidate();
        } else {
            this.setVisibility(GONE);
        }
    }

    @OnClick(R.id.hotSepLine)
    void showHotCommentList() {
        Intent intent = new Intent(getContext(), EpCommentListActivity.class);
        intent.putExtra("epId", ep.getId());

        getContext().startActivity(intent);
    }

    private SpannableStringBuilder getContentSpannable(EpComment comment) {
        // Short content is returned whole; longer content becomes its first 80 characters, an
        // ellipsis, and a detail marker linked to a URL built from the comment id. Example: 120
        // characters show characters 0 to 79, then the ellipsis and the marker.
        SpannableStringBuilder spannable = new SpannableStringBuilder();
        if (comment.getContent().length() > CONTENT_LENGTH_LIMIT) {
            SpannableString detailStr = new SpannableString("[详细]");
            URLSpan commentDetailUrlSpan = new URLSpan("pudding://comment/" + comment.get_id());
            detailStr.setSpan(commentDetailUrlSpan, 0, detailStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // If building the shortened text throws, the exception is dropped and whatever was
            // appended so far is returned, possibly nothing.
            try {
                spannable.append(comment.getContent().subSequence(0, CONTENT_LENGTH_LIMIT)).append("...").append(detailStr);
            } catch (Throwable e) {
            }
        } else {
            spannable.append(comment.getContent());
        }

        return spannable;
    }
}
