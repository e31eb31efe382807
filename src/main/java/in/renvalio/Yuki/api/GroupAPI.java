/*
 * Declares the group endpoints as a Retrofit interface. Retrofit builds the implementation, and
 * each call runs asynchronously and hands its parsed response to the BaseApiListener passed last,
 * whose type argument is the type the body is read into. Values for {groupId}-style placeholders
 * come from @Path arguments, @Query arguments are appended to the URL, and methods marked
 * @FormUrlEncoded send their @Field arguments as a form body. The sort constants are ready-made
 * values for the sort argument of the topic list call.
 */
package in.renvalio.Yuki.api;

import in.renvalio.Yuki.data.Group;
import in.renvalio.Yuki.data.Topic;

import java.io.Serializable;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

public interface GroupAPI {
  /**
   * Interface fields are implicitly public static final, and the space in each value is
   * URL-encoded when it is sent as a query value.
   */
  static String SORT_HOT    = "hot desc";
  static String SORT_REPLY  = "replyTime desc";
  static String SORT_POST   = "insertedTime desc";

  @GET("/group/{groupId}")
  void loadGroupInfo(
      @Path("groupId") String groupId,
      BaseApiListener<Group> listener
  );

  @POST("/group/{groupId}/quit")
  void quitGroupByGroupId(
      @Path("groupId") String groupId,
      BaseApiListener<Serializable> listener
  );

  @GET("/group/search")
  void search(
      @Query("keyword") String keyword,
      BaseApiListener<Group[]> listener
  );

  /**
   * The icon URL and intro travel as query parameters rather than in a body, and Retrofit leaves a
   * null one out of the URL.
   */
  @POST("/group/{groupId}/update")
  void updateGroupInfo(
      @Path("groupId") String groupId,
      @Query("iconUrl") String iconUrl,
      @Query("intro") String intro,
      BaseApiListener<Group> listener
  );

  @GET("/user/{userId}/group/joined")
  void getUserGroup(
      @Path("userId") String userId,
      BaseApiListener<Group[]> listener
  );

  /**
   * Paging is passed through unchanged: offset 20 with limit 10 appends offset=20&limit=10.
   */
  @GET("/discovery/recommended_group")
  void getDiscoveryGroup(
      @Query("offset") int offset,
      @Query("limit") int limit,
      BaseApiListener<Group[]> listener
  );

  /**
   * The description goes in the form body, so a long text does not lengthen the URL.
   */
  @POST("/group/{groupId}/report")
  @FormUrlEncoded
  void reportGroup(
      @Path("groupId") String groupId,
      @Field("description") String description,
      BaseApiListener<Serializable> listener
  );

  @POST("/group/{groupId}/join")
  void joinGroupByGroupId(
          @Path("groupId") String groupId,
          BaseApiListener<Serializable> listener
  );

  @POST("/group/{groupId}/resign_owner")
  void resign(
      @Path("groupId") String groupId,
      BaseApiListener<Serializable> listener
  );

  /**
   * Both texts are sent as separate form fields of one request.
   */
  @POST("/group/{groupId}/apply_for_owner")
  @FormUrlEncoded
  void applyGroupOwner(
      @Path("groupId") String groupId,
      @Field("selfIntro") String selfIntro,
      @Field("principle") String principle,
      BaseApiListener<Serializable> listener
  );

  /**
   * The target user is named in the form body, while the group comes from the path;
   * unassignViceOwner below uses the same shape.
   */
  @POST("/group/{groupId}/set_vice_owner")
  @FormUrlEncoded
  void assignViceOwner(
      @Path("groupId") String groupId,
      @Field("userId")String userId,
      BaseApiListener<Serializable> listener
  );

  @POST("/group/{groupId}/unset_vice_owner")
  @FormUrlEncoded
  void unassignViceOwner(
      @Path("groupId") String groupId,
      @Field("userId")String userId,
      BaseApiListener<Serializable> listener
  );

  /**
   * The statuses filter is fixed in the path and the other queries are appended after it, so
   * groupId g with SORT_REPLY, offset 0 and limit 20 requests
   * /group/g/topic?statuses=0,1&sort=<encoded SORT_REPLY>&offset=0&limit=20.
   */
  @GET("/group/{groupId}/topic?statuses=0,1")
  void findTopicListsByGroupId(
          @Path("groupId") String groupId,
          @Query("sort") String sort,
          @Query("offset") int offset,
          @Query("limit") int limit,
          BaseApiListener<Topic[]> listener
  );

  /**
   * Same fixed statuses filter as the full topic list, but with no sort argument.
   */
  @GET("/group/{groupId}/topic/selected?statuses=0,1")
  void findSelectedTopicListsByGroupId(
          @Path("groupId") String groupId,
          @Query("offset") int offset,
          @Query("limit") int limit,
          BaseApiListener<Topic[]> listener
  );

  @GET("/group/recommended")
  void findRecommendedGroupLists(
          @Query("offset") int offset,
          @Query("limit") int limit,
          BaseApiListener<Group[]> listener
  );

  /**
   * Unlike getUserGroup, the user goes in the query rather than the path and the list is paged; a
   * null userId is dropped from the URL.
   */
  @GET("/group/joined")
  void findJoinedGroupLists(@Query("userId") String userId,@Query("offset") int offset,@Query("limit") int limit, BaseApiListener<Group[]> listener);
}
