/*
 * Holds a stamp's id, name, image URL and count, which have only getters, along with a vote count
 * and voted state that callers can update.
 */
package in.renvalio.Yuki.data;

import java.io.Serializable;

public class Stamp implements Serializable {

	private String _id;
	private String name;
	private String imageUrl;
	private long count;
    private long voteCount;
    private boolean voted;

    /**
     * The voted flag and vote count are the only fields these methods can change.
     */
    public void setVoted(boolean voted) {
        this.voted = voted;
    }

    public boolean isVoted() {
        return voted;
    }

    public void setVoteCount(long voteCount) {
        this.voteCount = voteCount;
    }

    public long getVoteCount() {
        return voteCount;
    }

    public long getCount() {
		return count;
	}

	public String getName() {
		return name;
	}

	public String get_id() {
		return _id;
	}

	public String getImageUrl() {
		return imageUrl;
	}

}
