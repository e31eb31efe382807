/*
 * Represents a posted picture: its image, text, author, counts, tags, linked anime and board, plus
 * client-side display flags. isValid and validForDisplay decide whether it can be shown,
 * getContent(int) builds a truncated clickable preview, and createShare packages it for sharing.
 * Status is compared by exact value against the STATUS constants, and equals and hashCode rest on
 * _id alone.
 */
package in.renvalio.Yuki.data;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;

import in.renvalio.Yuki.misc.NoUnderLineClickableSpan;
import in.renvalio.Yuki.misc.StringUtil;
import in.renvalio.Yuki.share.Sharable;
import in.renvalio.Yuki.share.Share;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Picture implements Serializable, Verifiable, Sharable, Stateful {

	private static final long serialVersionUID = 1L;

	/**
	 * Only STATUS_NORMAL makes a picture visible to every viewer in validForDisplay; in other
	 * states only the author sees it.
	 */
	public static final int STATUS_NORMAL   = 1;
	public static final int STATUS_REMOVED  = 2;
	public static final int STATUS_INREVIEW = 4;

	private String _id;
	private int status;
	private int voteCount;
	private int replyCount;
	private String content;
	private Image image;
	private float hot;
	private List<String> animeIds;
	/**
	 * Starts as an empty list, so the getter returns a non-null list until a setter call replaces
	 * it.
	 */
	private List<String> pictureTagNames = new ArrayList<>();
	private List<Tag> pictureTags;
	private List<String> pictureTagIds;
	private String userId;
	private User user;
	private long insertedTime;
	private long lastCommentedTime;
	private boolean voted;
    private boolean isSelected;
	private boolean isFirstDisplay = true;
	private List<Anime> animes;
	private int boardCount;
	private int todayPost;
	private Board board;
	private List<TagRelation> tagRelations;

	@Override
	public boolean isValid() {
		// Needs both an author and an image, each passing its own isValid; content, tags and
		// counts are not checked.
		return user != null && user.isValid() && image != null && image.isValid();
	}

	public long getLastCommentedTime() {
		return lastCommentedTime;
	}

	public void setLastCommentedTime(long lastCommentedTime) {
		this.lastCommentedTime = lastCommentedTime;
	}

	public boolean isFirstDisplay() {
		return isFirstDisplay;
	}

	public void setFirstDisplay(boolean isFirstDisplay) {
		this.isFirstDisplay = isFirstDisplay;
	}


	public int getBoardCount() {
		return boardCount;
	}

	public void setBoardCount(int boardCount) {
		this.boardCount = boardCount;
	}


	
	public String get_id() {
		return _id;
	}
	
	public void set_id(String _id) {
		this._id = _id;
	}
	
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public List<String> getAnimeIds() {
		return animeIds;
	}

	public void setAnimeIds(List<String> animeIds) {
		this.animeIds = animeIds;
	}

	public List<String> getPictureTagIds() {
		return pictureTagIds;
	}

	public void setPictureTagIds(List<String> pictureTagIds) {
		this.pictureTagIds = pictureTagIds;
	}

	public String getContent() {
		return content;
	}

	/**
	 * With trim true only newline characters are removed and spaces stay, so "a\nb" gives "ab"; a
	 * null content comes back as null either way.
	 */
	public String getContent(boolean trim) {
		return trim && content != null ? content.replace("\n", "") : content;
	}
	public SpannableStringBuilder getContent(int maxLength) {
		// Cuts the text to at most maxLength characters; content must not be null here.
		String text = getContent().length() > maxLength ?
				getContent().substring(0, maxLength) : getContent();
		// The fixed label is made clickable over its full length, with a span holding a link built
		// from this picture's id.
		SpannableString more = new SpannableString("[详细]");
		NoUnderLineClickableSpan relatespan = new NoUnderLineClickableSpan(
				"pudding://picture/" + get_id());
		more.setSpan(relatespan, 0, more.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		SpannableStringBuilder builder = new SpannableStringBuilder();
		// The ellipsis and label are added whether or not the text was cut. With content "abcdef",
		// maxLength 4 gives abcd... and the label, and maxLength 10 gives abcdef... and the label.
		builder.append(text).append("...").append(more);
		return builder;
	}

	public void setContent(String content) {
		this.content = content;
	}
	
	public Image getImage() {
		return image;
	}
	
	public void setImage(Image image) {
		this.image = image;
	}
	
	public float getHot() {
		return hot;
	}
	
	public void setHot(float hot) {
		this.hot = hot;
	}
	
	public int getVoteCount() {
		return voteCount;
	}
	
	public void setVoteCount(int voteCount) {
		this.voteCount = voteCount;
	}
	
	public int getReplyCount() {
		return replyCount;
	}

	public void setReplyCount(int replyCount) {
		this.replyCount = replyCount;
	}

	@Override
	public int getStatus() {
		return status;
	}

	@Override
	public boolean validForDisplay(User user) {
		// A removed or in-review picture still shows to its author, matched by User.equals against
		// the stored user; a null viewer sees only normal pictures.
		return status == STATUS_NORMAL || (user != null && user.equals(this.user));
	}

	public void setStatus(int status) {
		this.status = status;
	}
	
	public User getUser() {
		return user;
	}
	
	public void setUser(User user) {
		this.user = user;
	}

	public long getInsertedTime() {
		return insertedTime;
	}

	public void setInsertedTime(long insertedTime) {
		this.insertedTime = insertedTime;
	}

	public List<String> getPictureTagNames() {
		return pictureTagNames;
	}

	public void setPictureTagNames(List<String> pictureTagNames) {
		this.pictureTagNames = pictureTagNames;
	}

	public void setVoted(boolean voted) {
		this.voted = voted;
	}

	public boolean isVoted() {
		return voted;
	}

	public List<Anime> getAnimes() {
		return animes;
	}

	public void setAnimes(List<Anime> animes) {
		this.animes = animes;
	}

	public List<Tag> getPictureTags() {
		return pictureTags;
	}

	public void setPictureTags(List<Tag> pictureTags) {
		this.pictureTags = pictureTags;
	}

	public int getTodayPost() {
		return todayPost;
	}

	public void setTodayPost(int todayPost) {
		this.todayPost = todayPost;
	}

	public List<TagRelation> getTagRelations() {
		return tagRelations;
	}

	public void setTagRelations(List<TagRelation> tagRelations) {
		this.tagRelations = tagRelations;
	}

	public void setBoard(Board board) {
		this.board = board;
	}

	public Board getBoard() {
		return board;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	@Override
	public boolean equals(Object o) {
		if(this == o){
			return true;
		}
		if(o == null){
			return false;
		}

		if(o instanceof Picture){
			Picture p = (Picture)o;
			// Two pictures with null ids count as equal, matching hashCode, which maps a null id
			// to 0.
			if(p.get_id() == null && _id == null){
				return true;
			}
			if(p.get_id() == null){
				return false;
			}
			// Reached only when the other id is non-null, so a null _id here gives false.
			return p.get_id().equals(_id);
		}

		return false;
	}

	@Override
	public int hashCode() {
		return _id != null ? _id.hashCode() : 0;
	}

	@Override
	public Share createShare() {
		String share =  content;
		// Falls back to a fixed caption when StringUtil.isEmpty says the content is empty; image
		// must be set, since its URL is read directly.
		return new Share.Builder()
				.setContent(StringUtil.isEmpty(share) ? "分享图片" : share)
				.setImageUrl(image.getUrl())
				.setUrl("http://pudding.cc/picture/" + _id)
				.get();
	}

}
