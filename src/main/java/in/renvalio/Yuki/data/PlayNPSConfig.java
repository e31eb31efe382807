/*
 * Carries three play_NPS settings as plain bean properties: a URL, an enable flag that is false
 * until set, and a version string. Nothing here checks or combines them.
 */
package in.renvalio.Yuki.data;

public class PlayNPSConfig {

	private String play_NPS_URL;
	private boolean play_NPS_enable;
	private String play_NPS_version;

	public String getPlay_NPS_URL() {
		return play_NPS_URL;
	}
	public void setPlay_NPS_URL(String play_NPS_URL) {
		this.play_NPS_URL = play_NPS_URL;
	}

	public String getPlay_NPS_version() {
		return play_NPS_version;
	}
	public void setPlay_NPS_version(String play_NPS_version) {
		this.play_NPS_version = play_NPS_version;
	}

	public boolean isPlay_NPS_enable() {
		return play_NPS_enable;
	}
	public void setPlay_NPS_enable(boolean play_NPS_enable) {
		this.play_NPS_enable = play_NPS_enable;
	}
}
