/*
 * Renders one topic as a list item: a user header, linked content text, an optional image grid, an
 * action bar and a selection marker. The constructors inflate item_topic_view and bind the fields.
 * setUp then fills every part from a Topic and attaches three click handlers. The vote handler
 * calls TopicAPI, changes the Topic's voted flag and count straight away, and then redraws the
 * vote button from that local state.
 */
package in.renvalio.Yuki.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.api.TopicAPI;
import in.renvalio.Yuki.app.group.ReplyTopicActivity;
import in.renvalio.Yuki.app.repost.RepostActivityActivity;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.Topic;

public class TopicView extends LinearLayout {

    @Bind(R.id.selectedIndicator)
    View selectedIndicator;

    @Bind(R.id.userView)
    UserView userView;

    @Bind(R.id.contentView)
    HyperlinkTextView contentView;

    @Bind(R.id.imageGridView)
    ImageGridView imageGridView;

    @Bind(R.id.actionView)
    ContentActionBar actionView;

    public TopicView(Context context) {
        super(context);
        init(context, null);
    }

    public TopicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TopicView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.item_topic_view, this);
        ButterKnife.bind(this, this);
    }

    public void setUp(final Topic topic) {
        // A null topic leaves the previous content in place; nothing is cleared or hidden.
        if (topic != null) {
            // Set user view
            String subtitle = topic.getFormattedInsertedTime();
            // With a group, the subtitle joins the time and the group name with a middle dot; for
            // example, time "3h" and group "Art" give "3h · Art".
            if (topic.getGroup() != null) {
                subtitle = topic.getFormattedInsertedTime() + " · " + topic.getGroup().getName();
            }
            userView.setUp(topic.getUser(), subtitle);

            // Set content view
            contentView.setText(topic.getContent(true), true);

            // Set image grid view
            if (topic.getImages() != null && topic.getImages().length > 0) {
                // The else branch hides the grid again. Without it, calling setUp with an
                // image-less topic after one with images would leave the old grid showing.
                imageGridView.setUp(topic);
                imageGridView.setVisibility(VISIBLE);
            } else {
                imageGridView.setVisibility(GONE);
            }

            // Set content action view
            actionView.setComment(topic.getReplyCount(), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), ReplyTopicActivity.class);
                    // The reply screen gets the topic id and, only when the topic has a user, that
                    // user's nickname.
                    intent.putExtra("replyTopicId", topic.get_id());
                    if (topic.getUser() != null) {
                        intent.putExtra("replyUserName", topic.getUser().getNickname());
                    }
                    getContext().startActivity(intent);
                }
            }).setVote(topic.getVoteCount(), topic.getVoted(), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    TopicAPI api = RetrofitAdapter.getInstance(true).create(TopicAPI.class);
                    // The flag and count change right after the request is sent, without waiting
                    // for its result; for example, voted false with 5 votes sends voteTopic and
                    // shows voted with 6. Passing this keeps the same handler on the button, so
                    // the next tap undoes the vote.
                    if (topic.getVoted()) {
                        api.unvoteTopic(topic.get_id(), "", new SimpleApiListener<>());
                        topic.setVoted(false);
                        topic.setVoteCount(topic.getVoteCount() - 1);
                    } else {
                        api.voteTopic(topic.get_id(), "", new SimpleApiListener<>());
                        topic.setVoted(true);
                        topic.setVoteCount(topic.getVoteCount() + 1);
                    }
                    actionView.setVote(topic.getVoteCount(), topic.getVoted(), this);
                }
            }).setRepost(topic.getRepostCount(), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A repost screen opens only when the topic carries an activity, whose id is
                    // passed along; otherwise the tap does nothing.
                    if (topic.getActivity() != null) {
                        Intent intent = new Intent(getContext(), RepostActivityActivity.class);
                        intent.putExtra("activityId", topic.getActivity().get_id());
                        getContext().startActivity(intent);
                    }
                }
            });

            // Runs on every non-null setUp, so the marker always follows the current topic's
            // selected flag.
            selectedIndicator.setVisibility(topic.isSelected() ? View.VISIBLE : View.GONE);
        }
    }
}
