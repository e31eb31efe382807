/*
 * Submits a user report: the caller picks a TARGET_TYPE_ and a REPORT_TYPE_ constant and sends
 * them as form fields, together with the target id and a free-text reason.
 */
package in.renvalio.Yuki.api;

import java.io.Serializable;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.PUT;

public interface UserReportAPI {
    /**
     * These codes skip values, so they cannot be used as array indices; each one is sent unchanged
     * as the targetType field.
     */
    int TARGET_TYPE_PICTURE = 1;
    int TARGET_TYPE_COMMENT = 2;
    int TARGET_TYPE_DANMUKU = 3;
    int TARGET_TYPE_AUDIO = 7;
    int TARGET_TYPE_REPLY = 6;
    int TARGET_TYPE_TOPIC = 10;
    int TARGET_TYPE_EP = 12;
    int TARGET_TYPE_POST = 13;
    int TARGET_TYPE_ACTIVITY = 14;
    int TARGET_TYPE_UNKNOWN = -1;

    int REPORT_TYPE_PORN = 1;
    int REPORT_TYPE_BLOODY = 2;
    int REPORT_TYPE_DIRTY = 3;
    int REPORT_TYPE_AD = 4;
    int REPORT_TYPE_OTHER = 5;
    int REPORT_TYPE_INSULT = 6;
    int REPORT_TYPE_SPOILER = 7;
    int REPORT_TYPE_BORING = 8;

    @FormUrlEncoded
    @PUT("/user_report")
    void report(
            @Field("targetId") String targetId,
            @Field("targetType") int targetType,
            @Field("type") int type,
            @Field("reason") String reason,
            BaseApiListener<Serializable> listener);
}
