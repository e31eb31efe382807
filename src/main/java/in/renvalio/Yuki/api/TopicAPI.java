/*
 * Retrofit interface for creating, loading, deleting and moderating topics and their replies. Each
 * void method hands the parsed response asynchronously to its last argument, so callers act inside
 * the listener or callback. Paged lookups send offset and limit as query parameters. Paired
 * actions set a state with PUT or POST and clear it with POST on an un-prefixed path.
 */
package in.renvalio.Yuki.api;

import in.renvalio.Yuki.data.Topic;
import in.renvalio.Yuki.data.TopicReply;
import in.renvalio.Yuki.data.Vote;

import java.io.Serializable;
import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

public interface TopicAPI {
    /**
     * A field name followed by a direction; callers can pass it as the sort argument of
     * findTopicVoteList.
     */
    String SORT_POST = "insertedTime desc";

    /**
     * The params map becomes the request body through the adapter's converter; unlike most methods
     * here, the result comes back through a plain Retrofit Callback.
     */
    @PUT("/group/{groupId}/topic")
    void postTopic(@Path(value = "groupId") String groupId,
                   @Body Map<String, String> params,
                   Callback<Topic> callback);

    @GET("/topic/{topicId}")
    void loadTopic(@Path("topicId") String topicId,
                   BaseApiListener<Topic> listener);

    /**
     * The userId goes out as a query parameter next to the topic path, and the response body is
     * typed only as Serializable.
     */
    @DELETE("/topic/{topicId}")
    void deleteTopic(@Path("topicId") String topicId,
                     @Query("userId") String userId,
                     BaseApiListener<Serializable> listener);

    @PUT("/topic/{topicId}/reply")
    void postTopicReply(@Path("topicId") String topicId,
                        @Body Map<String, String> params,
                        BaseApiListener<TopicReply> listener);

    @DELETE("/reply/{replyId}")
    void deleteReply(@Path("replyId") String replyId,
                     BaseApiListener<Serializable> listener);

    /**
     * The fixed statuses=0,1 filter in the path is kept and the offset and limit values are
     * appended after it, e.g. offset 20 and limit 20 give
     * /topic/{id}/reply?statuses=0,1&offset=20&limit=20.
     */
    @GET("/topic/{topicId}/reply?statuses=0,1")
    void findTopicReplys(@Path("topicId") String topicId,
                         @Query("offset") int offset,
                         @Query("limit") int limit,
                         BaseApiListener<TopicReply[]> listener);


    @GET("/user/favorite?statuses=0,1")
    void findUserFavTopics(@Query("offset") int offset,
                           @Query("limit") int limit,
                           BaseApiListener<Topic[]> listener);


    /**
     * Favoriting uses PUT on /favorite, while unfavTopic uses POST on a separate /unfavorite path
     * rather than another verb on the same path.
     */
    @PUT("/topic/{topicId}/favorite")
    void favTopic(@Path("topicId") String topicId,
                  BaseApiListener<Serializable> listener);

    @POST("/topic/{topicId}/unfavorite")
    void unfavTopic(@Path("topicId") String topicId,
                    BaseApiListener<Serializable> listener);

    /**
     * voteTopic and unvoteTopic both send a source query parameter and parse the response as a
     * Topic.
     */
    @PUT("/topic/{topicId}/vote")
    void voteTopic(@Path("topicId") String topicId,
                   @Query("source") String source,
                   BaseApiListener<Topic> listener);

    @POST("/topic/{topicId}/unvote")
    void unvoteTopic(@Path("topicId") String topicId,
                   @Query("source") String source,
                   BaseApiListener<Topic> listener);

    @GET("/topic/{topicId}/vote")
    void findTopicVoteList(@Path("topicId") String topicId,
                           @Query("offset") int offset,
                           @Query("limit") int limit,
                           @Query("sort") String sort,
                           BaseApiListener<Vote[]> listener);

    @POST("/topic/{topicId}/report")
    void report(@Path("topicId") String topicId,
                BaseApiListener<Serializable> listener);

    /**
     * stickTopic and selectTopic send the acting userId, while unstick and unselectTopic send only
     * the topic id.
     */
    @POST("/topic/{topicId}/stick")
    void stickTopic(@Path("topicId") String topicId,
                    @Query("userId") String userId,
                    BaseApiListener<Serializable> listener);

    @POST("/topic/{topicId}/unstick")
    void unstick(@Path("topicId") String topicId,
                 BaseApiListener<Serializable> listener);

    @POST("/topic/{topicId}/select")
    void selectTopic(@Path("topicId") String topicId,
                @Query("userId") String userId,
                BaseApiListener<Serializable> listener);

    @POST("/topic/{topicId}/unselect")
    void unselectTopic(@Path("topicId") String topicId,
                     BaseApiListener<Serializable> listener);

    /**
     * imageIndex picks which image of the topic to disable; blockTopicReplyImage does the same for
     * a reply under the /reply path.
     */
    @POST("/topic/{topicId}/disable_image")
    void blockTopicImage(@Path("topicId") String topicId,
                         @Query("imageIndex") int index,
                         BaseApiListener<Serializable> listener);

    @POST("/reply/{replyId}/disable_image")
    void blockTopicReplyImage(@Path("replyId") String replyId,
                         @Query("imageIndex") int index,
                         BaseApiListener<Serializable> listener);
}
