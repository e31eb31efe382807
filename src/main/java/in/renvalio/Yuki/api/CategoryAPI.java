/*
 * Fetches one page of categories, passing offset first, then limit.
 */
package in.renvalio.Yuki.api;

import in.renvalio.Yuki.data.Category;

import retrofit.http.GET;
import retrofit.http.Query;

public interface CategoryAPI {
    @GET("/category")
    void findAllCategories(
            @Query("offset") int offset,
            @Query("limit") int limit,
            BaseApiListener<Category[]> listener
    );
}
