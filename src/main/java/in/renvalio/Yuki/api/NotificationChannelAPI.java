/*
 * Reads the notifications of one channel, shows a channel, and asks the server to resync channels.
 * Results come back as ChatNotification arrays, a NotificationChannel or a generic Entity.
 */
package in.renvalio.Yuki.api;

import in.renvalio.Yuki.data.Entity;
import in.renvalio.Yuki.data.chat.ChatNotification;
import in.renvalio.Yuki.data.chat.NotificationChannel;

import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

public interface NotificationChannelAPI {
  /**
   * Here offset precedes limit, the reverse of NotificationAPI.findNotifications.
   */
  @GET("/notification_channel/{id}/notification")
  void findNotification(@Path("id") String id, @Query("offset") int offset, @Query("limit") int limit, BaseApiListener<ChatNotification[]> listener);

  @POST("/notification_channel/resync")
  void resync(BaseApiListener<Entity> listener);

  @GET("/notification_channel/{id}")
  void show(@Path("id") String id, BaseApiListener<NotificationChannel> listener);
}
