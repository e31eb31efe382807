/*
 * Reads paged notifications and marks them read, either one by id or all at once.
 */
package in.renvalio.Yuki.api;

import in.renvalio.Yuki.data.Notification;

import java.io.Serializable;

import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

public interface NotificationAPI {
    /**
     * Note that limit comes before offset here, so argument order matters at call sites.
     */
    @GET("/notification")
    void findNotifications(@Query("limit") int limit, @Query("offset") int offset, BaseApiListener<Notification[]> listener);

    /**
     * The updated Notification is returned after marking.
     */
    @POST("/notification/{id}/mark_as_read")
    void read(@Path("id") String id, BaseApiListener<Notification> listener);

    @POST("/notification/mark_all_as_read")
    void readAll(BaseApiListener<Serializable> listener);
}
