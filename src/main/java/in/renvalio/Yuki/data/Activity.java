/*
 * Models a feed activity whose owner and related object arrive as raw Maps and are converted into
 * typed objects on first access, with the target class chosen by the numeric type code. Converting
 * the related object also fills replyCount, voteCount and relatedObjectContent, so these fields
 * hold earlier values only until getRelatedObject or getRelatedObjectContent first runs on a Map.
 * Status-based visibility, identity by _id, validity checks, share building and comma-joined type
 * lists for queries complete the class.
 */
package in.renvalio.Yuki.data;

import in.renvalio.Yuki.misc.JSONUtil;
import in.renvalio.Yuki.misc.StringUtil;
import in.renvalio.Yuki.share.Sharable;
import in.renvalio.Yuki.share.Share;

import java.io.Serializable;
import java.util.Map;

public class Activity implements Serializable, Verifiable, Sharable, Stateful {
	private static final long serialVersionUID = 1L;
	/**
	 * Type codes drive both conversion switches; a code that a switch does not list leaves that
	 * object as stored.
	 */
	public static final int TYPE_TIMELINE_POST = 10010;
	public static final int TYPE_USER_EP_COMMENT = 10001;
	public static final int TYPE_USER_TOPIC = 10002;
	public static final int TYPE_USER_CREATE_GROUP = 10003;
	public static final int TYPE_USER_JOIN_GROUP = 10004;
	public static final int TYPE_USER_PICTURE = 10005;
	public static final int TYPE_USER_BOARD = 10006;
	public static final int TYPE_USER_AUDIO = 10007;
	public static final int TYPE_USER_EPISODE = 10009;
	public static final int TYPE_USER_ACTIVITY = 10011;
	public static final int TYPE_USER_GAME_PROMOTION = 10012;
	public static final int TYPE_USER_GAME_GIFT = 10013;
	/**
	 * Status values read by validForDisplay; any value other than STATUS_NORMAL hides the entry
	 * from everyone but the owner.
	 */
	public static final int STATUS_NORMAL = 0;
	
	public static final int STATUS_HIDDEN = 1;
	public static final int STATUS_REMOVED = 2;
	private String _id;
	private int type;//动态类型    
	
	private Subject subject;
	
	private StickedActivity[] stickedActivities;
	
	/**
	 * Returns true when any non-null entry reports inScene for sceneId; a null array gives false,
	 * null elements are skipped, and the loop does not stop at the first match.
	 */
	public boolean isStickInScene(String sceneId){
		boolean b = false;
		if(stickedActivities==null){
			b= false;
		}else{
			for (StickedActivity s : stickedActivities) {
				if(s!=null){
					if(s.inScene(sceneId)){
						b= true;
					}
				}
			}
		}
		
		return b;
	}

	/**
	 * Holds either the raw Map from JSON or, after getRelatedObject, the typed object; only the
	 * Map check decides whether conversion is still due.
	 */
	private Object relatedObject; //相关对象
	private Object ownerObject; //动态所有者
	private String content; //动态内容
	private long postedTime;
	private long insertedTime;
	private int voteCount;
	private boolean voted;
	public StickedActivity[] getStickedActivities() {
		return stickedActivities;
	}

	public void setStickedActivities(StickedActivity[] sceneIds) {
		this.stickedActivities = sceneIds;
	}

	private int replyCount;
	/**
	 * Set only by the conversion in getRelatedObject; before that it stays null unless read
	 * through getRelatedObjectContent.
	 */
	private String relatedObjectContent;
	private int repostCount;
	private boolean recommended ;
	private boolean sticked;

	public Subject getSubject() {
		return subject;
	}

	public void setSubject(Subject subject) {
		this.subject = subject;
	}

	@Override
	public int getStatus() {
		return status;
	}

	@Override
	public boolean validForDisplay(User currentUser) {
		// Hidden and removed entries are still shown to their owner. A null currentUser sees only
		// STATUS_NORMAL.
		return status == STATUS_NORMAL || (currentUser != null && currentUser.equals(getOwnerObject()));
	}

	public void setStatus(int status) {
		this.status = status;
	}

	private int status;

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public long getPostedTime() {
		return postedTime;
	}

	public void setPostedTime(long postedTime) {
		this.postedTime = postedTime;
	}

	/**
	 * Converts a Map owner into a User for every listed type and stores the result back, so later
	 * calls skip the switch. Unlisted types return the Map as is, and a null owner counts as
	 * converted and comes back as null.
	 */
	public Object getOwnerObject() {
		if(isOwnerObjectConverted())return ownerObject;
		switch (type) {
			case TYPE_USER_EP_COMMENT:
			case TYPE_USER_TOPIC:
			case TYPE_USER_CREATE_GROUP:
			case TYPE_USER_JOIN_GROUP:
			case TYPE_USER_PICTURE:
			case TYPE_USER_BOARD:
			case TYPE_USER_AUDIO:
			case TYPE_USER_EPISODE:
			case TYPE_TIMELINE_POST:
			case TYPE_USER_ACTIVITY:
			case TYPE_USER_GAME_PROMOTION:
			case TYPE_USER_GAME_GIFT:
				ownerObject = JSONUtil.toObject(ownerObject, User.class);
				break;
			default:
				break;
		}
		return ownerObject;

	}

	public void setOwnerObject(Object ownerObject) {
		this.ownerObject = ownerObject;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Converts a Map into the class for the current type and caches it in relatedObject. Most
	 * cases also overwrite replyCount and voteCount, so counts set through the setters before
	 * conversion are replaced, while counts set afterwards stay. Example: type 10002 with a Map
	 * gives a Topic, and replyCount becomes topic.getReplyCount(), or 0 if JSONUtil returns null.
	 */
	public Object getRelatedObject() {
		if(isRelatedObjectConverted())return relatedObject;
		switch (type) {
			case TYPE_USER_EP_COMMENT:
				EpComment epComment = JSONUtil.toObject(relatedObject, EpComment.class);
				replyCount = epComment == null ? 0 : epComment.getReplyCount();
				voteCount = epComment == null ? 0 : epComment.getVoteCount();
				relatedObjectContent = epComment == null ? null : epComment.getContent(true);
				relatedObject = epComment;
				break;
			case TYPE_USER_TOPIC:
				Topic topic = JSONUtil.toObject(relatedObject, Topic.class);
				replyCount = topic == null ? 0 : topic.getReplyCount();
				voteCount = topic == null ? 0 : topic.getVoteCount();
				relatedObjectContent = topic == null ? null : topic.getContent(true);
				relatedObject =topic;
				break;
			case TYPE_USER_CREATE_GROUP:
			case TYPE_USER_JOIN_GROUP:
				Group group = JSONUtil.toObject(relatedObject, Group.class);
				// The label depends on which of the two group codes matched.
				relatedObjectContent = type== TYPE_USER_CREATE_GROUP?"创建小组":"加入小组";
				relatedObject = group;
				break;
			// Board items set no counts or label, so relatedObjectContent keeps its earlier value.
			case TYPE_USER_BOARD:
				relatedObject = JSONUtil.toObject(relatedObject, BoardItem.class);
				break;
			case TYPE_USER_AUDIO:
				Audio relatedAudio = JSONUtil.toObject(relatedObject, Audio.class);
				replyCount = relatedAudio==null ?0: relatedAudio.getReplyCount();
				voteCount = relatedAudio==null ?0: relatedAudio.getVoteCount();
				relatedObjectContent = "创作语音";
				relatedObject = relatedAudio;
				break;
			case TYPE_USER_EPISODE:
				Ep ep = JSONUtil.toObject(relatedObject, Ep.class);
				replyCount = ep==null ?0: ep.getCommentCount();
				voteCount = ep==null ?0: ep.getVoteCount();
				relatedObjectContent = "发布视频";
				relatedObject = ep;
				break;
			case TYPE_TIMELINE_POST:
				TimelinePost timelinePost =  JSONUtil.toObject(relatedObject, TimelinePost.class);
				replyCount = timelinePost == null ? 0 : timelinePost.getReplyCount();
				voteCount = timelinePost == null ? 0 : timelinePost.getVoteCount();
				relatedObjectContent = timelinePost == null ? null : timelinePost.getContent(true,true);
				relatedObject = timelinePost;
				break;
			// A repost takes its label from the nested Activity, whose own getRelatedObjectContent
			// converts that inner object in turn, so chains of reposts resolve recursively.
			case TYPE_USER_ACTIVITY:
				Activity activity = JSONUtil.toObject(relatedObject, Activity.class);
				relatedObjectContent = activity != null ? activity.getRelatedObjectContent() : null;
				relatedObject = activity;
				break;
			case TYPE_USER_GAME_PROMOTION:
				GamePromotion  promotion = JSONUtil.toObject(relatedObject, GamePromotion.class);
				relatedObjectContent = "我正在玩这款游戏，快来跟我一起玩吧！";
				relatedObject = promotion;
				break;
			case TYPE_USER_GAME_GIFT:
				GameGift giftPack = JSONUtil.toObject(relatedObject,GameGift.class);
				relatedObjectContent = "领取礼包";
				relatedObject = giftPack;
				break;
			default:
				break;
		}
		return relatedObject;
	}

	/**
	 * A null field is not an instance of Map, so null counts as already converted.
	 */
	private boolean isOwnerObjectConverted() {
		return !(this.ownerObject instanceof Map);
	}

	private boolean isRelatedObjectConverted() {
		return !(this.relatedObject instanceof Map);
	}
	
	public void setRelatedObject(Object relatedObject) {
		this.relatedObject = relatedObject;
	}
	/**
	 * Forces conversion first because relatedObjectContent is only filled there.
	 */
	public String getRelatedObjectContent() {
		if(!isRelatedObjectConverted())getRelatedObject();
		return relatedObjectContent;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
	/**
	 * hashCode and equals both use _id alone, so two activities with null ids are equal and hash
	 * to 0.
	 */
	@Override
	public int hashCode() {
		return _id == null ? 0 : _id.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		} else if (obj instanceof Activity) {
			Activity activity = (Activity) obj;
			return activity._id == null ? _id == null
					: activity._id.equals(_id);
		}
		return false;
	}
	/**
	 * Checks the raw fields, so an unconverted Map counts as present; a repost needs only an
	 * owner.
	 */
	@Override
	public boolean isValid() {
		if (type == TYPE_USER_ACTIVITY){
			return ownerObject!=null;
		}else{
			return ownerObject != null && relatedObject != null;
		}
	}
	/**
	 * Joined with a comma through StringUtil.implode; this set holds 10010 and 10011, the UGC set
	 * six codes, and the full set ten codes, leaving out 10005 and 10006.
	 */
	public static String getSubjectTypesInString(){
		return StringUtil.implode(",",  TYPE_TIMELINE_POST,TYPE_USER_ACTIVITY);
	}
	public static String getUGCTypesInString(){
		return StringUtil.implode(",",TYPE_USER_EP_COMMENT,TYPE_USER_TOPIC,TYPE_USER_AUDIO,TYPE_USER_EPISODE,TYPE_TIMELINE_POST,TYPE_USER_ACTIVITY);
	}
	
	public static String getAllTypesInString(){
		return StringUtil.implode(",", TYPE_USER_EP_COMMENT,TYPE_USER_TOPIC,TYPE_USER_JOIN_GROUP,TYPE_USER_CREATE_GROUP,
				TYPE_USER_AUDIO , TYPE_USER_EPISODE , TYPE_TIMELINE_POST , TYPE_USER_ACTIVITY ,TYPE_USER_GAME_PROMOTION,TYPE_USER_GAME_GIFT);
	}
	public boolean isRepost() {
		return type == TYPE_USER_ACTIVITY;
	}
	public long getInsertedTime() {
		return insertedTime;
	}

	public void setInsertedTime(long insertedTime) {
		this.insertedTime = insertedTime;
	}
	public int getVoteCount() {
		return voteCount;
	}

	public void setVoteCount(int voteCount) {
		this.voteCount = voteCount;
	}

	public boolean isVoted() {
		return voted;
	}

	public void setVoted(boolean voted) {
		this.voted = voted;
	}

	public int getReplyCount() {
		return replyCount;
	}

	public void setReplyCount(int replyCount) {
		this.replyCount = replyCount;
	}

	public int getRepostCount() {
		return repostCount;
	}

	public void setRepostCount(int repostCount) {
		this.repostCount = repostCount;
	}
	public void setRecommended(boolean recommended) {
		this.recommended = recommended;
	}
	
	public boolean isRecommended() {
		return recommended;
	}
	public void setSticked(boolean sticked) {
		this.sticked = sticked;
	}
	
	public boolean isSticked() {
		return sticked;
	}
	
	/**
	 * The share text is the activity's own content, not relatedObjectContent, and the link is a
	 * fixed prefix plus _id; a null _id is appended as the text null by string concatenation.
	 */
	@Override
	public Share createShare() {
		String title =  content;
		return new Share.Builder().setContent(title).setUrl("http://app.example/post/"+ _id).get();
	}
}
