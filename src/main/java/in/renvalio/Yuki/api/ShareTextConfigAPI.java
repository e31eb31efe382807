/*
 * Reads the share-text configuration entry, selected by the fixed fields query.
 */
package in.renvalio.Yuki.api;

import in.renvalio.Yuki.data.ShareConfig;

import retrofit.http.GET;

public interface ShareTextConfigAPI {
    @GET("/config?fields=shareText")
    void loadShareConfig(BaseApiListener<ShareConfig> listener);
}
