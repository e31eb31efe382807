/*
 * Retrofit interface for video playback and download. It records watches, loads play and download
 * info for a section and quality, lists downloadable videos, reports watch statistics and play
 * logs, and parses a video URL. The play and download lookups take one shared parameter set, and
 * both parse into VideoPlayInfo.
 */
package in.renvalio.Yuki.api;

import in.renvalio.Yuki.data.Anime;
import in.renvalio.Yuki.data.PlayerReport;
import in.renvalio.Yuki.data.Video;
import in.renvalio.Yuki.data.VideoParse;
import in.renvalio.Yuki.data.VideoPlayInfo;

import java.io.Serializable;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

public interface VideoAPI {
    /**
     * The trailing slash is part of the path and is sent exactly as written.
     */
    @POST("/video/{videoId}/watch/")
    void watchVideo(@Path("videoId") String videoId,
                    BaseApiListener<Anime> listener);

    /**
     * sectionNumber, quality and deviceType go in the query string; loadVideoDownloadInfo sends
     * the same three values to download_info.
     */
    @GET("/video/{videoId}/play_info/")
    void loadVideoPlayInfo(@Path("videoId") String videoId,
                           @Query("sectionNumber") int sectionNumber,
                           @Query("quality") int quality,
                           @Query("deviceType") String deviceType,
                           BaseApiListener<VideoPlayInfo> listener);

    @GET("/video/{videoId}/download_info")
    void loadVideoDownloadInfo(
            @Path("videoId") String videoId,
            @Query("sectionNumber") int sectionNumber,
            @Query("quality") int quality,
            @Query("deviceType") String deviceType,
            BaseApiListener<VideoPlayInfo> listener);

    @GET("/anime/{animeId}/video/downloadable")
    void findVideoDownloadableInfosByAnime(
            @Path("animeId") String animeId,
            @Query("deviceType") String deviceType,
            BaseApiListener<Video[]> listener);

    @GET("/anime/{animeId}/ep/{epId}/video/downloadable")
    void findVideoDownloadableInfos(
            @Path("animeId") String animeId,
            @Path("epId") String epId,
            @Query("deviceType") String deviceType,
            BaseApiListener<Video[]> listener);


    /**
     * This overload of findVideoDownloadableInfos fixes deviceType in the path and parses a single
     * VideoPlayInfo instead of a Video array, so its result type differs from the other overload.
     */
    @GET("/video/{videoId}/download_info?deviceType=1003")
    void findVideoDownloadableInfos(@Path("videoId") String videoId,
                                          BaseApiListener<VideoPlayInfo> listener);

    /**
     * totalDuration and watchDuration are form fields, so the call builds a urlencoded POST body
     * rather than a query string.
     */
    @FormUrlEncoded
    @POST("/video/{videoId}/watch_stat")
    void videoWatchStat(@Path("videoId") String videoId,
                        @Field("totalDuration") long duration,
                        @Field("watchDuration") long watchDuration,
                        BaseApiListener<Serializable> listener);

    /**
     * deviceType is an int here but a String in the play and download lookups.
     */
    @FormUrlEncoded
    @POST("/video/parse")
    void parseVideo(@Field("url") String url,
                    @Field("deviceType") int deviceType,
                    BaseApiListener<VideoParse> listener);

    @FormUrlEncoded
    @PUT("/event_track/play/")
    void eventTrackPlayLog(
            @Field("videoId") String videoId,
            @Field("data") String data,
            BaseApiListener<PlayerReport> listener);
}
