/*
 * Votes on, unvotes and deletes a reply by id, with only an acknowledgement returned.
 */
package in.renvalio.Yuki.api;

import java.io.Serializable;

import retrofit.http.DELETE;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;

public interface ReplyAPI {
  @PUT("/reply/{replyId}/vote")
  void vote(@Path("replyId") String replyId, BaseApiListener<Serializable> listener);

  @POST("/reply/{replyId}/unvote")
  void unvote(@Path("replyId") String replyId, BaseApiListener<Serializable> listener);

  @DELETE("/reply/{replyId}")
  void delete(@Path("replyId") String replyId, BaseApiListener<Serializable> listener);
}
