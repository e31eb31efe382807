/*
 * Pairs an id with an image and an Anime. It is valid only when the anime is present and valid,
 * and equality and hashing rest on the id alone.
 */
package in.renvalio.Yuki.data;

import java.io.Serializable;

public class OnairAnime implements Serializable, Verifiable {

	private static final long serialVersionUID = 1L;

	private String _id;
	private Image image;
	private Anime anime;
	
	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public Image getImage() {
		return image;
	}

	public void setImage(Image image) {
		this.image = image;
	}

	public Anime getAnime() {
		return anime;
	}

	public void setAnime(Anime anime) {
		this.anime = anime;
	}



	public boolean isValid() {
		// the image is not checked
		return anime == null ? false : anime.isValid();
	}

	@Override
	public int hashCode() {
		return _id == null ? 0 : _id.hashCode();
	}

	@Override
	public boolean equals(Object object) {
		if(object == this) 
			return true;
		else if(object instanceof OnairAnime) {
			OnairAnime onairAnime = (OnairAnime) object;
			// Null-safe id comparison: two null ids match, and both then hash to 0.
			return _id == null ? onairAnime._id == null : _id.equals(onairAnime._id);
		}
		return false;
	}





}
