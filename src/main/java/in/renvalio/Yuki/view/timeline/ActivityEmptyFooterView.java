/*
 * Empty-state footer for an activity's lists. Each show method makes the container visible and
 * swaps in the picture for no replies, no reposts, no votes or no comments. hide collapses the
 * container.
 */
package in.renvalio.Yuki.view.timeline;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class ActivityEmptyFooterView extends LinearLayout {
    @Bind(R.id.image)
    ImageView imageView;

    @Bind(R.id.container)
    View container;

    /**
     * Stored before init runs in every constructor, because init inflates from it. It is the same
     * context passed to super.
     */
    private Context context;

    public ActivityEmptyFooterView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public ActivityEmptyFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public ActivityEmptyFooterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    private void init() {
        LayoutInflater.from(context).inflate(R.layout.empty_activity_footer, this);
        ButterKnife.bind(this, this);
    }

    /**
     * All four show methods follow the same two steps: reveal the container, then set its picture.
     * Calling another show method simply swaps the picture.
     */
    public void showReply() {
        container.setVisibility(VISIBLE);
        imageView.setImageResource(R.drawable.activity_no_reply);
    }

    public void showRepost() {
        container.setVisibility(VISIBLE);
        imageView.setImageResource(R.drawable.activity_no_repost);
    }

    public void showVote() {
        container.setVisibility(VISIBLE);
        imageView.setImageResource(R.drawable.activity_no_vote);
    }

    public void showComment() {
        container.setVisibility(VISIBLE);
        imageView.setImageResource(R.drawable.activity_no_comment);
    }

    /**
     * Only the container is hidden. The image keeps its last picture until a show method sets a
     * new one.
     */
    public void hide() {
        container.setVisibility(GONE);
    }
}
