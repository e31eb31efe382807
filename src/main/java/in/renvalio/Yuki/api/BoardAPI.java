/*
 * Declares the board and board item endpoints for Retrofit. A board is created with a form PUT on
 * /board/ and edited with a form PUT on /board/{boardId}, both sending imageUrl, intro and name.
 * Three lookups share GET /board/ and differ only in the extra query they add: none, userId or
 * keyword. Items are added and removed by itemId plus an int type, and add also sends content.
 */
package in.renvalio.Yuki.api;

import in.renvalio.Yuki.data.Board;
import in.renvalio.Yuki.data.BoardItem;

import java.io.Serializable;

import retrofit.http.DELETE;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

public interface BoardAPI {
    @GET("/board/")
    void findBoard(
            @Query("limit") int limit,
            @Query("offset") int offset,
            BaseApiListener<Board[]> listener
    );

    @FormUrlEncoded
    @PUT("/board/")
    void save(
            @Field("imageUrl") String image,
            @Field("intro") String intro,
            @Field("name") String name,
            BaseApiListener<Board> listener
    );

    @GET("/board/{id}")
    void load(
            @Path("id") String boardId,
            BaseApiListener<Board> listener
    );

    @FormUrlEncoded
    @PUT("/board/{boardId}")
    void update(
            @Path("boardId") String id,
            @Field("imageUrl") String image,
            @Field("intro") String intro,
            @Field("name") String name,
            BaseApiListener<Board> listener
    );

    /**
     * The delete reply is converted into a Board, not the Serializable used by follow and
     * unfollow.
     */
    @DELETE("/board/{id}")
    void delete(
            @Path("id") String boardId,
            BaseApiListener<Board> listener
    );

    @POST("/board/{boardId}/follow")
    void follow(
            @Path("boardId") String id,
            BaseApiListener<Serializable> listener
    );

    @POST("/board/{boardId}/unfollow")
    void unfollow(
            @Path("boardId") String id,
            BaseApiListener<Serializable> listener
    );

    @GET("/board/")
    void findBoardsByUser(
            @Query("userId") String userId,
            @Query("limit") int limit,
            @Query("offset") int offset,
            BaseApiListener<Board[]> listener
    );

    @GET("/board/popular")
    void findPopularBoard(
            @Query("limit") int limit,
            @Query("offset") int offset,
            BaseApiListener<Board[]> listener
    );

    /**
     * types filters the items, and a null types is left out of the query.
     */
    @GET("/board/{boardId}/board_item")
    void findPicListByBoardId(
            @Path("boardId") String boardId,
            @Query("limit") int limit,
            @Query("offset") int offset,
            @Query("types") String types,
            BaseApiListener<BoardItem[]> listener
    );

    @GET("/board/")
    void findBoardsByKeyword(
            @Query("keyword") String keyword,
            @Query("limit") int limit,
            @Query("offset") int offset,
            BaseApiListener<Board[]> listener
    );

    /**
     * type is a primitive int and is always sent, while a null content is dropped from the form
     * body.
     */
    @FormUrlEncoded
    @POST("/board/{boardId}/add")
    void addItem(
            @Path("boardId") String id,
            @Field("itemId") String itemId,
            @Field("type") int type,
            @Field("content") String content,
            BaseApiListener<Serializable> listener
    );

    /**
     * Takes the same itemId and type pair as addItem, without content.
     */
    @FormUrlEncoded
    @POST("/board/{boardId}/remove")
    void removeItem(
            @Path("boardId") String id,
            @Field("itemId") String itemId,
            @Field("type") int type,
            BaseApiListener<Serializable> listener
    );

    /**
     * Sent as a POST although it carries only path and query values; limit and offset go in the
     * URL.
     */
    @POST("/user/{userId}/board/followed")
    void findFollowedUserBoards(
            @Path("userId") String userId,
            @Query("limit") int limit,
            @Query("offset") int offset,
            BaseApiListener<Board[]> listener
    );
}
