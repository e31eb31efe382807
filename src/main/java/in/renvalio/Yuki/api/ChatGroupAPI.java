/*
 * Declares the Retrofit endpoints for group chats: applying to join or create a group, reading and
 * editing groups, paging and searching, managing members and admins, role and level labels, push
 * settings, reports, invites, notifications and linked objects. Every method returns void and
 * takes a listener as its last argument, so each call runs asynchronously and the parsed response
 * body reaches that listener. Path values are placed into the URL, query values are appended to
 * it, and form fields go in an encoded request body.
 */
package in.renvalio.Yuki.api;

import in.renvalio.Yuki.data.Entity;
import in.renvalio.Yuki.data.chat.ChatGroup;
import in.renvalio.Yuki.data.chat.ChatNotification;
import in.renvalio.Yuki.data.chat.MemberLevel;
import in.renvalio.Yuki.data.chat.MemberRole;
import in.renvalio.Yuki.data.chat.Quota;
import in.renvalio.Yuki.data.chat.UserChatGroup;
import in.renvalio.Yuki.data.search.ChatGroupsTip;

import java.io.Serializable;

import retrofit.http.DELETE;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

public interface ChatGroupAPI {
    /**
     * The reason travels in the URL query string, not in a body. The reply is parsed as the
     * caller's membership record for the group.
     */
    @PUT("/chat_group/{id}/application")
    void apply(@Path("id") String id, @Query("reason") String reason, BaseApiListener<UserChatGroup> listener);

    @GET("/chat_group/joined")
    void findJoinedGroup(BaseApiListener<ChatGroup[]> listener);

    /**
     * Reads the allowance for the group-creation requests sent by application below, which share
     * the /chat_group_application path prefix.
     */
    @GET("/chat_group_application/quota")
    void getQuota(BaseApiListener<Quota> listener);

    /**
     * Submits a new-group request as form fields. The reply is parsed only as a generic Entity.
     */
    @PUT("/chat_group_application")
    @FormUrlEncoded
    void application(@Field("name") String name, @Field("intro") String intro, @Field("iconUrl") String iconUrl, @Field("animeId") String animeId, BaseApiListener<Entity> listener);

    @GET("/chat_group/{id}")
    void show(@Path("id") String id, BaseApiListener<ChatGroup> listener);

    /**
     * Uses the same path template as show, with the group number where show puts the id, so both
     * calls produce URLs of the same shape.
     */
    @GET("/chat_group/{no}")
    void showByNo(@Path("no") String no, BaseApiListener<ChatGroup> listener);

    @POST("/chat_group/{id}/join")
    void join(@Path("id") String id, BaseApiListener<UserChatGroup> listener);

    /**
     * The userId goes in the query string. The reply is the affected membership record.
     */
    @POST("/chat_group/{id}/quit")
    void quit(@Path("id") String id, @Query("userId") String userId, BaseApiListener<UserChatGroup> listener);

    @GET("/chat_group/{id}/role_text")
    void getMemberRoleText(@Path("id") String id, BaseApiListener<MemberRole[]> listener);

    @GET("/chat_group/{id}/member_level_text")
    void getMemberLevelText(@Path("id") String id, BaseApiListener<MemberLevel[]> listener);

    /**
     * Status is a primitive int, so it is present in every form body, whatever the string fields
     * hold.
     */
    @FormUrlEncoded
    @PUT("/chat_group/{id}")
    void save(@Path("id") String id, @Field("iconUrl") String iconUrl, @Field("name") String name, @Field("intro") String intro, @Field("status") int status, BaseApiListener<ChatGroup> listener);

    /**
     * Paged by offset and limit. For example, offset 20 and limit 20 ask for entries 20 through
     * 39.
     */
    @GET("/chat_group/{id}/user_chat_group")
    void findMembers(@Path("id") String id, @Query("offset") int offset, @Query("limit") int limit, BaseApiListener<UserChatGroup[]> listener);

    @GET("/chat_group")
    void searchChatGroup(@Query("keyword") String keyword, @Query("offset") int offset, @Query("limit") int limit, BaseApiListener<ChatGroupsTip> listener);

    /**
     * Grants admin with PUT and userId as a query parameter. Removal below uses DELETE with the
     * userId in the path instead.
     */
    @PUT("/chat_group/{id}/admin")
    void setChatGroupAdmin(@Path("id") String id, @Query("userId") String userId, BaseApiListener<UserChatGroup> listener);

    @DELETE("/chat_group/{id}/admin/{userId}")
    void removeChatGroupAdmin(@Path("id") String id, @Path("userId") String userId, BaseApiListener<UserChatGroup> listener);

    /**
     * Paired with enablePushMessage. Neither sends a body, and both return the updated membership
     * record.
     */
    @POST("/chat_group/{id}/user_chat_group/disable_push_message")
    void disablePushMessage(@Path("id") String id, BaseApiListener<UserChatGroup> listener);

    @POST("/chat_group/{id}/user_chat_group/enable_push_message")
    void enablePushMessage(@Path("id") String id, BaseApiListener<UserChatGroup> listener);

    /**
     * Same path as getMemberLevelText but with PUT. The whole label list goes in the single data
     * field, and the stored list comes back as an array.
     */
    @FormUrlEncoded
    @PUT("/chat_group/{id}/member_level_text")
    void saveMemberLevelText(@Path("id") String id, @Field("data") String data, BaseApiListener<MemberLevel[]> listener);

    /**
     * Same path as getMemberRoleText with PUT. The labels are packed into one data string, and the
     * saved roles are returned.
     */
    @FormUrlEncoded
    @PUT("/chat_group/{id}/role_text")
    void saveMemberRoleText(@Path("id") String id, @Field("data") String data, BaseApiListener<MemberRole[]> listener);

    @POST("/chat_group/{id}/report")
    void report(@Path("id") String id, @Query("reason") String reason, BaseApiListener<Serializable> listener);

    @POST("/chat_group/{id}/invite")
    void invite(@Path("id") String chatGroupId, @Query("userId") String userId, BaseApiListener<Serializable> listener);

    /**
     * Acts on a notification id under /chat_notification, not on a group id.
     */
    @POST("/chat_notification/{id}/accept")
    void acceptNotification(@Path("id") String id, BaseApiListener<ChatNotification> listener);

    /**
     * Both ids go in the path, while the type is sent as form field t.
     */
    @FormUrlEncoded
    @PUT("/chat_group/{id}/related_object/{relatedObjectId}")
    void saveRelatedObject(@Path("id") String id, @Path("relatedObjectId") String relatedObjectId, @Field("t") int type, BaseApiListener<ChatGroup> listener);
}
