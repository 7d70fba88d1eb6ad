/*
 * Implements the authorization contract by delegating to three collaborators: a preferences store
 * for flags, tokens and the saved user, a cache gateway for countries and home data, and the
 * authentication server APIs. Server methods pass their arguments through and add stored values
 * where needed. These are the Firebase token and device identifier on login and token clearing,
 * and the last database update value on the home request. No server method runs its request; each
 * returns the Retrofit Call for the caller, so saving a login result is a separate step through
 * setUserLogged.
 */
package com.fenleren.domain.repositories.authorization

import android.util.Log

import com.fenleren.domain.gateways.cacheGateway.ICacheGateWay
import com.fenleren.domain.gateways.cacheGateway.cacheGateway
import com.fenleren.domain.gateways.preferencesGateways.PrefMangerImplementer
import com.fenleren.domain.gateways.preferencesGateways.preferencesGateway
import com.fenleren.domain.gateways.serverGateways.authorization.AuthenticationApis
import com.fenleren.domain.gateways.serverGateways.authorization.authenticationApis
import com.fenleren.entities.base.Calling
import com.fenleren.entities.enums.EStartRoute
import com.fenleren.entities.models.CountryModel
import com.fenleren.entities.models.HomeModel
import com.fenleren.entities.models.UserModel

import retrofit2.Call

/**
 * Each collaborator defaults to a shared module-level instance, and other implementations can be
 * passed in instead.
 */
class AuthorizationRepository(
    private val cache: ICacheGateWay = cacheGateway,
    private val prefManger: PrefMangerImplementer = preferencesGateway,
    private val server: AuthenticationApis = authenticationApis
) : IAuthorizationRepository {

    /**
     * Checks run in order and the first true one wins, so an unwatched landing beats even a
     * logged-in user. For example, landing watched, not logged in and visitor mode on gives
     * VISITOR_ROUTE; with visitor mode off as well, it gives LOGIN_ROUTE.
     */
    override fun getStartRoute(): EStartRoute {
        val watchLanding = prefManger.landingStatus
        val userLogged = prefManger.userLogged
        val isVisitor = prefManger.isInVisitorMode()

        return when {
            !watchLanding -> EStartRoute.BORADING_ROUTE
            userLogged -> EStartRoute.HOME_ROUTE
            isVisitor -> EStartRoute.VISITOR_ROUTE
            else -> EStartRoute.LOGIN_ROUTE
        }
    }





    /**
     * Read back by login and clearTokenFromServer, which both send it with the device identifier.
     */
    override fun saveFireBaseToken(token: String) {
        prefManger.fireBaseToken = token
    }

    /**
     * Once this is set, getStartRoute stops returning the boarding route.
     */
    override fun hasWatchedLanding() {
        prefManger.landingStatus = true
    }

    override fun getAppLanguage() = prefManger.systemLanguage

    override suspend fun getCountries(): Call<Calling<List<CountryModel>>> {
        return server.getCountries()
    }

    override fun cacheSetCounties(value: List<CountryModel>) {
        cache.saveCountries(value)
    }

    override fun cacheGetCounties(): List<CountryModel>? {
        return cache.loadCounties()
    }

    /**
     * Every "+" is removed before sending, so a calling code of "+20" goes out as "20";
     * sendCodeToChangePhone does the same.
     */
    override suspend fun forgetPassword(phone: String,callingCode: String): Call<Calling<Any>> {
        return server.forgetPassword(phone,callingCode.replace("+",""))
    }

    override suspend fun sendCodeToChangePhone(phone: String, callingCode: String): Call<Calling<Any>> {
        return server.sendCodeToChangePhone(phone,callingCode.replace("+",""))
    }


    /**
     * Here and in confirmChangePhone the calling code is forwarded unchanged, with no "+" removal.
     */
    override suspend fun confirmResetCode(
        phone: String,
        callingCode: String,
        code: String
    ): Call<Calling<Any>> {
        return server.confirmResetCode(phone, callingCode, code)
    }

    override suspend fun confirmChangePhone(
        phone: String,
        callingCode: String,
        code: String
    ): Call<Calling<Any>> {
        return server.confirmChangePhone(phone, callingCode, code)
    }


    override suspend fun changePassword(phone: String, callingCode: String, password: String): Call<Calling<Any>> {
        return server.changePassword(phone,callingCode,password,password)
    }

    override suspend fun changeCurrentPassword(oldPassword: String, newPassword: String, reNewPassword: String): Call<Calling<Any>> {
        return server.changeCurrentPassword(oldPassword,newPassword,reNewPassword)
    }

    override suspend fun login(
        phone: String,
        callingCode: String,
        password: String
    ): Call<Calling<UserModel>> {

        // The Firebase token and device identifier come from preferences, so the token last stored
        // by saveFireBaseToken is the one sent with this login.
        return server.login(phone, callingCode, password,prefManger.fireBaseToken,prefManger.deviceIndentifer)
    }

    /**
     * A null user is ignored. Otherwise the logged flag, API token and full user are saved
     * together, and getStartRoute, getUserData and getCurrentUserId later read them.
     */
    override fun setUserLogged(value: UserModel?) {
        value?.let {
            prefManger.setUserLooged(true)
            prefManger.saveApiToken(value.apiToken)
            prefManger.saveUserData(value)
        }
    }

    override suspend fun getServerHomeData(): Call<Calling<HomeModel>> {
        Log.e("HEADER","==>"+prefManger.lastDataBaseUpdate)
        // The response is not cached here; storing it is left to cacheSetHome.
        return server.getHomeData(prefManger.lastDataBaseUpdate)
    }

    override fun cacheSetHome(data: HomeModel?) {
        // A null home model is skipped, so any existing cached home stays in place.
        data?.let { cache.saveHome(it) }
    }

    override fun cacheGetHome(): HomeModel? {
        return cache.loadHome()
    }

    override fun getUserData(): UserModel? {
        return prefManger.loadUserData()
    }

    override fun logout() {
        // Only clears the logged flag. It leaves the stored API token, user data and Firebase
        // token untouched and makes no server call; clearTokenFromServer does that part.
        prefManger.setUserLooged(false)
    }

    override fun getCurrentUserId(): Int {
        // Falls back to 0 when no user data is stored.
        return prefManger.loadUserData()?.id ?: 0
    }

    override suspend fun clearTokenFromServer(): Call<Calling<Any>> {
        return server.logout(prefManger.fireBaseToken,prefManger.deviceIndentifer)
    }

    override fun setInVisitorMode() {
        // Visitor mode only affects routing when no user is logged in, because getStartRoute
        // checks userLogged first.
        prefManger.setInVisitorMode()
    }

    override fun isVisitor(): Boolean {
        return prefManger.isInVisitorMode()
    }
}
