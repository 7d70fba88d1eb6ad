/*
 * Declares the authorization operations: login, password reset and change, phone change,
 * countries, token handling, logout and local state queries. Suspend functions return a Results
 * wrapper that callers must check. The non-suspend ones return plain values, which are nullable
 * where nothing may be stored yet.
 */
package com.fenleren.domain.useCases.authorization

import com.fenleren.domain.core.casesHandler.Results
import com.fenleren.entities.enums.EStartRoute
import com.fenleren.entities.models.CountryModel
import com.fenleren.entities.models.HomeModel
import com.fenleren.entities.models.UserModel

interface IAuthorizationUseCases {

    suspend fun getServerHomeData(): Results<HomeModel>

    fun saveFireBaseToken(token: String)

    /**
     * The phone is split into a number and a calling code, here and in every phone-based call
     * below.
     */
    suspend fun login(phone: String, callingCode: String, password: String): Results<UserModel>

    suspend fun forgetPassword(phone: String, callingCode: String): Results<Any>

    suspend fun confirmResetCode(phone: String, callingCode: String, code: String): Results<Any>

    suspend fun changePassword(phone: String, callingCode: String, password: String): Results<Any>

    suspend fun sendCodeToChangePhone(phone: String, callingCode: String): Results<Any>

    suspend fun confirmChangePhone(phone: String, callingCode: String, code: String): Results<Any>

    /**
     * Both new-password entries are passed as given, so any match check is left to the
     * implementation.
     */
    suspend fun changeCurrentPassword(oldPassword: String, newPassword: String, reNewPassword: String): Results<Any>

    suspend fun getCountries(): Results<List<CountryModel>>

    suspend fun clearTokenFromServer(): Results<Any>

    fun logOut()

    fun hasWatchedLanding()

    fun setInVisitorMode()

    fun getAppLanguage(): String

    fun getCachesCountries(): List<CountryModel>?

    fun getCachedHome(): HomeModel?

    fun getUserData(): UserModel?

    fun isVisitor(): Boolean

    fun getStartRoute(): EStartRoute
}
