/*
 * Declares Retrofit calls for episodes. These cover listing and paging, creating and editing,
 * lookup by id or by anime and episode number, and voting. They also cover comments in time, hot
 * or stamp order, URL checks, hot, recommended and related lists, banners and feeding. Several
 * endpoints fix sort or status filters in the path template and add the caller's values as extra
 * query parameters. Each call runs asynchronously, and the parsed reply goes to the listener
 * passed last.
 */
package in.renvalio.Yuki.api;

import in.renvalio.Yuki.data.Ep;
import in.renvalio.Yuki.data.EpComment;
import in.renvalio.Yuki.data.FeatureBannerItem;
import in.renvalio.Yuki.data.Vote;
import in.renvalio.Yuki.data.ep.EpFeedTip;
import in.renvalio.Yuki.data.ep.EpTip;
import in.renvalio.Yuki.data.ep.EpUrlTip;
import in.renvalio.Yuki.data.ep.EpsTip;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

public interface EpAPI {
    /**
     * Lists all episodes. The overload below limits the list to one user's episodes. Both take
     * limit before offset.
     */
    @GET("/ep/")
    void load(@Query("limit") int limit, @Query("offset") int offset, BaseApiListener<Ep[]> listener);

    @GET("/user/{userId}/ep/")
    void load(@Path("userId") String userId, @Query("limit") int limit, @Query("offset") int offset, BaseApiListener<Ep[]> listener);

    /**
     * Creates an episode with PUT /ep. The integer flags are primitives and so present in every
     * body. Unlike editEp, this call also sends transform and audioId.
     */
    @FormUrlEncoded
    @PUT("/ep")
    void saveEp(@Field("isMusic") int isMusic,
                @Field("source") int source,
                @Field("type") int type,
                @Field("fileUrl") String fileUrl,
                @Field("fileKey") String fileKey,
                @Field("fileHash") String fileHash,
                @Field("coverUrl") String coverUrl,
                @Field("epCategoryId") String epCategoryId,
                @Field("title") String title,
                @Field("intro") String intro,
                @Field("referer") String referer,
                @Field("transform") int transform,
                @Field("audioId") String audioId,
                BaseApiListener<EpTip> listener);

    /**
     * Updates the episode named in the path with the same fields as saveEp, except transform and
     * audioId.
     */
    @FormUrlEncoded
    @PUT("/ep/{epId}")
    void editEp(@Path("epId") String epId,
                @Field("isMusic") int isMusic,
                @Field("source") int source,
                @Field("type") int type,
                @Field("fileUrl") String fileUrl,
                @Field("fileKey") String fileKey,
                @Field("fileHash") String fileHash,
                @Field("coverUrl") String coverUrl,
                @Field("epCategoryId") String epCategoryId,
                @Field("title") String title,
                @Field("intro") String intro,
                @Field("referer") String referer,
                BaseApiListener<EpTip> listener);

    @GET("/ep/{epId}")
    void show(@Path("epId") String id, BaseApiListener<Ep> listener);

    /**
     * Votes with PUT on /vote but removes a vote with POST on a separate /unvote path. Both return
     * a Vote.
     */
    @FormUrlEncoded
    @PUT("/ep/{epId}/vote")
    void vote(@Path("epId") String epId, @Field("source") String source, BaseApiListener<Vote> listener);

    @FormUrlEncoded
    @POST("/ep/{epId}/unvote")
    void unvote(@Path("epId") String epId, @Field("source") String source, BaseApiListener<Vote> listener);

    /**
     * The sort and statuses values are fixed in the template. In URL query encoding a plus stands
     * for a space, so sort reads as insertedTime DESC, and only statuses 0 and 1 are requested.
     */
    @GET("/ep/{epId}/comment?sort=insertedTime+DESC&statuses=0,1")
    void findCommentsOrderTime(@Path("epId") String epId, @Query("offset") int offset, @Query("limit") int limit, BaseApiListener<EpComment[]> listener);

    /**
     * Fixes only statuses and no sort; stampId narrows the comments to one stamp.
     */
    @GET("/ep/{epId}/comment?statuses=0,1")
    void loadEpStampComments(@Path("epId") String epId, @Query("stampId") String stampId, @Query("offset") int offset, @Query("limit") int limit, BaseApiListener<EpComment[]> l);

    @GET("/ep/{epId}/comment?sort=hot+DESC&statuses=0,1")
    void findCommentsOrderByHot(@Path("epId") String epId, @Query("offset") int offset, @Query("limit") int limit, BaseApiListener<EpComment[]> listener);

    @FormUrlEncoded
    @POST("/ep/is_url_valid")
    void checkUrl(@Field("url") String url, BaseApiListener<EpUrlTip> listener);

    /**
     * Broad filtered listing. The two time bounds are primitive longs, so both are present in
     * every request, unlike the String filters.
     */
    @GET("/ep")
    void loadEps(@Query("offset") int offset, @Query("limit") int limit, @Query("keyword") String keyword, @Query("sort") String sort, @Query("userId") String userId, @Query("cIds") String cIds, @Query("startTime") long startTime, @Query("endTime") long endTime, @Query("statuses") String statuses, BaseApiListener<EpsTip> l);

    /**
     * Takes a single cId, where loadEps takes a cIds list.
     */
    @GET("/ep/hot")
    void loadHotEps(@Query("offset") int offset, @Query("limit") int limit, @Query("sort") String sort, @Query("cId") String cId, @Query("startTime") long startTime, BaseApiListener<EpsTip> l);

    @GET("/ep/recommend")
    void loadRecommendEps(@Query("offset") int offset, @Query("limit") int limit, @Query("cId") String cId, BaseApiListener<EpsTip> l);

    /**
     * Overload of show that finds the episode by anime id and episode number instead of episode
     * id.
     */
    @GET("/anime/{animeId}/ep/{epNumber}")
    void show(@Path("animeId") String animeId, @Path("epNumber") int epNumber, BaseApiListener<Ep> listener);

    @GET("/ep/{epId}/banner")
    void loadEpBanner(@Path("epId") String epId, BaseApiListener<FeatureBannerItem[]> l);

    @GET("/ep/{epId}/related_ep")
    void loadRelatedEps(@Path("epId") String epId, @Query("offset") int offset, @Query("limit") int limit, BaseApiListener<EpsTip> l);

    /**
     * The Java parameter relatedObjectId is bound to the epId path segment. The count is sent as a
     * form field.
     */
    @POST("/ep/{epId}/feed")
    @FormUrlEncoded
    void feedEp(@Path("epId") String relatedObjectId, @Field("count") int count, BaseApiListener<EpFeedTip> listener);
}
