/*
 * Models a reply to an Activity with text, optional images, an author, a linked ActivityReply and
 * vote state, and fills the Reply contract for voting, image blocking, moderation checks and
 * report targeting. Both identity for reports and the image block request use _id, and visibility
 * follows the status field much as in Activity.
 */
package in.renvalio.Yuki.data;

import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.api.TopicAPI;
import in.renvalio.Yuki.api.UserReportAPI;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.misc.TimeUtils;

import java.io.Serializable;

public class ActivityReply  implements Serializable, Reply{
	private static final long serialVersionUID = 1L;
	private String _id;
	private Activity activity;
	private String content;
	private long insertedTime;
	private ActivityReply relatedReply;
	private User user;
	private String userId;
	private Image[] images;
	
	@Override
	public boolean isVoted() {
		
		return voted;
	}
	@Override
	public void setVoted(boolean videoVoted) {
		this.voted = videoVoted;
		
	}

	@Override
	public int getVoteCount() {
		
		return voteCount;
	}
	@Override
	public void setVoteCount(int voteCount) {
		this.voteCount = voteCount;
	}
	/**
	 * Vote state lives here and is read and written only through the Reply accessors above.
	 */
	private int voteCount ; // 点赞数
	private boolean voted ; // 是否点赞过
	@Override
	public void report() {
		
		
	}

	/**
	 * Asks the server through TopicAPI to block the image at imageIndex of the reply with this
	 * _id, passing a new SimpleApiListener as callback; no local field changes.
	 */
	@Override
	public void block(int imageIndex) {
		RetrofitAdapter.getInstance().create(TopicAPI.class).blockTopicReplyImage(_id, imageIndex, new SimpleApiListener<>());

	}

	@Override
	public Image[] getImages() {
		return images;
	}

	/**
	 * The answer depends only on the current user's role via User.currentIsProcurator, not on this
	 * reply.
	 */
	@Override
	public boolean eatable() {
		return User.currentIsProcurator();
	}

	@Override
	public String getTargetId() {
		return _id;
	}

	/**
	 * Reports against a reply use the activity target type, paired with _id from getTargetId.
	 */
	@Override
	public int getTargetType() {
		return UserReportAPI.TARGET_TYPE_ACTIVITY;
	}

	public void setImages(Image[] images) {
		this.images = images;
	}

	public int getStatus() {
		return status;
	}

	public boolean validForDisplay(User currentUser) {
		// Without a viewer (currentUser null), only status 0 is shown. Otherwise the viewer must equal
		// the reply's user.
		return status == STATUS_NORMAL || currentUser != null && currentUser.equals(user);
	}

	public void setStatus(int status) {
		this.status = status;
	}

	private int status;

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getInsertedTime() {
		return insertedTime;
	}

	public void setInsertedTime(long insertedTime) {
		this.insertedTime = insertedTime;
	}

	public ActivityReply getRelatedReply() {
		return relatedReply;
	}

	public void setRelatedReply(ActivityReply relatedReply) {
		this.relatedReply = relatedReply;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * Formats insertedTime through TimeUtils.format on each call; nothing is cached.
	 */
	public String getFormatedInsertedTime() {

		return TimeUtils.format(insertedTime);
	}

}
