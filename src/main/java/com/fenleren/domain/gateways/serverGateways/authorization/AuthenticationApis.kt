/*
 * Describes, for Retrofit, the server endpoints for signing in and out, resetting or changing a
 * password, changing the phone number, and loading home data and the country list. Each method
 * only builds a Call whose body is wrapped in Calling, and nothing is sent until the caller
 * executes or enqueues it. The POST methods send form-encoded fields, and every reset and
 * phone-change request sends phone and calling_code together.
 */
package com.fenleren.domain.gateways.serverGateways.authorization

import com.fenleren.entities.base.Calling
import com.fenleren.entities.models.CountryModel
import com.fenleren.entities.models.HomeModel
import com.fenleren.entities.models.UserModel
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST

interface  AuthenticationApis {
    /**
     * Sends the device token and device identifier along with the credentials, and logout sends
     * the same two fields.
     */
    @FormUrlEncoded
    @POST("login")
    fun login(@Field("phone") phone:String,@Field("calling_code") code: String, @Field("password") password: String, @Field("device_token") fireBaseToken: String, @Field("device_identifier") deviceIndentifer: String): Call<Calling<UserModel>>

    @FormUrlEncoded
    @POST("forget-password")
    fun forgetPassword(@Field("phone") phone: String, @Field("calling_code") code: String): Call<Calling<Any>>

    @FormUrlEncoded
    @POST("confirm-reset-password-code")
    fun confirmResetCode(@Field("phone") phone: String, @Field("calling_code") code:String,@Field("reset_code") resetCode: String): Call<Calling<Any>>

    @FormUrlEncoded
    @POST("reset-password")
    fun changePassword(@Field("phone") phone: String, @Field("calling_code") code: String, @Field("password") password: String, @Field("password_confirmation") rePassword: String): Call<Calling<Any>>

    @FormUrlEncoded
    @POST("send-code-change-phone")
    fun sendCodeToChangePhone(@Field("phone") phone: String, @Field("calling_code") code: String): Call<Calling<Any>>

    @FormUrlEncoded
    @POST("change-phone")
    fun confirmChangePhone(@Field("phone") phone: String, @Field("calling_code") code: String, @Field("code") resetCode: String): Call<Calling<Any>>

    @FormUrlEncoded
    @POST("logout")
    fun logout(@Field("device_token") fireBaseToken: String, @Field("device_identifier") deviceIndentifer: String): Call<Calling<Any>>


    /**
     * A null oldPassword is left out of the form, because Retrofit skips null field values.
     */
    @FormUrlEncoded
    @POST("change-password")
    fun changeCurrentPassword(@Field("old_password") oldPassword: String?, @Field("password") newPassword: String, @Field("password_confirmation") reNewPassword: String): Call<Calling<Any>>


    /**
     * The last update date travels as an HTTP header rather than as a query parameter.
     */
    @GET("home")
    fun getHomeData(@Header("lastUpdateDate") lastUpdateDate: String): Call<Calling<HomeModel>>


    @GET("get-countries")
    fun getCountries(): Call<Calling<List<CountryModel>>>

}
