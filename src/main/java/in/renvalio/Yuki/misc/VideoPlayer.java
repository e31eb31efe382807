package in.renvalio.Yuki.misc;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.api.ConfigAPI;
import in.renvalio.Yuki.app.IJKPlayerActivity;
import in.renvalio.Yuki.app.VideoVitamioPlayerActivity;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.Config;

/**
 * Chooses the player screen for videos. The server's ijk_player_switch turns the ijkplayer
 * screen on; otherwise the Vitamio screen plays. Both take the same extras (videoPlayInfo,
 * episodeId, EP, localinfos, epCount, epNumber, playLocalFile ...).
 */
public class VideoPlayer {

    private static final String KEY_IJK_SWITCH = "ijk_player_switch";

    /**
     * Fetches the switch and keeps it for the next get(); a failed request keeps the last value.
     */
    public static void init() {
        RetrofitAdapter.getInstance().create(ConfigAPI.class).loadIJKSwitch(new BaseApiListener<Config>() {
            @Override
            protected void onApiSuccess(Config config) {
                if (config != null) {
                    getSp().edit().putBoolean(KEY_IJK_SWITCH, config.isIjk_player_switch()).apply();
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage error) {
            }
        });
    }

    /**
     * The player activity to start for a video.
     */
    public static Class<? extends Activity> get() {
        return getSp().getBoolean(KEY_IJK_SWITCH, false) ? IJKPlayerActivity.class : VideoVitamioPlayerActivity.class;
    }

    private static SharedPreferences getSp() {
        return YukiApplication.getInstance()
                .getSharedPreferences(VideoPlayer.class.getSimpleName(), Context.MODE_PRIVATE);
    }
}
