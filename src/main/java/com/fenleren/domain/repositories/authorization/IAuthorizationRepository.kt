/*
 * Declares the contract for start-up routing, login, password and phone changes, country lists and
 * home data. It mixes synchronous preference and cache access with server methods that return
 * Retrofit Call objects for the caller to run.
 */
package com.fenleren.domain.repositories.authorization

import com.fenleren.entities.base.Calling
import com.fenleren.entities.enums.EStartRoute
import com.fenleren.entities.models.CountryModel
import com.fenleren.entities.models.HomeModel
import com.fenleren.entities.models.UserModel

import retrofit2.Call

interface IAuthorizationRepository {
    fun getStartRoute(): EStartRoute
    fun saveFireBaseToken(token: String)
    fun hasWatchedLanding()
    fun getAppLanguage(): String
    suspend fun getCountries(): Call<Calling<List<CountryModel>>>
    /**
     * The cache pair lets callers reuse a country list from getCountries; cacheGetCounties can
     * return null, so callers need a fallback.
     */
    fun cacheSetCounties(value: List<CountryModel>)
    fun cacheGetCounties(): List<CountryModel>?
    suspend fun forgetPassword(phone: String,callingCode: String): Call<Calling<Any>>
    suspend fun confirmResetCode(phone: String,callingCode: String, code: String): Call<Calling<Any>>
    /**
     * The implementation uses password as both new password and confirmation.
     */
    suspend fun changePassword(phone: String, callingCode: String, password: String): Call<Calling<Any>>
    suspend fun changeCurrentPassword(oldPassword: String, newPassword: String, reNewPassword: String): Call<Calling<Any>>
    suspend fun login(phone: String, callingCode: String, password: String): Call<Calling<UserModel>>
    /**
     * In the implementation, a null argument leaves the stored state unchanged.
     */
    fun setUserLogged(value: UserModel?)
    suspend fun getServerHomeData(): Call<Calling<HomeModel>>
    fun cacheSetHome(data: HomeModel?)
    fun cacheGetHome(): HomeModel?
    fun getUserData(): UserModel?
    fun logout()
    /**
     * Yields 0 rather than null when no user is stored.
     */
    fun getCurrentUserId(): Int
    suspend fun clearTokenFromServer(): Call<Calling<Any>>
    suspend fun sendCodeToChangePhone(phone: String, callingCode: String): Call<Calling<Any>>
    suspend fun confirmChangePhone(phone: String, callingCode: String, code: String): Call<Calling<Any>>
    fun setInVisitorMode()
    fun isVisitor():Boolean
}
