/*
 * Fetches player tips from the config API and replaces the local tip table with them.
 */
package in.renvalio.Yuki.misc;

import android.content.Context;

import in.renvalio.Yuki.api.ConfigAPI;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.AppConfig;

public class PlayerTipSync {

    private PlayerTipDao playerTipDao;
    private ConfigAPI configAPI;

    public PlayerTipSync(Context context) {
        playerTipDao = new PlayerTipDao(context);
        configAPI = RetrofitAdapter.getInstance().create(ConfigAPI.class);
    }

    public void sync() {
        configAPI.loadPlayerTips(
                new SimpleApiListener<AppConfig>() {
                    @Override
                    protected void onApiSuccess(AppConfig config) {
                        // Old tips are cleared only when the response carries a tips array, so a
                        // null config or missing tips keeps the stored ones. An empty array still
                        // empties the table.
                        if (config != null && config.getPlayer_tips() != null) {
                            playerTipDao.clear();
                            playerTipDao.save(config.getPlayer_tips());
                        }
                    }
                }
        );
    }
}
