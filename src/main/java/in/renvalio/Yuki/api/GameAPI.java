/*
 * Declares Retrofit calls for game promotions: paging the list, loading one promotion and its
 * gifts, claiming a gift code, and two download reports. Each reply reaches the listener passed
 * last.
 */
package in.renvalio.Yuki.api;

import in.renvalio.Yuki.data.GameGiftCode;
import in.renvalio.Yuki.data.GameGifts;
import in.renvalio.Yuki.data.GamePromotion;

import java.io.Serializable;

import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

public interface GameAPI {
    @GET("/game_promotion")
    void loadGamePromotions(@Query("limit") int limit, @Query("offset") int offset, BaseApiListener<GamePromotion[]> listener);

    @GET("/game_promotion/{gamePromotionId}")
    void loadGamePromotion(@Path("gamePromotionId") String gamePromotionId, BaseApiListener<GamePromotion> listener);

    /**
     * Claims the gift named in the path with a POST, and the reply carries the resulting code.
     */
    @POST("/game_promotion/{gamePromotionId}/gift/{giftId}/get")
    void getGamePromotionGift(@Path("gamePromotionId") String gamePromotionId, @Path("giftId") String giftId, BaseApiListener<GameGiftCode> listener);

    @GET("/game_promotion/{gamePromotionId}/gift")
    void loadGamePromotionGifts(@Path("gamePromotionId") String gamePromotionId, BaseApiListener<GameGifts> listener);

    /**
     * Posts to /download. The separate logDownloaded below posts to /downloaded. Both parse their
     * replies only as Serializable.
     */
    @POST("/game_promotion/{gamePromotionId}/download")
    void countDownload(@Path("gamePromotionId") String gamePromotionId, BaseApiListener<Serializable> listener);

    @POST("/game_promotion/{gamePromotionId}/downloaded")
    void logDownloaded(@Path("gamePromotionId") String gamePromotionId, BaseApiListener<Serializable> listener);
}
