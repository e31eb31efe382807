/*
 * Wraps the promoted_apps array as one serializable value; the array is stored and returned as
 * given, and may be null.
 */
package in.renvalio.Yuki.data;

import java.io.Serializable;

public class PromptedApp implements Serializable {

	private static final long serialVersionUID = 1L;

	private PromptedAppItem[] promoted_apps;

	public PromptedAppItem[] getPromoted_apps() {
		return promoted_apps;
	}

	public void setPromoted_apps(PromptedAppItem[] promoted_apps) {
		this.promoted_apps = promoted_apps;
	}
}
