/*
 * Signs a user in with a third-party account, attaches or detaches such an account, and unbinds
 * the device from its user. Every account call posts a form and returns the resulting User. The
 * unbind call returns a Device instead.
 */
package in.renvalio.Yuki.api;

import in.renvalio.Yuki.data.Device;
import in.renvalio.Yuki.data.User;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface LoginAPI {
    /**
     * Login and binding send the same five form fields and differ only in endpoint, so changes to
     * one field list usually apply to both.
     */
    @FormUrlEncoded
    @POST("/user/login_by_third_party_account")
    void loginByThirdParty(
                           @Field(value="type") int type,
                           @Field(value="key") String key,
                           @Field(value="nickname") String nickname,
                           @Field(value="avatarUrl") String avatarUrl,
                           @Field(value="extraInfo") String extraInfo,
                           BaseApiListener<User> listener);

    @FormUrlEncoded
    @POST("/user/bind_third_party_account")
    void bindThirdParty(@Field(value="type") int type,
                        @Field(value="key") String key,
                        @Field(value="nickname") String nickname,
                        @Field(value="avatarUrl") String avatarUrl,
                        @Field(value="extraInfo") String extraInfo,
                        BaseApiListener<User> listener);

    /**
     * Only the account type is needed to detach an account.
     */
    @FormUrlEncoded
    @POST("/user/unbind_third_party_account")
    void unbindThirdParty(@Field(value="type") int type,
                          BaseApiListener<User> listener);

    /**
     * No arguments besides the listener, so nothing identifies the device or user in the request
     * itself.
     */
    @POST("/device/unbind_user")
    void unbind(BaseApiListener<Device> listener);
}
