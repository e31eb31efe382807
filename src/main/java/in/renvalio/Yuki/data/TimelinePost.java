/*
 * Represents one timeline post: its text, author, counters, images, and an optional activity and
 * subject. It serves lists, moderation and sharing. Text can come back raw, with newlines turned
 * into spaces, or with the subject's encoded form in front. Image blocking goes out through the
 * Retrofit-created API, and createShare chooses a share's image and link from what the post holds.
 */
package in.renvalio.Yuki.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.api.TimelinePostAPI;
import in.renvalio.Yuki.api.UserReportAPI;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.misc.SubjectDisplayHelper;
import in.renvalio.Yuki.share.Sharable;
import in.renvalio.Yuki.share.Share;

import java.io.Serializable;

public class TimelinePost implements Serializable, ImageContent, Sharable, UGC{

	private String _id;
	private String content;
	private User user;
	/**
	 * The counters and the voted flag are boxed and may be null; getVoted turns a null flag into
	 * false, while the counts are returned as stored.
	 */
	private Integer replyCount;
	private Integer voteCount;
	private Boolean voted;
	private long replyTime;
	private long insertedTime;
	private Image[] images;
	private Activity activity;
    private String activityId;

	private Subject subject;

    @Override
    public Subject getSubject() {
        return subject;
    }

	@Override
	public void setSubject(Subject subject) {
		this.subject = subject;
	}

    @Override
	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	@Override
	public String getContent() {
		return content;
	}
	public String getContent(boolean removeNewline) {
		return removeNewline && content != null ? content.replace("\n", " ") : content;
	}

	@Override
	public String getContent(boolean shouldInclude, boolean removeNewline) {
		// The subject prefix is added before the newline step, so any newline in the encoded
		// subject is replaced too.
		String result = content;
        if (shouldInclude && subject != null) {
            result = SubjectDisplayHelper.encode(subject) + result;
        }
		if (removeNewline && result != null) {
            result = result.replace("\n", " ");
        }
        return result;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public Integer getReplyCount() {
		return replyCount;
	}

	public void setReplyCount(Integer replyCount) {
		this.replyCount = replyCount;
	}

	public Integer getVoteCount() {
		return voteCount;
	}

	public void setVoteCount(Integer voteCount) {
		this.voteCount = voteCount;
	}

	public Boolean getVoted() {
		return voted == null ? false : voted;
	}

	public void setVoted(Boolean voted) {
		this.voted = voted;
	}

	public long getReplyTime() {
		return replyTime;
	}

	public void setReplyTime(long replyTime) {
		this.replyTime = replyTime;
	}

	public long getInsertedTime() {
		return insertedTime;
	}

	public void setInsertedTime(long insertedTime) {
		this.insertedTime = insertedTime;
	}

    @Override
    public Image[] getImages() {
        return images;
    }

    @Override
    public boolean eatable() {
        // Moderation is open only to a signed-in procurator; with nobody signed in the current
        // user is null and this returns false.
        User current = DataReader.getInstance().getCurrentUser();
        return current != null && current.isProcurator();
    }

    public void setImages(Image[] images) {
		this.images = images;
	}

    @Override
    public void report() {

    }

    @Override
    public void block(int imageIndex) {
        // Asks TimelinePostAPI to block the image at imageIndex of this post. SimpleApiListener
        // receives the answer; nothing here waits for it or changes images.
        RetrofitAdapter.getInstance().create(TimelinePostAPI.class).blockPostImage(_id, imageIndex, new SimpleApiListener<>());
    }

    @Override
    public String getTargetId() {
        return _id;
    }

    @Override
    public int getTargetType() {
        return UserReportAPI.TARGET_TYPE_POST;
    }

    @Override
	public String getActivityId() {
		return activityId;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	@Override
    public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

    @Override
    public int getRepostCount() {
        // With no activity attached the repost count is 0; otherwise it is read from the activity.
        return activity == null ? 0 : activity.getRepostCount();
    }

    /**
     * Local image file to share; when set, createShare prefers it over the remote images.
     */
    private String imagePath;

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    @Override
    public Share createShare() {
        // Three cases, checked in order. A local imagePath gives a post link. Otherwise the first
        // remote image gives an activity link. Otherwise the launcher icon is decoded as a bitmap.
        // The activity link takes the attached activity's id, then activityId, then the post's own
        // _id.
        String content = this.content;
        if (imagePath != null){
            return new Share.Builder().setContent(content).setImagePath(imagePath).setUrl("http://share.example/post/" + _id).get();
        }else if(images != null && images.length != 0){
			return new Share.Builder().setContent(content).setImageUrl(images[0].getUrl()).setUrl("http://share.example/activity/" + (activity == null ? (activityId == null ? _id : activityId) : activity.get_id())).get();
        }else{
            Bitmap bitmap = BitmapFactory.decodeResource(YukiApplication.getInstance().getResources(), R.drawable.ic_launcher);
			Share share;
			// The post link is used only when neither activityId nor an activity id is present;
			// otherwise the activity link rule above applies.
			if (activityId == null && (activity == null || activity.get_id() == null)){
				share = new Share.Builder().setContent(content).setBitmap(bitmap).setUrl("http://share.example/post/" + _id).get();
			}else{
				share = new Share.Builder().setContent(content).setBitmap(bitmap).setUrl("http://share.example/activity/" + (activity == null ? (activityId == null ? _id : activityId) : activity.get_id())).get();
			}
			return share;
        }
    }

    @Override
    public Group getGroup() {
        return null;
    }

    @Override
    public boolean isFavorited() {
        return false;
    }

    @Override
    public void setFavorited(boolean favorited) {

    }

    @Override
    public boolean isSelected() {
        return false;
    }

    @Override
    public void setSelected(boolean selected) {

    }

    @Override
    public boolean isStick() {
        return false;
    }

    @Override
    public void setStick(boolean stick) {

    }
}
