/*
 * An action bar with comment, vote and repost buttons and their counts, built from one of two
 * layouts chosen by the mType attribute. Each setter fills its count and returns this, so calls
 * can be chained. Comment taps go straight to the caller's listener, while vote and repost taps
 * pass through onClick, which requires a logged-in user and otherwise shows a login reminder.
 */
package in.renvalio.Yuki.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.DataReader;

public class ContentActionBar extends LinearLayout implements View.OnClickListener {

    /**
     * Values of the mType attribute: 1 inflates the stick layout and 0 the bottom layout.
     */
    public static final int TYPE_STICK = 1;
    public static final int TYPE_BOTTOM = 0;

    @Bind(R.id.commentButton)
    View commentButton;
    @Bind(R.id.voteButton)
    View voteButton;
    @Bind(R.id.repostButton)
    View repostButton;

    @Bind(R.id.commentCountView)
    TextView commentCountView;
    @Bind(R.id.voteCountView)
    TextView voteCountView;
    @Bind(R.id.repostCountView)
    TextView repostCountView;

    private OnClickListener voteClick;
    private OnClickListener repostClick;

    private int mType = TYPE_STICK;

    public ContentActionBar(Context context) {
        super(context);
        init(context, null);
    }

    public ContentActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ContentActionBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }
    
    private void init(Context context, AttributeSet attrs) {
    	if (attrs != null) {
    		// Reads the mType attribute with a default of TYPE_STICK. Without attrs, mType keeps
    		// TYPE_STICK.
    		TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.ContentActionBar, 0, 0);
    		mType = arr.getInt(R.styleable.ContentActionBar_mType, TYPE_STICK);
    		arr.recycle();
    	}

    	// Binding needs the inflated views, so it runs only after the layout is added.
    	if (mType == TYPE_STICK) {
    		LayoutInflater.from(context).inflate(R.layout.item_content_action_bar, this);
    	} else if (mType == TYPE_BOTTOM) {
    		LayoutInflater.from(context).inflate(R.layout.item_bottom_content_action_bar, this);
    	}
        ButterKnife.bind(this, this);
    }

    /**
     * A positive count is shown as the number; zero or a negative count shows a text label
     * instead. The listener is attached directly, with no login check.
     */
    public ContentActionBar setComment(int commentCount, OnClickListener listener) {
        if (commentCount > 0) {
            commentCountView.setText(String.valueOf(commentCount));
        } else {
            commentCountView.setText("回复");
        }

        commentButton.setOnClickListener(listener);
        return this;
    }

    public ContentActionBar setVote(int voteCount, boolean voted, OnClickListener listener) {
        if (voteCount > 0) {
            voteCountView.setText(String.valueOf(voteCount));
        } else {
            voteCountView.setText("点赞");
        }

        // The voted flag drives both the selected state and the text color, red when voted and
        // gray otherwise.
        voteCountView.setSelected(voted);
        voteCountView.setTextColor(getResources().getColor(voted ? R.color.Red : R.color.Gray));

        // Clicks are routed to this bar's onClick, and the caller's listener is kept for use after
        // the login check.
        voteButton.setOnClickListener(this);
        voteClick = listener;
        return this;
    }

    public ContentActionBar setRepost(int repostCount, OnClickListener listener) {
        // Calling this makes the repost button and its separator line visible.
        repostButton.setVisibility(VISIBLE);
        findViewById(R.id.seperateLine0).setVisibility(VISIBLE);

        if (repostCount > 0) {
            repostCountView.setText(String.valueOf(repostCount));
        } else {
            repostCountView.setText("转发");
        }

        repostButton.setOnClickListener(this);
        repostClick = listener;
        return this;
    }

    /**
     * Handles only vote and repost; the context must be an Activity for the login reminder. The
     * listener stored by the matching setter runs only when a current user exists.
     */
    @Override
    public void onClick(View v) {
        if (v == voteButton) {
            if (DataReader.getInstance().getCurrentUser() == null) {
                LoginReminderWindow.init((Activity) getContext()).show("登录后才能点赞哦~");
            } else {
                voteClick.onClick(v);
            }

        } else if (v == repostButton) {
            if (DataReader.getInstance().getCurrentUser() == null) {
                LoginReminderWindow.init((Activity) getContext()).show("登录后才能转发哦~");
            } else {
                repostClick.onClick(v);
            }
        }
    }
}
