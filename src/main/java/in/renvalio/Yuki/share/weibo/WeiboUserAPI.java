/*
 * Declares asynchronous Retrofit calls to Weibo for a user's profile and for followed users, at
 * most 200 per page, selected by cursor.
 */
package in.renvalio.Yuki.share.weibo;

import in.renvalio.Yuki.api.BaseApiListener;

import retrofit.http.GET;
import retrofit.http.Query;

public interface WeiboUserAPI {

  @GET("/users/show.json")
  void show(@Query("access_token") String token, @Query("uid")String uid, BaseApiListener<WeiboUser> cb);

  @GET("/friendships/friends.json?count=200")
  void listFollowing(@Query("access_token") String token,@Query("uid") String uid, @Query("cursor") int cursor, BaseApiListener<WeiboFriendResult> cb);

}
