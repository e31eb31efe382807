/*
 * Declares the activity endpoints for Retrofit. Each void method whose last parameter is a
 * BaseApiListener runs asynchronously, and the JSON reply is converted into the listener's type
 * argument before success or failure is called on it. Listing methods page with offset and limit,
 * but the order of those two ints differs between methods, so a swapped pair still compiles.
 * Several paths carry a fixed statuses query, and the @Query parameters are appended after it.
 */
package in.renvalio.Yuki.api;

import in.renvalio.Yuki.data.Activity;
import in.renvalio.Yuki.data.ActivityHashtag;
import in.renvalio.Yuki.data.ActivityReply;
import in.renvalio.Yuki.data.Vote;
import in.renvalio.Yuki.data.search.ActivitiesTip;

import java.io.Serializable;

import retrofit.http.DELETE;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * 话痨 API
 */
public interface ActivityAPI {
    /**
     * This is an interface field, so it is implicitly public static final. No method below fills
     * it in, so callers must pass it as limit themselves.
     */
    int DEFAULT_LIMIT = 20;

    /**
     * Offset comes before limit here, the reverse of the order in findGlobalActivities.
     */
    @GET("/activity/hashtag")
    void findHashtagList(
            @Query("offset") int offset,
            @Query("limit") int limit,
            BaseApiListener<ActivityHashtag[]> listener
    );

    @GET("/activity/{id}")
    void show(
            @Path("id") String id,
            BaseApiListener<Activity> listener
    );

    /**
     * The form-encoded body always carries the primitive syncToReply, while Retrofit leaves a null
     * content out of the form.
     */
    @FormUrlEncoded
    @POST("/activity/{id}/repost")
    void repost(
            @Path("id") String id,
            @Field("content") String content,
            @Field("syncToReply") boolean syncToReply,
            BaseApiListener<Activity> listener
    );

    /**
     * Unlike repost, which uses POST, this is a PUT. A null relatedReplyId or imageUrls is omitted
     * from the form, while replyToOriginal is always sent.
     */
    @FormUrlEncoded
    @PUT("/activity/{id}/reply")
    void reply(
            @Path("id") String id,
            @Field("content") String content,
            @Field("relatedReplyId") String relatedReplyId,
            @Field("imageUrls") String imageUrls,
            @Field("replyToOriginal") boolean replyToOriginal,
            BaseApiListener<ActivityReply> listener
    );

    /**
     * The fixed statuses=0,2 stays in every request and the paging values are appended. For
     * example, limit 20 and offset 40 give /activity?statuses=0,2&limit=20&offset=40 plus types,
     * and a null types is dropped.
     */
    @GET("/activity?statuses=0,2")
    void findGlobalActivities(
            @Query("limit") int limit,
            @Query("offset") int offset,
            @Query("types") String types,
            BaseApiListener<Activity[]> listener
    );

    /**
     * Takes the same parameters and status filter as findGlobalActivities, on the followed path.
     */
    @GET("/activity/followed?statuses=0,2")
    void findFollowedGlobalActivities(
            @Query("limit") int limit,
            @Query("offset") int offset,
            @Query("types") String types,
            BaseApiListener<Activity[]> listener
    );

    /**
     * Takes the same parameters and status filter as findGlobalActivities, on the popular path.
     */
    @GET("/activity/popular?statuses=0,2")
    void findPopularGlobalActivities(
            @Query("limit") int limit,
            @Query("offset") int offset,
            @Query("types") String types,
            BaseApiListener<Activity[]> listener
    );

    @GET("/activity/{activityId}/repost")
    void findRepostList(
            @Path("activityId") String activityId,
            @Query("limit") int limit,
            @Query("offset") int offset,
            BaseApiListener<Activity[]>listener
    );

    /**
     * Returns a bare Activity[] from /activity/search. searchActivity below instead queries
     * /activity itself, adds subjectId and yields an ActivitiesTip.
     */
    @GET("/activity/search?statuses=0,2")
    void search(
            @Query("keyword") String keyword,
            @Query("limit") int limit,
            @Query("offset") int offset,
            @Query("types") String types,
            BaseApiListener<Activity[]>listener
    );

    /**
     * Uses the fixed status set 0,1, which differs from the 0,2 used by the activity lists.
     */
    @GET("/activity/{id}/reply?statuses=0,1")
    void getReplyList(
            @Path("id") String id,
            @Query("offset") int offset,
            @Query("limit") int limit,
            BaseApiListener<ActivityReply[]> listener
    );

    @GET("/activity/{id}/vote")
    void getVoteList(
            @Path("id") String activityId,
            @Query("offset") int offset,
            @Query("limit") int limit,
            BaseApiListener<Vote[]> listener
    );

    /**
     * Voting is a PUT on /vote, while unvote below is a POST on /unvote. Both hand back a Vote.
     */
    @PUT("/activity/{id}/vote")
    void vote(
            @Path("id") String id,
            BaseApiListener<Vote> listener
    );

    @POST("/activity/{id}/unvote")
    void unvote(
            @Path("id") String id,
            BaseApiListener<Vote> listener
    );

    /**
     * The user id travels as a query parameter on this DELETE. The Serializable type argument
     * leaves the shape of the reply open.
     */
    @DELETE("/activity/{activityId}")
    void delete(
            @Path("activityId") String id,
            @Query("userId") String userId,
            BaseApiListener<Serializable> listener
    );

    @POST("/activity/{activityId}/report")
    void report(
            @Path("activityId") String id,
            BaseApiListener<Serializable> listener
    );

    /**
     * Has no paging, so the whole sticked list for the given types comes back in one reply.
     */
    @GET("/activity/sticked?statuses=0,2")
    void getSticked(
            @Query("types") String types,
            BaseApiListener<Activity[]> listener
    );

    /**
     * Unlike search, the path has no fixed statuses filter here. Null keyword, types or subjectId
     * values are dropped from the query.
     */
    @GET("/activity")
    void searchActivity(
            @Query("keyword")	String keyword,
            @Query("offset")	int offset,
            @Query("limit")		int limit,
            @Query("types")		String types,
            @Query("subjectId")	String subjectId,
            BaseApiListener<ActivitiesTip> listener
    );
}
