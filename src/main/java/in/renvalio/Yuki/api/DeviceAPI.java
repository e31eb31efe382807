/*
 * Registers the current device with the server and uploads a description of its hardware and
 * build. Both save overloads PUT to the same path, and their replies are parsed as Void.
 */
package in.renvalio.Yuki.api;

import in.renvalio.Yuki.data.DeviceSpecification;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;
import retrofit.http.PUT;

public interface DeviceAPI {
    /**
     * Sends no body. The overload below adds the push client id as a form field.
     */
    @PUT("/device/")
    void save(BaseApiListener<Void> listener);

    // 通知服务器当前 Device 的 getuiClientId
    @PUT("/device/")
    @FormUrlEncoded
    void save(@Field("getuiClientId") String id, BaseApiListener<Void> listener);

    /**
     * Form POST in which each argument is sent under the upper-case key written in its annotation.
     * Every field is a String, so numeric values such as TIME or VERSION_SDK_INT must be converted
     * to text by the caller. The reply is parsed as DeviceSpecification.
     */
    @POST("/device/device_specification/")
    @FormUrlEncoded
    void specificate(@Field("BOARD") String BOARD,
                     @Field("BOOTLOADER") String BOOTLOADER,
                     @Field("BRAND") String BRAND,
                     @Field("CPU_ABI") String CPU_ABI,
                     @Field("CPU_ABI2") String CPU_ABI2,
                     @Field("DEVICE") String DEVICE,
                     @Field("DISPLAY") String DISPLAY,
                     @Field("FINGERPRINT") String FINGERPRINT,
                     @Field("HARDWARE") String HARDWARE,
                     @Field("HOST") String HOST,
                     @Field("ID") String ID,
                     @Field("MANUFACTURER") String MANUFACTURER,
                     @Field("MODEL") String MODEL,
                     @Field("PRODUCT") String PRODUCT,
                     @Field("SERIAL") String SERIAL,
                     @Field("TAGS") String TAGS,
                     @Field("TIME") String TIME,
                     @Field("TYPE") String TYPE,
                     @Field("USER") String USER,
                     @Field("VERSION_CODENAME") String VERSION_CODENAME,
                     @Field("VERSION_INCREMENTAL") String VERSION_INCREMENTAL,
                     @Field("VERSION_RELEASE") String VERSION_RELEASE,
                     @Field("VERSION_SDK") String VERSION_SDK,
                     @Field("VERSION_SDK_INT") String VERSION_SDK_INT,
                     BaseApiListener<DeviceSpecification> l);
}
