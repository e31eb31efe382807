/*
 * Holds two counters, anime and ep, both 0 by default; only anime has a setter.
 */
package in.renvalio.Yuki.data;

import java.io.Serializable;

public class ItemCount implements Serializable {

	private int anime;
	private int ep;

	public int getAnime() {
		return anime;
	}

	public int getEP() {
		return ep;
	}

    public void setAnime(int anime) {
        this.anime = anime;
    }
}
