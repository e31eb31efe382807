/*
 * Reports that a push message identified by key was received or clicked, each as a form POST
 * returning a generic Entity.
 */
package in.renvalio.Yuki.api;

import in.renvalio.Yuki.data.Entity;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface PushAPI {
  @POST("/push/received")
  @FormUrlEncoded
  void receive(@Field("key") String key, BaseApiListener<Entity> listener);

  @POST("/push/clicked")
  @FormUrlEncoded
  void click(@Field("key") String key, BaseApiListener<Entity> listener);
}
