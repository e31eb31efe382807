/*
 * Holds one reply posted on a picture and serves it to reply lists through the Reply and
 * Verifiable contracts. Identity rests only on _id: hashCode and equals both read it, so two
 * replies with the same _id count as one in sets and maps, whatever their other fields. Display
 * and validity checks read the status, the author and the current user's role. Vote state and
 * images are plain fields set from outside.
 */
package in.renvalio.Yuki.data;

import in.renvalio.Yuki.api.UserReportAPI;
import in.renvalio.Yuki.misc.TimeUtils;

import java.io.Serializable;

public class PictureReply implements Serializable, Verifiable, Reply {

	private static final long serialVersionUID = 1L;

	private String _id;
	private Picture picture;
	private String pictureId;
	private String content;
	private long insertedTime;
	private PictureReply relatedReply;
	private User user;
	private String userId;
    private int status;
    private Image[] images;

    private boolean voted;
    private int voteCount;

    @Override
    public boolean isVoted() {
        return voted;
    }

    @Override
    public void setVoted(boolean voted) {
        this.voted = voted;
    }

    @Override
    public int getVoteCount() {
        return voteCount;
    }

    @Override
    public void setVoteCount(int voteCount) {
        this.voteCount = voteCount;
    }

    @Override
    public void report() {

    }

    @Override
    public void block(int imageIndex) {

    }

    @Override
    public Image[] getImages() {
        return images;
    }

    @Override
    public boolean eatable() {
        // Image moderation is offered only when User.currentIsProcurator reports true; nothing on
        // this reply is consulted.
        return User.currentIsProcurator();
    }

    @Override
    public String getTargetId() {
        return _id;
    }

    @Override
    public int getTargetType() {
        // Reports on this reply carry the picture target type from UserReportAPI, alongside _id
        // from getTargetId.
        return UserReportAPI.TARGET_TYPE_PICTURE;
    }

    public void setImages(Image[] images) {
        this.images = images;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public boolean validForDisplay(User user) {
        // A reply with status STATUS_NORMAL shows to everyone. Any other status, such as
        // STATUS_REMOVED, still shows to its own author, matched with User.equals. A null viewer
        // never sees it.
        return status == STATUS_NORMAL || (user != null && user.equals(this.user));
    }

    public void setStatus(int status) {
        this.status = status;
    }
	public String get_id() {
		return _id;
	}
	
	public void set_id(String _id) {
		this._id = _id;
	}
	
	public Picture getPicture() {
		return picture;
	}
	
	public void setPicture(Picture picture) {
		this.picture = picture;
	}
	
	public String getPictureId() {
		return pictureId;
	}
	
	public void setPictureId(String pictureId) {
		this.pictureId = pictureId;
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
	
	public PictureReply getRelatedReply() {
		return relatedReply;
	}
	
	public void setRelatedReply(PictureReply relatedReply) {
		this.relatedReply = relatedReply;
	}
	
	public User getUser() {
		return user;
	}

    @Override
    public String getFormatedInsertedTime() {
        return TimeUtils.format(insertedTime);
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
	
	public int hashCode() {
		return _id == null ? 0 : _id.hashCode();
	}
	
	public boolean equals(Object obj) {
		boolean result = false;
		if (obj instanceof PictureReply) {
			PictureReply pictureReply = (PictureReply) obj;
			// Two replies with null ids compare equal, and a null id never equals a non-null one.
			if (pictureReply.get_id() == null) {
				result = get_id() == null ? true : false;
			} else {
				result = pictureReply.get_id().equals(get_id());
			}
		}
		return result;
	}

    @Override
    public boolean isValid() {
        // Needs the author object to be attached and to pass its own isValid check; a userId
        // string alone is not enough.
        return user != null && user.isValid();
    }
}
