/*
 * checkSpam sends a userId to the stranger-chat-enabled path and receives a ChatOpportunity.
 * countVisit POSTs with no parameters and yields an Entity.
 */
package in.renvalio.Yuki.api;

import in.renvalio.Yuki.data.Entity;
import in.renvalio.Yuki.data.chat.ChatOpportunity;

import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * 匿名聊天API
 */
public interface ChatAPI {
    @GET("/user/stranger_chat_enabled")
    void checkSpam(
            @Query("userId") String userId,
            BaseApiListener<ChatOpportunity> listener
    );

    @POST("/counter/count_chat_unique_visit")
    void countVisit(
            BaseApiListener<Entity> listener
    );
}
