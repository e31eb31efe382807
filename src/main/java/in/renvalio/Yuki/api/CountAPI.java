/*
 * One form-encoded POST that sends counter data as a single data string.
 */
package in.renvalio.Yuki.api;

import in.renvalio.Yuki.data.Entity;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface CountAPI {
    @POST("/counter/count")
    @FormUrlEncoded
    void count(@Field("data") String data, BaseApiListener<Entity> l);
}
