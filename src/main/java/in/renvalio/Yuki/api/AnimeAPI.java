/*
 * Declares the anime, episode, timetable and watch-state endpoints for Retrofit. Each call runs
 * asynchronously and hands the converted reply to its BaseApiListener. Some methods take paging as
 * offset then limit and others as limit then offset, so each positional int must be checked
 * against its own signature. Some lists arrive as bare arrays and others as EpsTip or AnimesTip,
 * so the listener's type argument must match the method used.
 */
package in.renvalio.Yuki.api;

import in.renvalio.Yuki.data.Anime;
import in.renvalio.Yuki.data.Ep;
import in.renvalio.Yuki.data.OnairAnime;
import in.renvalio.Yuki.data.Timetable;
import in.renvalio.Yuki.data.UserAnime;
import in.renvalio.Yuki.data.ep.EpsTip;
import in.renvalio.Yuki.data.search.AnimesTip;

import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

public interface AnimeAPI {
    @GET("/anime/{animeId}")
    void loadAnime(
            @Path("animeId") String id,
            BaseApiListener<Anime> listener
    );

    /**
     * Takes no parameters, so the whole timetable list comes back in one reply.
     */
    @GET("/timetable")
    void findTimeTables(
            BaseApiListener<Timetable[]> listener
    );

    @GET("/onair_anime")
    void findOnairAnimes(
            @Query("offset") int offset,
            @Query("limit") int limit,
            BaseApiListener<OnairAnime[]> listener
    );

    /**
     * 根据作品ID从服务器获取对应的作品下面的番剧列表
     */
    @GET("/work/{workId}/anime")
    void findWorkAnimeList(
            @Path("workId") String workId,
            @Query("limit")  int limit,
            @Query("offset") int offset,
            BaseApiListener<Anime[]> listener
    );


    @GET("/anime/recommended")
    void loadAnimesRecommend(
            @Query("offset") int offset,
            @Query("limit") int limit,
            BaseApiListener<Anime[]> listener
    );

    /**
     * Marking an anime as watched is keyed by the anime id and returns the resulting UserAnime.
     */
    @POST("/anime/{animeId}/watch")
    void watchAnime(
            @Path("animeId") String id,
            BaseApiListener<UserAnime> listener
    );

    @GET("/user_anime/watched")
    void findUserAnimes(
            @Query("offset") int offset,
            @Query("limit") int limit,
            BaseApiListener<UserAnime[]> listener
    );

    /**
     * Although this sits under /user_anime, the path segment is the anime id.
     */
    @GET("/user_anime/{animeId}")
    void loadUserAnime(
            @Path("animeId") String animeId,
            BaseApiListener<UserAnime> listener
    );

    /**
     * Undoing the watched mark is keyed by a user-anime id, not by the anime id that watchAnime
     * takes.
     */
    @POST("/user_anime/{userAnimeId}/mark_as_unwatched")
    void unwatchAnime(
            @Path("userAnimeId") String userAnimeId,
            BaseApiListener<UserAnime> listener
    );

    /**
     * Shares its parameters and EpsTip reply with loadAnimeNonChinaRecommendedEps; only the path
     * differs.
     */
    @GET("/anime/china_recommended_ep")
    void loadAnimeChinaRecommendedEps(
            @Query("offset") int offset,
            @Query("limit") int limit,
            BaseApiListener<EpsTip> listener
    );

    @GET("/anime/non_china_recommended_ep")
    void loadAnimeNonChinaRecommendedEps(
            @Query("offset") int offset,
            @Query("limit") int limit,
            BaseApiListener<EpsTip> listener
    );

    @GET("/anime/studio_related")
    void loadAnimeStudioRelated(
            @Query("offset") int offset,
            @Query("limit") int limit,
            BaseApiListener<AnimesTip> listener
    );

    /**
     * Pages the related episodes of one anime, offset first. The reply is an EpsTip, not an array.
     */
    @GET("/anime/{animeId}/related_ep")
    void loadAnimeRelatedEps(
            @Path("animeId") String animeId,
            @Query("offset") int offset,
            @Query("limit") int limit,
            BaseApiListener<EpsTip> listener
    );

    @GET("/anime/{animeId}/ep")
    void loadAnimeEps(
            @Path("animeId") String animeId,
            @Query("offset") int offset,
            @Query("limit") int limit,
            BaseApiListener<EpsTip> listener
    );

    /**
     * epNumber is an int path segment, so anime id abc with episode 3 requests /anime/abc/ep/3.
     */
    @GET("/anime/{animeId}/ep/{epNumber}")
    void loadEp(
            @Path("animeId") String animeId,
            @Path("epNumber") int epNumber,
            BaseApiListener<Ep> listener
    );

    /**
     * Passes sortBy through as text, and a null sortBy is dropped from the query.
     */
    @GET("/category/{categoryId}/anime")
    void findAllAnimeOfCategory(
            @Path("categoryId") String categoryId,
            @Query("limit") int limit,
            @Query("offset") int offset,
            @Query("sortBy") String sortBy,
            BaseApiListener<Anime[]> listener
    );

    /**
     * Returns plain strings with no paging or input.
     */
    @GET("/anime/hot_search")
    void hotSearch(BaseApiListener<String[]> listener);

    /**
     * Has the same parameter layout as findAllAnimeOfCategory but is keyed by anime id.
     */
    @GET("/anime/{animeId}/relatedAnime")
    void findRelatedAnimesByAnimeId(
            @Path("animeId") String animeId,
            @Query("limit") int limit,
            @Query("offset") int offset,
            @Query("sortBy") String sortBy,
            BaseApiListener<Anime[]> listener
    );

    /**
     * Returns a bare Anime[]. searchAnime below queries /anime with more filters and wraps the
     * result in AnimesTip.
     */
    @GET("/anime/search")
    void searchAnimesByKeyword(
            @Query("keyword") String keyword,
            @Query("limit") int limit,
            @Query("offset") int offset,
            BaseApiListener<Anime[]> listener
    );

    /**
     * startTime and watchable are primitives, so they are always sent, zero included. Only the
     * String filters can be left out, by passing null.
     */
    @GET("/anime")
    void searchAnime(
            @Query("keyword") String keyword,
            @Query("offset") int offset,
            @Query("limit") int limit,
            @Query("sortBy") String sortBy,
            @Query("orderBy") String orderBy,
            @Query("categoryNames") String categoryNames,
            @Query("startTime") long startTime,
            @Query("watchable") int watchable,
            BaseApiListener<AnimesTip> listener
    );
}
