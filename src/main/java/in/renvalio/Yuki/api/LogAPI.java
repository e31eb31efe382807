/*
 * Sends tracking and debug-log records to the server as form-encoded PUT requests whose replies
 * are only acknowledged through a Serializable listener. The DOWNLOAD_TYPE constants are the
 * values for the type field of the download event.
 */
package in.renvalio.Yuki.api;

import java.io.Serializable;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.PUT;

public interface LogAPI {
    int DOWNLOAD_TYPE_START = 1;
    int DOWNLOAD_TYPE_SUCCESS = 2;
    int DOWNLOAD_TYPE_FAIL = 3;

  /**
   * Each download event carries the video id, one DOWNLOAD_TYPE value, an error code and the file
   * path as separate form fields.
   */
  @FormUrlEncoded
  @PUT("/event_track/download/")
  void logDownloadEvent(
          @Field("videoId") String videoId,
          @Field("type") int type,
          @Field("errorType") int errorType,
          @Field("filePath") String filePath,
          BaseApiListener<Serializable> listener
  );

  @FormUrlEncoded
  @PUT("/event_track/")
  void trackEvent(
          @Field("key") String key,
          @Field("message") String message,
          BaseApiListener<Serializable> listener
  );

  /**
   * The success flag is sent as a form field in its text form, true or false.
   */
  @FormUrlEncoded
  @PUT("/debug_log")
  void trackLogDump(
          @Field("success") boolean success,
          @Field("bucket") String bucket,
          @Field("key") String key,
          BaseApiListener<Serializable> listener
  );

  /**
   * The caller serializes the recommendation data to a JSON string before passing it; it is sent
   * as a single data field.
   */
  @FormUrlEncoded
  @PUT("/event_track/ep/recommended")
  void trackEpRecommended(
          @Field("data") String dataJson,
          BaseApiListener<Serializable> listener
  );
}
