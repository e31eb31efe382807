/*
 * Wraps an array of SettingCustomEntrance records under the setting_custom_entrances property; the
 * setter stores the given array directly, null included.
 */
package in.renvalio.Yuki.data;

import java.io.Serializable;

public class SettingCustomEntrances implements Serializable {

	private static final long serialVersionUID = 1L;

	private SettingCustomEntrance[] setting_custom_entrances;

	public SettingCustomEntrance[] getSetting_custom_entrances() {
		return setting_custom_entrances;
	}

	public void setSetting_custom_entrances(SettingCustomEntrance[] settingCustomEntrances) {
		setting_custom_entrances = settingCustomEntrances;
	}
}
