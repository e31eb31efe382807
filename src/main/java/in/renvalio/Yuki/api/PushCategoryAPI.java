/*
 * Reads the user's push categories and saves them back. The save call takes the whole setting as
 * one JSON string field.
 */
package in.renvalio.Yuki.api;

import in.renvalio.Yuki.data.Entity;
import in.renvalio.Yuki.data.PushCategory;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.PUT;

public interface PushCategoryAPI {
    @GET("/user/push_category")
    void get(BaseApiListener<PushCategory[]> listener);

    /**
     * The caller must serialize the categories to JSON before passing them.
     */
    @FormUrlEncoded
    @PUT("/user/push_category")
    void save(@Field("data") String json, BaseApiListener<Entity> listener);
}
