package in.renvalio.Yuki.data;

/**
 * List entry pairing an Anime with the entry's own _id and intro. These are separate from the
 * Anime's _id and intro.
 */
public class AnimeItem {

	private Anime item;
	private String intro;
	private String _id;
	


	public String get_id() {
		return _id;
	}
	public void set_id(String _id) {
		this._id = _id;
	}
	/**
	 * @return the item
	 */
	public Anime getItem() {
		return item;
	}
	/**
	 * @param item the item to set
	 */
	public void setItem(Anime item) {
		this.item = item;
	}
	/**
	 * @return the intro
	 */
	public String getIntro() {
		return intro;
	}
	/**
	 * @param intro the intro to set
	 */
	public void setIntro(String intro) {
		this.intro = intro;
	}
	
	

}
