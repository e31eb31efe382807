/*
 * Declares the subject endpoints: hot and recent lists, detail, create and update, follow, search,
 * member activities and the user's followed subjects. Activity stick, unstick and unbind calls use
 * activity paths. Calls run asynchronously and deliver the parsed body to the listener, with Void
 * meaning nothing is read.
 */
package in.renvalio.Yuki.api;

import in.renvalio.Yuki.data.Activity;
import in.renvalio.Yuki.data.Subject;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

public interface SubjectAPI {
  /**
   * The sort is fixed in the URL, with + standing for a space, and paging is appended after it.
   */
  @GET("/subject?sort=hot+DESC")
  void getOrderByHot(@Query("offset") int offset, @Query("limit") int limit, BaseApiListener<Subject[]> listener);

  @GET("/subject?sort=latestPostTime+DESC")
  void getOrderByTime(@Query("offset") int offset, @Query("limit") int limit, BaseApiListener<Subject[]> listener);

  @GET("/subject/{subjectId}")
  void show(@Path("subjectId") String id, BaseApiListener<Subject> listener);

  /**
   * Creation and update share PUT /subject; only update adds a subjectId field.
   */
  @FormUrlEncoded
  @PUT("/subject")
  void save(
      @Field("name") String name,
      @Field("intro") String intro,
      @Field("iconImageUrl") String iconImageUrl,
      BaseApiListener<Subject> listener
  );

  @POST("/subject/{subjectId}/follow")
  void follow(@Path("subjectId") String subjectId, BaseApiListener<Void> listener);

  @POST("/subject/{subjectId}/unfollow")
  void unfollow(@Path("subjectId") String subjectId, BaseApiListener<Void> listener);

  /**
   * These three calls address the activity, not the subject.
   */
  @POST("/activity/{activityId}/subject/stick/")
  void stick(@Path("activityId") String activityId, BaseApiListener<Void> listener);

  @POST("/activity/{activityId}/subject/unstick/")
  void unstick(@Path("activityId") String activityId, BaseApiListener<Void> listener);

  @POST("/activity/{activityId}/subject/unbind")
  void unbind(@Path("activityId") String activityId, BaseApiListener<Void> listener);

  /**
   * Because Retrofit omits null form fields, a null subjectId sends the same fields as save.
   */
  @FormUrlEncoded
  @PUT("/subject")
  void update(@Field("subjectId") String subjectId,
               @Field("name") String name,
              @Field("intro") String intro,
              @Field("iconImageUrl") String iconImageUrl,
      BaseApiListener<Subject> listener);

  @GET("/subject")
  void search(
      @Query("keyword") String keyword,
      @Query("offset") int offset,
      @Query("limit") int limit,
      BaseApiListener<Subject[]> listener);

  /**
   * The types filter is a single string passed through as one query value.
   */
  @GET("/subject/{subjectId}/activity")
  void getActivities(@Path("subjectId") String id, @Query("types") String types, @Query("offset") int offset, @Query("limit") int limit, BaseApiListener<Activity[]> listener);

  /**
   * Sticked activities are not paged, unlike getActivities.
   */
  @GET("/subject/{subjectId}/activity/sticked")
  void getStickedActivities(@Path("subjectId") String subjectId, @Query("types") String types, BaseApiListener<Activity[]> listener);

  @GET("/user/{userId}/subject/followed")
  void getFollowedList(@Path("userId") String userId, @Query("offset") int offset, @Query("limit") int limit, BaseApiListener<Subject[]> listener);
}
