/*
 * Declares the album endpoints for Retrofit, paged by limit then offset. The anime and ep variants
 * of each call share a path. They differ in the fixed itemTypes query or in the type the JSON is
 * converted into, so picking the wrong method of a pair parses the reply into the other type.
 */
package in.renvalio.Yuki.api;

import in.renvalio.Yuki.data.AnimeAlbum;
import in.renvalio.Yuki.data.AnimeItem;
import in.renvalio.Yuki.data.EpAlbum;
import in.renvalio.Yuki.data.EpItem;

import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

public interface AlbumAPI {
    // 加载专辑
    @GET("/album?itemTypes=0&itemCount=3&sort=rank")
    void findAllAlbums(
            @Query("limit") int limit,
            @Query("offset") int offset,
            BaseApiListener<AnimeAlbum[]> listener
    );
    // 加载专辑
    @GET("/album?itemTypes=1&itemCount=4&sort=rank")
    void findAllEpAlbums(
            @Query("limit") int limit,
            @Query("offset") int offset,
            BaseApiListener<EpAlbum[]> listener
    );

    /**
     * The fixed itemCount here is 20, against 3 in findAllAlbums and 4 in findAllEpAlbums.
     */
    @GET("/album/recommended?itemTypes=0&itemCount=20")
    void findRecommended(
            @Query("limit") int limit,
            @Query("offset") int offset,
            BaseApiListener<AnimeAlbum[]> listener
    );

    /**
     * Uses the same URL as loadEpAlbumById; only the type the reply is converted into differs.
     */
    @GET("/album/{albumId}")
    void loadAlbumById(
            @Path("albumId") String albumId,
            BaseApiListener<AnimeAlbum> albumListener
    );

    /**
     * Sends types as a filter query, and passing null leaves it out.
     */
    @GET("/album/{albumId}/item")
    void loadAlbumItemById(
            @Path("albumId") String albumId,
            @Query("types") String types,
            @Query("limit") int limit,
            @Query("offset") int offset,
            BaseApiListener<AnimeItem[]> listener
    );

    /**
     * Uses the same URL as loadAlbumById but converts the reply into an EpAlbum.
     */
    @GET("/album/{albumId}")
    void loadEpAlbumById(
            @Path("albumId") String albumId,
            BaseApiListener<EpAlbum> albumListener
    );

    /**
     * Uses the same path as loadAlbumItemById, with each element converted into an EpItem.
     */
    @GET("/album/{albumId}/item")
    void loadEpAlbumItemById(
            @Path("albumId") String albumId,
            @Query("types") String types,
            @Query("limit") int limit,
            @Query("offset") int offset,
            BaseApiListener<EpItem[]> listener
    );
}
