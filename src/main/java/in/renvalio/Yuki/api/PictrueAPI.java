/*
 * Declares the picture endpoints: listing, loading, posting, deleting, voting, replying, tagging
 * and reporting pictures. Each method is asynchronous and delivers the parsed body to its
 * listener. The constants are values meant for the sort, syncTo and relatedObjectType arguments of
 * methods in this interface. Several list calls fix a statuses filter in the URL and append their
 * @Query arguments after it.
 */
package in.renvalio.Yuki.api;

import in.renvalio.Yuki.data.AppConfig;
import in.renvalio.Yuki.data.Board;
import in.renvalio.Yuki.data.Picture;
import in.renvalio.Yuki.data.PictureReply;
import in.renvalio.Yuki.data.Tag;
import in.renvalio.Yuki.data.Vote;

import java.io.Serializable;

import retrofit.http.DELETE;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

public interface PictrueAPI {
    /**
     * A compound sort with two keys; the comma and spaces are URL-encoded when sent.
     */
    String SORT_PIC_DEFAULT = "lastCommentedTime DESC, insertedTime DESC";
    String TAG_SORT = "hot DESC";
    String SYNC_TO_TIMELINE = "timeline";
    String VOTE_LIST_SORT = "insertedTime DESC";
    /**
     * Being an interface field it is a constant, available as the relatedObjectType argument of
     * searchTag.
     */
    int    relatedObjectType = 0;

    @DELETE("/picture/{pictureId}")
    void delete(@Path("pictureId") String pictureId,
                BaseApiListener<Picture> listener);

    @GET("/picture/{pictureId}/board")
    void findBoardsWithPic(@Path("pictureId") String pictureId, @Query("offset") int offset, @Query("limit") int limit, BaseApiListener<Board[]> listener);

    /**
     * Pass TAG_SORT as sort to get the hot DESC ordering.
     */
    @GET("/picture_tag/popular")
    void findPopularPicTag(@Query("sort")String sort,
                @Query("limit")int limit,
                @Query("offset")int offset,
                BaseApiListener<Tag[]> listener);

    /**
     * Arguments are appended in parameter order after the fixed statuses filter: offset, limit,
     * then sort.
     */
    @GET("/picture/{pictureId}/reply?statuses=0,1")
    void findReplys(@Path("pictureId")String pictureId,
                @Query("offset")int offset,
                @Query("limit")int limit,
                @Query("sort")String sort,
                BaseApiListener<PictureReply[]> listener);

    /**
     * VOTE_LIST_SORT fits the sort argument here.
     */
    @GET("/picture/{pictureId}/vote")
    void findVoteList(@Path("pictureId")String pictureId,
                      @Query("sort")String sort,
                      @Query("limit")int limit,
                      @Query("offset") int offset,
                      BaseApiListener<Vote[]> listener);

    @GET("/config?fields=picture_post_not_null_option")
    void getPicturePostNotNullConfig(BaseApiListener<AppConfig> listener);

    /**
     * Every filter is optional: Retrofit omits any null query value, so passing only a sort with
     * offset 0 and limit 20 requests /picture?statuses=1,2,4&sort=...&offset=0&limit=20.
     */
    @GET("/picture?statuses=1,2,4")
    void findPictures(@Query("sort") String sort,
                      @Query("tagIds") String tagIds,
                      @Query("userId") String userId,
                      @Query("animeId") String animeId,
                      @Query("keyword") String keyword,
                      @Query("offset") int offset,
                      @Query("limit") int limit,
                      @Query("lastCommentedTime") String lastCommentedTime,
                      BaseApiListener<Picture[]> listener);

    @GET("/anime/{animeId}/picture?statuses=1,2,4")
    void findPicturesByAnimeId(@Path("animeId") String animeId,
                               @Query("sort") String sort,
                               @Query("offset") int offset,
                               @Query("limit") int limit,
                               BaseApiListener<Picture[]> listener);

    /**
     * Despite the name, this posts a reply to a picture; relatedReplyId names the reply being
     * answered and is omitted from the form when null.
     */
    @FormUrlEncoded
    @PUT("/picture/{pictureId}/reply")
    void postTopicReply(@Path("pictureId") String pictureId,
                        @Field("content") String content,
                        @Field("source") String source,
                        @Field("relatedReplyId") String relatedReplyId,
                        BaseApiListener<PictureReply> listener);

    /**
     * The intro argument is sent as the content field and url as imageUrl; pass SYNC_TO_TIMELINE
     * as syncTo to use that value.
     */
    @FormUrlEncoded
    @PUT("/picture")
    void save(@Field("tags") String tags,
              @Field("content") String intro,
              @Field("imageUrl") String url,
              @Field("width") int width,
              @Field("height") int height,
              @Field("syncTo") String syncTo,
              @Field("boardId") String boardId,
              @Field("pictureEventId") String pictureEventId,
              BaseApiListener<Picture> listener);

    /**
     * Searches tag names, with the object type sent as a query so the same endpoint can serve
     * other types.
     */
    @GET("/tag_name/search_suggestion")
    void searchTag(@Query("keyword") String keyword,
                   @Query("relatedObjectType")int relatedObjectType,
                   BaseApiListener<Tag[]> listener);

    /**
     * The tag id is filled into the /tag path rather than a picture path.
     */
    @GET("/tag/{pictureTagId}")
    void loadTag(@Path("pictureTagId") String tagId,
                 BaseApiListener<Tag> listener);

    /**
     * Voting is a PUT and unvoting a POST to a separate path, so the two are not symmetric HTTP
     * methods.
     */
    @PUT("/picture/{pictureId}/vote")
    void vote(@Path("pictureId") String imageId,
              BaseApiListener<Serializable> listener);

    @POST("/picture/{pictureId}/unvote")
    void unvote(@Path("pictureId") String imageId,
                BaseApiListener<Serializable> listener);

    @GET("/picture/{pictureId}")
    void load(@Path("pictureId") String pictureId,
              BaseApiListener<Picture> listener);

    @POST("/picture/{pictureId}/report")
    void report(
            @Path("pictureId") String pictureId,
            BaseApiListener<Serializable> listener
    );

}
