package in.renvalio.Yuki.view.timeline;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.AudioAPI;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.app.audio.AudioActivity;
import in.renvalio.Yuki.app.repost.RepostActivityActivity;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.Activity;
import in.renvalio.Yuki.data.Audio;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.view.ContentActionBar;
import in.renvalio.Yuki.view.UserView;

public class ActivityPostAudioView extends RelativeLayout {
    @Bind(R.id.userView)
    UserView userView;
    @Bind(R.id.relatedAudioView)
    RelatedAudioView relatedAudioView;
    @Bind(R.id.actionView)
    ContentActionBar actionView;
    @Bind(R.id.recommendIcon)
    View recommendIcon;
    @Bind(R.id.stickIcon)
    View stickIcon;

    /**
     * Replaced on every setUp call, including calls that end up hiding the view.
     */
    private Activity activity;


    public ActivityPostAudioView(Context context) {
        super(context);
        init(context, null);
    }

    public ActivityPostAudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ActivityPostAudioView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Inflates the layout into this view and then binds it; the constructors that take attrs pass
     * them along, but neither step uses them.
     */
    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.item_activity_post_audio, this);
        ButterKnife.bind(this, this);
    }

    /**
     * Shows the view only for a non-null activity of the user audio type that has both an owner
     * and a related object; the casts to User and Audio depend on those checks. The header shows
     * the audio's inserted time instead of a posted time. Each icon is set either way, so a reused
     * view shows no stale marker.
     */
    public void setUp(Activity activity, boolean showFollowButton) {
        this.activity = activity;
        if (activity == null || activity.getType() != Activity.TYPE_USER_AUDIO || activity.getOwnerObject() == null || activity.getRelatedObject() == null) {
            setVisibility(GONE);
        } else {
            setVisibility(View.VISIBLE);
            User user = (User) activity.getOwnerObject();
            Audio audio = (Audio) activity.getRelatedObject();

            userView.setUp(user, audio.getInsertedTime());
            relatedAudioView.setUp(audio);
            recommendIcon.setVisibility(activity.isRecommended() ? View.VISIBLE : View.GONE);
            stickIcon.setVisibility(activity.isSticked() ? View.VISIBLE : View.GONE);
            actionView.setVote(audio.getVoteCount(), audio.isVoted(), onVoteClick)
                    .setComment(audio.getReplyCount(), onCommentClick)
                    .setRepost(activity.getRepostCount(), onRepostClick);
            if (showFollowButton) {
                userView.showFollowButton();
            }
        }
    }

    /**
     * Opens the audio screen with the audio id and showKeyboard set to true, rather than a reply
     * screen for the activity.
     */
    private OnClickListener onCommentClick = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (activity != null) {
                Audio audio = (Audio) activity.getRelatedObject();
                Intent intent = new Intent(getContext(), AudioActivity.class);
                intent.putExtra("audioId", audio.get_id());
                intent.putExtra("showKeyboard", true);
                getContext().startActivity(intent);
            }
        }
    };
    /**
     * Votes on the audio, not on the activity, and changes its flag and count locally before any
     * reply arrives: for example, 0 votes and not voted becomes 1 vote and voted. The bar is then
     * redrawn from the audio.
     */
    private OnClickListener onVoteClick = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (activity != null) {
                Audio audio = (Audio) activity.getRelatedObject();
                AudioAPI audioAPI = RetrofitAdapter.getInstance(true).create(AudioAPI.class);
                if (audio.isVoted()) {
                    audioAPI.unvoteAudio(audio.get_id(), "", new SimpleApiListener<>());
                    audio.setVoted(false);
                    audio.setVoteCount(audio.getVoteCount() - 1);
                } else {
                    audioAPI.voteAudio(audio.get_id(), "", new SimpleApiListener<>());
                    audio.setVoted(true);
                    audio.setVoteCount(audio.getVoteCount() + 1);
                }
                actionView.setVote(audio.getVoteCount(), audio.isVoted(), this);
            }
        }
    };
    private OnClickListener onRepostClick = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Unlike the other two listeners, this one has no check on the activity before reading
            // its id.
            Intent intent = new Intent(getContext(), RepostActivityActivity.class);
            intent.putExtra("activityId", activity.get_id());
            getContext().startActivity(intent);
        }
    };
}
