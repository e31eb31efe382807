/*
 * Declares Retrofit calls for episode comments and their replies: posting, fetching, searching,
 * voting, adding and removing stamps, reporting and deleting. Replies are parsed into the listener
 * passed last in each call.
 */
package in.renvalio.Yuki.api;

import in.renvalio.Yuki.data.CommentReply;
import in.renvalio.Yuki.data.EpComment;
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

public interface EpCommentAPI {
    /**
     * Posts a new comment on the episode in the path. The syncTo value is sent as a form field
     * next to the content.
     */
    @FormUrlEncoded
    @PUT("/ep/{epId}/comment")
    void save(@Path("epId") String epId, @Field("content") String content, @Field("syncTo") String syncTo, BaseApiListener<EpComment> listener);

    /**
     * The statuses=0,1 filter is fixed in the template, and the caller supplies only the paging
     * values.
     */
    @GET("/comment/{commentId}/reply?statuses=0,1")
    void findReplys(@Path("commentId") String commentId, @Query("offset") int offset, @Query("limit") int limit, BaseApiListener<CommentReply[]> listener);

    /**
     * Takes limit before offset, the reverse of findReplys.
     */
    @GET("/comment/{id}/vote")
    void findVotelist(@Path("id") String id, @Query("limit") int limit, @Query("offset") int offset, BaseApiListener<Vote[]> listener);

    @FormUrlEncoded
    @PUT("/comment/{id}/vote")
    void vote(@Path("id") String id, @Field("source") String source, BaseApiListener<Vote> listener);

    @FormUrlEncoded
    @POST("/comment/{id}/unvote")
    void unvote(@Path("id") String id, @Field("source") String source, BaseApiListener<Vote> listener);

    /**
     * The Java parameter text is sent under the query name keyword.
     */
    @GET("/comment/search?statuses=0,1")
    void search(@Query("limit") int limit, @Query("offset") int offset, @Query("keyword") String text, BaseApiListener<EpComment[]> listener);

    /**
     * The Java parameter type is sent as form field source. The relatedReplyId field names another
     * reply alongside the comment in the path.
     */
    @PUT("/comment/{comment}/reply")
    @FormUrlEncoded
    void postReply(@Path("comment") String id, @Field("content") String content, @Field("source") String type, @Field("relatedReplyId") String relatedReplyId, BaseApiListener<CommentReply> listener);

    /**
     * Stamps are added with PUT and removed by deleteCommentStamp with DELETE on the same path.
     */
    @PUT("/comment/{id}/stamp/{stampId}")
    void addCommentStamp(@Path("id") String id, @Path("stampId") String stampId, BaseApiListener<Serializable> listener);

    @GET("/comment/{commentId}")
    void get(@Path("commentId") String commentId, BaseApiListener<EpComment> listener);

    @DELETE("/comment/{id}/stamp/{stampId}")
    void deleteCommentStamp(@Path("id") String id, @Path("stampId") String stampId, BaseApiListener<Serializable> listener);

    /**
     * The reply is parsed as an Integer, unlike the other calls here.
     */
    @POST("/comment/{id}/report")
    void report(@Path("id") String id, BaseApiListener<Integer> listener);

    @DELETE("/comment/{commentId}")
    void delete(@Path("commentId") String commentId, BaseApiListener<Serializable> listener);
}
