/*
 * Declares the channel episode endpoints for Retrofit. Two calls return a list of channels in one
 * reply, and the recommended one passes epLimit to the server. Four calls page through one
 * channel's episodes by offset then limit, and differ only in the path suffix: plain, hot, normal
 * recommended or selected recommended.
 */
package in.renvalio.Yuki.api;

import in.renvalio.Yuki.data.Channel;
import in.renvalio.Yuki.data.Ep;

import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * 番剧站点
 */
public interface ChannelAPI {
    @GET("/channel/ep")
    void findAllChannels(
            BaseApiListener<Channel[]> listener
    );

    /**
     * epLimit is the only parameter and, as a primitive, is always sent, zero included.
     */
    @GET("/channel/recommended_ep")
    void findAllRecommendedChannels(
            @Query("epLimit") int epLimit,
            BaseApiListener<Channel[]> listener
    );

    @GET("/channel/{channelId}/ep/")
    void findEpByChannelId(
            @Path("channelId") String channelId,
            @Query("offset") int offset,
            @Query("limit") int limit,
            BaseApiListener<Ep[]> listener
    );

    @GET("/channel/{channelId}/ep/hot/")
    void findHotEpByChannelId(
            @Path("channelId") String channelId,
            @Query("offset") int offset,
            @Query("limit") int limit,
            BaseApiListener<Ep[]> listener
    );

    @GET("/channel/{channelId}/ep/normal_recommended/")
    void findNormalRecommendedEpByChannelId(
            @Path("channelId") String channelId,
            @Query("offset") int offset,
            @Query("limit") int limit,
            BaseApiListener<Ep[]> listener
    );

    @GET("/channel/{channelId}/ep/selected_recommended/")
    void findSelectedRecommendedEpByChannelId(
            @Path("channelId") String channelId,
            @Query("offset") int offset,
            @Query("limit") int limit,
            BaseApiListener<Ep[]> listener
    );

}
