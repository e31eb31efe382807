/*
 * Loads goods categories, category contents, recommendations, single goods and albums, and sends
 * two fire-and-forget reports. The reports are a recommendation view and a reason text, and their
 * BaseApiListener<Void> means no body is read.
 */
package in.renvalio.Yuki.api;

import in.renvalio.Yuki.GoodsRecommandTip;
import in.renvalio.Yuki.data.Goods;
import in.renvalio.Yuki.data.GoodsAlbum;
import in.renvalio.Yuki.data.ProductCategory;
import in.renvalio.Yuki.data.ProductCategoryTip;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

public interface ProductAPI {
  @GET("/goods_category")
  void loadCategory(BaseApiListener<ProductCategoryTip> listener);

  /**
   * The offset comes before the path id in the argument list, so callers must keep that order.
   */
  @GET("/goods_category/{id}")
  void loadCategoryGoods(@Query("offset") int offset, @Path("id") String id, BaseApiListener<ProductCategory> listener);

  @GET("/goods/recommend")
  void loadGoodsRecommend(@Query("offset") int offset, BaseApiListener<GoodsRecommandTip> listener);

  @GET("/goods/{goodsId}")
  void loadGoods(@Path("goodsId") String goodsId, BaseApiListener<Goods> listener);

  @GET("/goods_album/{goodsAlbumId}")
  void loadGoodsAlbum(@Path("goodsAlbumId") String goodsAlbumId, BaseApiListener<GoodsAlbum> listener);

  /**
   * The recommendation item id is sent as a query value.
   */
  @GET("/goods/view_recommend")
  void viewRecommand(@Query("goodsRecommendItemId") String id, BaseApiListener<Void> listener);

  /**
   * The content is posted as a form field.
   */
  @POST("/goods/reason")
  @FormUrlEncoded
  void updateQueryResult(@Field("content") String content, BaseApiListener<Void> listener);
}
