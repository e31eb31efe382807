/*
 * Retrofit interface for user profiles, search, following, block lists, attendance, activity
 * feeds, authority, configuration, order counts, chat groups and chat tokens. Each void method
 * delivers its parsed response asynchronously to its last argument, which is either a Retrofit
 * Callback or one of the app's listener types. Paged calls pass offset and limit as query
 * parameters, except that getUserActivity takes them in the reverse order.
 */
package in.renvalio.Yuki.api;

import in.renvalio.Yuki.data.Activity;
import in.renvalio.Yuki.data.OrderInfo;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.data.UserBlock;
import in.renvalio.Yuki.data.UserConfig;
import in.renvalio.Yuki.data.chat.ChatConfig;
import in.renvalio.Yuki.data.chat.UserChatGroup;
import in.renvalio.Yuki.data.search.AnimesTip;
import in.renvalio.Yuki.data.search.UsersTip;
import in.renvalio.Yuki.data.v2.UserAttendanceTip;

import java.io.Serializable;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

public interface UserAPI {
    @GET("/user/{user}")
    void getUserInfo(@Path("user") String user,
                     Callback<User> callback);

    @POST("/user/{userId}/report")
    void report(@Path("userId") String userId,
                @Query("reason")String reason,
                BaseApiListener<Serializable> listener);

    /**
     * search and searchUser send the same GET /user request with keyword, offset and limit; they
     * differ only in the type the response is parsed into, User[] here and UsersTip there.
     */
    @GET("/user")
    void search(@Query("keyword") String keyword,
                @Query("offset") int offset,
                @Query("limit") int limit,
                BaseApiListener<User[]> listener);

    @GET("/user")
    void searchUser(@Query("keyword") String keyword,
                    @Query("offset") int offset,
                    @Query("limit") int limit,
                    BaseApiListener<UsersTip> listener);

    /**
     * The block list is read with GET, added to with PUT on the same path and removed from with
     * POST to /unblock; removeFromBlackList takes a SimpleApiListener, not a BaseApiListener.
     */
    @GET("/user/blocked")
    void getBlockList(@Query("userId") String userId,
                      BaseApiListener<UserBlock[]> listener);

    @PUT("/user/blocked")
    void saveToBlackList(@Query("userId") String userId,
                         BaseApiListener<Void> listener);

    @POST("/user/blocked/unblock")
    void removeFromBlackList(@Query("userId") String userId,
                             SimpleApiListener<Void> listener);

    @GET("/user/{userId}/following")
    void getFollowees(@Path("userId") String userId,
                      @Query("offset") int offset,
                      @Query("limit") int limit,
                      Callback<User[]> callback);

    /**
     * Unlike getFollowees and getFollowers, no user id appears in the path, and a keyword query
     * parameter is sent instead.
     */
    @GET("/user/followed")
    void  getFollowed(@Query("keyword") String keyword,
                      @Query("offset") int offset,
                      @Query("limit") int limit,
                      Callback<User[]> callback);

    @GET("/user/{userId}/follower")
    void getFollowers(@Path("userId") String userId,
                      @Query("offset") int offset,
                      @Query("limit") int limit,
                      Callback<User[]> callback);

    @GET("/user/{userId}/anime")
    void getUserAnimes(@Path("userId") String userId,
                       @Query("offset") int offset,
                       @Query("limit") int limit,
                       BaseApiListener<AnimesTip> listener);

    @POST("/user/{userId}/follow")
    void follow(@Path("userId") String userId,
                Callback<Void> callback);

    @POST("/user/{userId}/unfollow")
    void unfollow(@Path("userId") String userId,
                  Callback<Void> callback);

    @PUT("/user")
    void save(@Query("nickname") String nickName,
              @Query("avatarUrl") String avatarUrl,
              @Query("backgroundUrl") String backgroundUrl,
              @Query("intro") String intro,
              @Query("gender") String gender,
              @Query("birthday") Integer birthday,
              @Query("location") String location,
              @Query("qq") String qq,
              BaseApiListener<User> listener);

    /**
     * attendance is a POST and getAttendanceState is a GET, and both parse their response into
     * UserAttendanceTip.
     */
    @POST("/user/attendance")
    void attendance(BaseApiListener<UserAttendanceTip> listener);

    @GET("/user/get_attendance_state")
    void  getAttendanceState(BaseApiListener<UserAttendanceTip> attendanceTipBaseApiListener);

    /**
     * The parameters come limit before offset, the reverse of the other paged calls, so swapped
     * arguments change which page is returned without any error; types and statuses are sent as
     * given.
     */
    @GET("/user/{userId}/activity")
    void  getUserActivity(@Path("userId") String userId,
                          @Query("limit") int limit,
                          @Query("offset") int offset,
                          @Query("types") String type,
                          @Query("statuses") String statuses,
                          Callback<Activity[]> callback);

    @GET("/user/authority_user")
    void getAuthorityUsers(BaseApiListener<User[]> listener);

    @POST("/user/{userId}/authority")
    void authority(@Path("userId") String userId,
                   BaseApiListener<User> listener);

    @POST("/user/{userId}/block")
    void block(@Path("userId") String userId,
               BaseApiListener<Void> listener);

    @GET("/user/{userId}/user_config")
    void loadUserConfigByUserId(@Path("userId") String userId,
                                BaseApiListener<UserConfig> listener);

    /**
     * animeLimit is sent as its own query parameter, separate from the offset and limit that page
     * the users.
     */
    @GET("/user/studio")
    void getUserStudios(@Query("offset") int offset,
                        @Query("limit") int limit,
                        @Query("animeLimit") int animeLimit,
                        BaseApiListener<UsersTip> listener);

    /**
     * isCategoryLocked goes in a form-encoded body field as an int rather than in the query
     * string, so the caller must encode the flag as a number.
     */
    @FormUrlEncoded
    @PUT("/user/{userId}/user_config")
    void saveUserconfig(@Path("userId") String userId,
                        @Field("isCategoryLocked") int isCategoryLocked,
                        BaseApiListener<UserConfig> listener);

    @GET("/user/show_by_nickname")
    void loadUserByNickName(@Query("nickname") String nickname,
                            BaseApiListener<User> listener);

    @GET("/user/{userId}/order_count")
    void getUserOrderCount(@Path("userId") String userId,
                           BaseApiListener<OrderInfo> listener);

    @GET("/user/{userId}/user_chat_group")
    void loadUserChatGroups(@Path("userId") String userId,
                            @Query("offset") int offset,
                            @Query("limit") int limit,
                            BaseApiListener<UserChatGroup[]> listener);

    @GET("/user/chat_enabled")
    void isChatEnabled(BaseApiListener<ChatConfig> listener);

    /**
     * updateRongToken and resetFollowedNewEp take no parameters and parse the response as a User.
     */
    @POST("/user/update_rong_cloud_token")
    void updateRongToken(BaseApiListener<User> listener);

    /**
     * enabled=true is fixed in the path, so this call can only send the enabled value true.
     */
    @POST("/user/enable_rong_cloud?enabled=true")
    void enableRongCloud(BaseApiListener<Serializable> listener);

    @POST("/user/reset_followed_new_ep_count")
    void resetFollowedNewEp(BaseApiListener<User> listener);


}
