/*
 * Reads and posts bullet comments for audio and for episodes. Audio bullets are fetched by a
 * window of playback time, while episode bullets are fetched by offset and limit paging.
 */
package in.renvalio.Yuki.api;

import in.renvalio.Yuki.data.Danmuku;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

public interface DanmukuAPI {
    /**
     * The timeOffset and timeLength values select a span of playback time, not a page of items.
     */
    @GET("/audio/{audioId}/bullet")
    void findByAudioId(@Path("audioId") String audioId, @Query("timeOffset") int timeOffset, @Query("timeLength") int timeLength, BaseApiListener<Danmuku[]> listener);

    @GET("/ep/{epId}/bullet/")
    void findDanmukuByEpId(@Path("epId") String epId, @Query("offset") int offset, @Query("limit") int limit, BaseApiListener<Danmuku[]> l);

    @PUT("/audio/{audioId}/bullet")
    @FormUrlEncoded
    void post(@Path("audioId") String audioId, @Field("userId") String userId, @Field("content") String content, @Field("timePoint") int timePoint, BaseApiListener<Danmuku> listener);

    /**
     * Unlike post, this sends no userId field, and timePoint is a long instead of an int.
     */
    @PUT("/ep/{epId}/bullet/")
    @FormUrlEncoded
    void sendDanmukuForEp(@Path("epId") String epId, @Field("content") String content, @Field("timePoint") long timePoint, BaseApiListener<Danmuku> l);
}
