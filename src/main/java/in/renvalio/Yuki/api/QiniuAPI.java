/*
 * Requests an upload token for a bucket and key; the server reply is delivered as a plain String.
 */
package in.renvalio.Yuki.api;

import retrofit.http.GET;
import retrofit.http.Query;

public interface QiniuAPI {
  @GET("/qiniu/upload_token")
  void getToken(@Query("bucket") String bucket, @Query("key") String key, BaseApiListener<String> listener);
}
