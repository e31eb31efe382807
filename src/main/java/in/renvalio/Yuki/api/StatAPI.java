/*
 * Fetches the statistics object in a single GET.
 */
package in.renvalio.Yuki.api;

import in.renvalio.Yuki.data.Stat;

import retrofit.http.GET;

public interface StatAPI {
  @GET("/stat")
  void findStat(BaseApiListener<Stat> listener);
}
