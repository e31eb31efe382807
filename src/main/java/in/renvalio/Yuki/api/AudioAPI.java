/*
 * Declares the audio post endpoints for Retrofit, covering create, edit, replies, votes, listing
 * and delete. Create and update both send a form-encoded PUT, and update adds the audio id to the
 * path. findAudio has three overloads, and the compiler picks the endpoint from the argument types
 * alone. (id) loads one audio, (limit, offset) fetches the general list, and (userId, limit,
 * offset) fetches one user's created audios.
 */
package in.renvalio.Yuki.api;

import in.renvalio.Yuki.data.Audio;
import in.renvalio.Yuki.data.AudioReply;
import in.renvalio.Yuki.data.Vote;

import java.io.Serializable;

import retrofit.http.DELETE;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

public interface AudioAPI {

    /**
     * Implicitly public static final. When this is passed as syncTo, the form body carries
     * syncTo=timeline.
     */
    String SYNC_TO_TIMELINE = "timeline";

    /**
     * The audio id goes in the path. fileDuration is a primitive long, so it is always sent, while
     * null String fields are left out of the form.
     */
    @FormUrlEncoded
    @PUT("/audio/{id}")
    void updateAudio(
            @Field("syncTo") String syncTo,
            @Path("id") String id,
            @Field("fileUrl") String fileUrl,
            @Field("fileDuration") long fileDuration,
            @Field("coverUrl") String coverUrl,
            @Field("title") String title,
            @Field("content") String content,
            BaseApiListener<Audio> listener
    );

    /**
     * The first parameter goes out as the syncTo field, despite its Java name. The same fields as
     * updateAudio are sent, without an id.
     */
    @FormUrlEncoded
    @PUT("/audio")
    void saveAudio(
            @Field("syncTo") String channelRecommend,
            @Field("fileUrl") String fileUrl,
            @Field("fileDuration") long duration,
            @Field("coverUrl") String coverUrl,
            @Field("title") String title,
            @Field("content") String content,
            BaseApiListener<Audio> listener
    );

    @FormUrlEncoded
    @PUT("/audio/{audioId}/reply")
    void reply(
            @Path("audioId") String id,
            @Field("content") String content,
            @Field("relatedReplyId") String relatedReplyId,
            BaseApiListener<AudioReply> listener
    );

    /**
     * sort is appended as a query after the fixed statuses filter, and a null sort is omitted.
     */
    @GET("/audio/{audioId}/reply?statuses=0,1")
    void findReplies(
            @Path("audioId") String id,
            @Query("limit") int limit,
            @Query("offset") int offset,
            @Query("sort") String sort,
            BaseApiListener<AudioReply[]> listener
    );

    /**
     * This POST has no form fields; the audio id in the path is its only input.
     */
    @POST("/audio/{audioId}/cover/remove")
    void forbiddenAudioCover(
            @Path("audioId") String id,
            BaseApiListener<Serializable> listener
    );

    /**
     * The trailing slash in the path is kept in the request URL.
     */
    @GET("/audio/{audioId}/")
    void findAudio(
            @Path("audioId") String id,
            BaseApiListener<Audio> listener
    );

    @GET("/audio/search")
    void searchAudio(
            @Query("keyword") String keyword,
            @Query("limit") int limit,
            @Query("offset") int offset,
            BaseApiListener<Audio[]> listener
    );

    @GET("/audio/")
    void findAudio(
            @Query("limit") int limit,
            @Query("offset") int offset,
            BaseApiListener<Audio[]> listener
    );

    @GET("/user/{userId}/audio/created")
    void findAudio(
            @Path("userId") String userId,
            @Query("limit") int limit,
            @Query("offset") int offset,
            BaseApiListener<Audio[]> listener
    );

    @GET("/audio/recommended/")
    void findRecommended(
            @Query("limit") int limit,
            @Query("offset") int offset,
            BaseApiListener<Audio[]>listener
    );

    @DELETE("/audio/{audioId}")
    void delete(
            @Path("audioId") String audioId,
            BaseApiListener<Serializable> listener
    );

    /**
     * Votes come back unpaged, as one array.
     */
    @GET("/audio/{audioId}/vote")
    void findVotes(
            @Path("audioId") String id,
            BaseApiListener<Vote[]> listener
    );

    /**
     * source is appended as a query parameter on this PUT. unvoteAudio sends the same query on a
     * POST, and both reply with a Vote.
     */
    @PUT("/audio/{audioId}/vote")
    void voteAudio(
            @Path("audioId") String id,
            @Query("source") String source,
            BaseApiListener<Vote> audioVoteListener
    );

    @POST("/audio/{audioId}/unvote")
    void unvoteAudio(
            @Path("audioId") String id,
            @Query("source") String source,
            BaseApiListener<Vote> audioVoteListener
    );
}
