/*
 * Retrofit endpoints that fetch a QiniuToken for a bucket; both overloads call the same path, and
 * the second also sends a key query parameter.
 */
package in.renvalio.Yuki.api;

import in.renvalio.Yuki.data.QiniuToken;

import retrofit.http.GET;
import retrofit.http.Query;

public interface TokenAPI {
    @GET("/token/qiniu")
    void qiniuToken(@Query("bucket") String bucket,
                    BaseApiListener<QiniuToken> listener);

    @GET("/token/qiniu")
    void qiniuToken(@Query("bucket") String bucket,
                    @Query("key") String key,
                    BaseApiListener<QiniuToken> listener);
}
