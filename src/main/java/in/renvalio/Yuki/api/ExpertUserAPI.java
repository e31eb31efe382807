/*
 * Pages through expert users by offset and limit, either as a full list or only the ones not yet
 * followed.
 */
package in.renvalio.Yuki.api;

import in.renvalio.Yuki.data.ExpertUser;

import retrofit.http.GET;
import retrofit.http.Query;

public interface ExpertUserAPI {
    @GET("/expert_user")
    void get(@Query("offset") int offset,@Query("limit") int limit, BaseApiListener<ExpertUser[]> l);

    @GET("/expert_user/unfollowed")
    void getUnfollowed(@Query("offset") int offset,@Query("limit") int limit, BaseApiListener<ExpertUser[]> l);
}
