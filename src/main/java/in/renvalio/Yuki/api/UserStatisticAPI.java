/*
 * Retrofit endpoint that loads a UserStatistic for the given user id and hands it asynchronously
 * to the listener.
 */
package in.renvalio.Yuki.api;

import in.renvalio.Yuki.data.UserStatistic;

import retrofit.http.GET;
import retrofit.http.Path;

public interface UserStatisticAPI {
    @GET("/user/{userId}/user_statistics")
    void loadUserStatistics(@Path("userId") String userId,
                            BaseApiListener<UserStatistic> listener);
}
