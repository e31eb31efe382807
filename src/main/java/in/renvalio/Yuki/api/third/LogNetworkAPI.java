/*
 * Retrofit interface that sends an error report as a form-encoded PUT with an integer type and
 * info text, handing the reply to the listener asynchronously.
 */
package in.renvalio.Yuki.api.third;

import in.renvalio.Yuki.api.BaseApiListener;

import java.io.Serializable;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.PUT;

public interface LogNetworkAPI {
    @FormUrlEncoded
    @PUT("/access_error_log")
    public void logError(@Field("type") int type,
                         @Field("info") String info,
                         BaseApiListener<Serializable> listener);
}
