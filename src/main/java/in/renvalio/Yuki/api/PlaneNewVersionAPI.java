/*
 * Reads the debug-build update config, returned as AppConfig rather than NewVersion.
 */
package in.renvalio.Yuki.api;

import in.renvalio.Yuki.data.AppConfig;

import retrofit.http.GET;

public interface PlaneNewVersionAPI {
    @GET("/config?fields=daily_plane_update_config_for_debug_version")
    void checkNewVersion(BaseApiListener<AppConfig> listener);
}
