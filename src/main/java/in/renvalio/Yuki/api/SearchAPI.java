/*
 * Fetches search suggestions for a keyword as an array of strings.
 */
package in.renvalio.Yuki.api;

import retrofit.http.GET;
import retrofit.http.Query;

public interface SearchAPI {
  @GET("/anime/search_suggestion")
  void searchSuggest(@Query("keyword") String keyword, BaseApiListener<String[]> listener);
}
