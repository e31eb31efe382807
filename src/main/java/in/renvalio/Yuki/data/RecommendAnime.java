/*
 * Pairs an anime with an image, an intro text and the recommending user. Two recommendations count
 * as the same when their anime are equal.
 */
package in.renvalio.Yuki.data;

import java.io.Serializable;

public class RecommendAnime implements Serializable, Verifiable {

	private Anime anime;
	private Image image;
	private String intro;
	private User user;
	
	public Anime getAnime() {
		return anime;
	}
	
	public void setAnime(Anime anime) {
		this.anime = anime;
	}
	
	public Image getImage() {
		return image;
	}
	
	public void setImage(Image image) {
		this.image = image;
	}
	
	public User getUser() {
		return user;
	}
	
	public void setUser(User user) {
		this.user = user;
	}
	
	public String getIntro() {
		return intro;
	}
	
	public void setIntro(String intro) {
		this.intro = intro;
	}

    @Override
    public boolean isValid() {
        // Needs both the anime and the user; a missing image or intro still passes.
        return anime != null && user != null;
    }

    @Override
	public int hashCode() {
		return anime == null ? 0 : anime.hashCode();
	}
	
	@Override
	public boolean equals(Object obj) {
		// Starts true, so comparing with itself, or two records whose anime are both null, gives
		// equal. Any object that is not a RecommendAnime gives false.
		boolean result = true;
		if (obj != this) {
			if (obj instanceof RecommendAnime) {
				RecommendAnime recommendAnime = (RecommendAnime) obj;
				if (anime == null) {
					if (recommendAnime.anime != null) {
						result = false;
					}
				} else {
					result = anime.equals(recommendAnime.anime);
				}
			} else {
				result = false;
			}
		}
		return result;
	}
}
