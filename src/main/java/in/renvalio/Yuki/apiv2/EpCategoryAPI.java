/*
 * Retrofit interface for the ep_category endpoints: the category list, one category's banners, and
 * its toggle_recommend items capped by a limit query. Each method returns void, so Retrofit runs
 * the request asynchronously and passes the parsed result to the listener. epCategoryId is
 * substituted into the URL path.
 */
package in.renvalio.Yuki.apiv2;

import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.data.FeatureBannersTip;
import in.renvalio.Yuki.data.ep.EpCategoriesTip;
import in.renvalio.Yuki.data.ep.EpsTip;

import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

public interface EpCategoryAPI {
    @GET("/ep_category")
    public void loadEpCategories(BaseApiListener<EpCategoriesTip> listener);

    @GET("/ep_category/{epCategoryId}/banner")
    public void loadEpCategoryBanners(@Path("epCategoryId") String epCategoryId,
                                      BaseApiListener<FeatureBannersTip> listener);

    @GET("/ep_category/{epCategoryId}/toggle_recommend")
    public void refreshEpCategory(@Path("epCategoryId") String epCategoryId,
                                  @Query("limit") int limit,
                                  BaseApiListener<EpsTip> listener);
}
