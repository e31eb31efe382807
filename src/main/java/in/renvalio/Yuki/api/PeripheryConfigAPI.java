/*
 * Fetches a single configuration entry by fixing the fields selector in the URL.
 */
package in.renvalio.Yuki.api;

import in.renvalio.Yuki.data.PeripheryConfig;

import retrofit.http.GET;

public interface PeripheryConfigAPI {
    @GET("/config?fields=taobao_periphery_config")
    void get(BaseApiListener<PeripheryConfig> listener);
}
