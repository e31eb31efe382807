/*
 * Reads Weibo relationships for the current user's Weibo id and writes them back as one JSON
 * string sent in a form field; both calls parse the response into a WeiboRelationShip array.
 */
package in.renvalio.Yuki.api;

import in.renvalio.Yuki.data.WeiboRelationShip;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.PUT;
import retrofit.http.Query;

public interface WeiboAPI {

    @GET("/weibo_relationship")
    void getRelationship(@Query("currentUserWeiboId") String currentUserWeiboId,
                         BaseApiListener<WeiboRelationShip[]> listener);

    @FormUrlEncoded
    @PUT("/weibo_relationship")
    void putRelationship(@Field("weibo_relationship_json") String weibo_relationship_json,
                         BaseApiListener<WeiboRelationShip[]> listener);
}
