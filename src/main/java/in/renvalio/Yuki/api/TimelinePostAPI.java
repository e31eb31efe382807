/*
 * Declares timeline post endpoints: load, delete, reply listing and posting, vote listing, voting,
 * reporting and hiding one image of a post. Each call delivers its parsed result to the listener.
 * Vote and unvote return the updated TimelinePost.
 */
package in.renvalio.Yuki.api;

import in.renvalio.Yuki.data.PostReply;
import in.renvalio.Yuki.data.TimelinePost;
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

public interface TimelinePostAPI {
  @GET("/post/{id}")
  void loadPost(@Path("id") String id, BaseApiListener<TimelinePost> listener);

  /**
   * The user id goes in the query, alongside the post id in the path.
   */
  @DELETE("/post/{postId}")
  void deletePost(@Path("postId") String postId, @Query("userId") String userId, BaseApiListener<Serializable> listener);

  /**
   * This is the same DELETE /reply/{replyId} that ReplyAPI.delete calls.
   */
  @DELETE("/reply/{replyId}")
  void deleteReply(@Path("replyId") String replyId, BaseApiListener<Serializable> listener);

  @GET("/post/{postId}/reply?statuses=0,1")
  void findPostReplys(@Path("postId") String postId, @Query("offset") int offset, @Query("limit") int limit, BaseApiListener<PostReply[]> listener);

  @GET("/post/{postId}/vote")
  void findVoteList(@Path("postId") String postId, @Query("offset") int offset, @Query("limit") int limit, BaseApiListener<Vote[]> listener);

  /**
   * Image URLs are passed as one string, and replyToOriginal is sent as true or false; a null
   * relatedReplyId is left out of the form.
   */
  @FormUrlEncoded
  @PUT("/post/{postId}/reply")
  void postPostReply(@Path("postId") String postId, @Field("content") String content, @Field("relatedReplyId") String relatedReplyId, @Field("imageUrls") String imageUrls,@Field("replyToOriginal") boolean replyToOriginal, BaseApiListener<PostReply> listener);

  /**
   * Both a subject id and a subject name can be sent, and a null one is omitted from the form.
   */
  @FormUrlEncoded
  @PUT("/post")
  void postTimeline(@Field("content") String content, @Field("imageUrls") String imageUrls, @Field("subjectId") String subjectId,@Field("subjectName") String subjectName, BaseApiListener<TimelinePost> listener);

  /**
   * The source is sent as a query value, not a form field, on both vote and unvote.
   */
  @PUT("/post/{id}/vote")
  void votePost(@Path("id") String postId, @Query("source") String source, BaseApiListener<TimelinePost> listener);

  @POST("/post/{id}/unvote")
  void unvotePost(@Path("id") String postId, @Query("source") String source, BaseApiListener<TimelinePost> listener);

  @POST("/post/{postId}/report")
  void report(
      @Path("postId") String postId,
      BaseApiListener<Serializable> listener
  );

  /**
   * The image index selects which image of the post to hide, sent as an imageIndex query value.
   */
  @POST("/post/{postId}/disable_image")
  void blockPostImage(
      @Path("postId") String postId,
      @Query("imageIndex") int index,
      BaseApiListener<Serializable> listener
  );
}
