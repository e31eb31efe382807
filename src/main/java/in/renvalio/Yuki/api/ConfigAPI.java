/*
 * Declares Retrofit reads of remote app settings. Nearly every call hits /config and picks one or
 * more settings through the fields query, and each response is parsed into its own type. Results
 * arrive asynchronously through the listener passed last. The string constants are field names for
 * the two methods that take the field as an argument.
 */
package in.renvalio.Yuki.api;

import in.renvalio.Yuki.data.ADSettingConfig;
import in.renvalio.Yuki.data.AppConfig;
import in.renvalio.Yuki.data.AppIconConfig;
import in.renvalio.Yuki.data.Config;
import in.renvalio.Yuki.data.CustomEntrance;
import in.renvalio.Yuki.data.FeatureBanner;
import in.renvalio.Yuki.data.GamePromotionSloganConfig;
import in.renvalio.Yuki.data.GroupForbiddenConfig;
import in.renvalio.Yuki.data.HomeGameCenterConfig;
import in.renvalio.Yuki.data.HomeTabBottomBannerConfig;
import in.renvalio.Yuki.data.HotFixConfig;
import in.renvalio.Yuki.data.PicForbiddenConfig;
import in.renvalio.Yuki.data.PlayNPSConfig;
import in.renvalio.Yuki.data.PromptedApp;
import in.renvalio.Yuki.data.SettingCustomEntrances;
import in.renvalio.Yuki.data.ShopRedirectConfig;
import in.renvalio.Yuki.data.SplashConfig;
import in.renvalio.Yuki.data.UnreadActivity;

import retrofit.http.GET;
import retrofit.http.Query;

public interface ConfigAPI {
    /**
     * These are values for the field argument of loadTopFeature or loadCustomEntrance. Each
     * becomes the fields query; for example, TIMELINE yields /config?fields=timeline_banner.
     */
    String FEATURE = "featured_banner";
    String CUSTOME_ENTRANCE = "custom_entrances";
    String GAME_FEATURE = "game_banner";
    String TIMELINE = "timeline_banner";
    String RECOMMEND = "recommend_banner";
    String PERIPHERY = "periphery_banner";

    /**
     * Here and in the other fixed calls, the fields value is part of the path template, so callers
     * cannot change it.
     */
    @GET("/config?fields=home_game_center_disable")
    void loadHomeGameCenter(BaseApiListener<HomeGameCenterConfig> l);

    @GET("/config?fields=promotion_entrance")
    void loadPromptedEntrance(BaseApiListener<AppConfig> l);

    @GET("/config?fields=cyberspace_promotion_entrance")
    void loadCyberspacePromptedEntrance(BaseApiListener<AppConfig> l);

    @GET("/config?fields=isPicForbidden")
    void loadPicForbiddenConfig(BaseApiListener<PicForbiddenConfig> l);

    @GET("/config?fields=isGroupForbidden")
    void loadGroupForbiddenConfig(BaseApiListener<GroupForbiddenConfig> l);

    @GET("/config?fields=player_tips")
    void loadPlayerTips(BaseApiListener<AppConfig> l);

    /**
     * The fields value comes from the caller, so one method serves any entrance key, such as
     * CUSTOME_ENTRANCE. The reply is parsed as CustomEntrance whatever key is sent.
     */
    @GET("/config")
    void loadCustomEntrance(@Query("fields") String field,BaseApiListener<CustomEntrance> l);

    @GET("/config?fields=launch_splashes")
    void loadSplashConfig(BaseApiListener<SplashConfig> l);

    @GET("/config?fields=setting_custom_entrances")
    void loadSettingEntrance(BaseApiListener<SettingCustomEntrances> l);

    @GET("/config?fields=app_icon")
    void loadAppIcon(BaseApiListener<AppIconConfig> l);

    /**
     * Same endpoint as loadCustomEntrance, but the reply is parsed as FeatureBanner. Pass one of
     * the banner constants above.
     */
    @GET("/config")
    void loadTopFeature(@Query("fields") String field, BaseApiListener<FeatureBanner> l);

    @GET("/config?fields=hotfix_list")
    void loadHotFix(BaseApiListener<HotFixConfig> l);

    @GET("/config?fields=shop_redirect")
    void loadShopRedirectConfig(BaseApiListener<ShopRedirectConfig> l);

    /**
     * Requests three settings at once as a comma-separated list, answered together in one
     * PlayNPSConfig.
     */
    @GET("/config?fields=play_NPS_URL,play_NPS_version,play_NPS_enable")
    void loadPlayNps(BaseApiListener<PlayNPSConfig> listener);

    @GET("/config?fields=ad_setting")
    void loadAdSettingConfig(BaseApiListener<ADSettingConfig> listener);

    @GET("/config?fields=ijk_player_switch")
    void loadIJKSwitch(BaseApiListener<Config> listener);

    @GET("/config?fields=game_promotion_slogan")
    void loadGamePromotionSlogan(BaseApiListener<GamePromotionSloganConfig> listener);

    @GET("/config?fields=home_tab_bottom_banner")
    void loadHomeTabBottomBanner(BaseApiListener<HomeTabBottomBannerConfig> listener);

    /**
     * Not a /config read: this returns unread activity counts. The types filter is one string, and
     * limit and offset are primitive ints, so they are present in every request.
     */
    @GET("/activity/unread_count")
    void getUnreadActivity(@Query("limit") int limit, @Query("types") String type, @Query("offset") int offset, BaseApiListener<UnreadActivity> l);

    @GET("/config?fields=promoted_apps")
    void loadPromptedApp(BaseApiListener<PromptedApp> l);
}
