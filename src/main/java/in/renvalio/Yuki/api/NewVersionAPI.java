/*
 * Asks the server whether an app update notice exists, returning a NewVersion object.
 */
package in.renvalio.Yuki.api;

import in.renvalio.Yuki.data.NewVersion;

import retrofit.http.GET;

public interface NewVersionAPI {
    @GET("/device/update_notification")
    void checkNewVersion(BaseApiListener<NewVersion> listener);
}
