/*
 * Wraps an IAuthorizationRepository and passes each authorization call through to it. Network
 * calls go through ServicesTransform.transform to become Results. On Success, some calls also
 * write the value back to the repository: countries and home data are cached, the logged-in user
 * is saved, and logout runs after a phone change or after the server token is cleared. Before
 * confirmResetCode, confirmChangePhone, changePassword and login, every "+" is removed from the
 * calling code.
 */
package com.fenleren.domain.useCases.authorization

import com.fenleren.domain.core.casesHandler.Results
import com.fenleren.domain.core.casesHandler.ServicesTransform
import com.fenleren.domain.repositories.authorization.AuthorizationRepository
import com.fenleren.domain.repositories.authorization.IAuthorizationRepository
import com.fenleren.entities.enums.EStartRoute
import com.fenleren.entities.models.CountryModel
import com.fenleren.entities.models.HomeModel
import com.fenleren.entities.models.UserModel

/**
 * If no repository is passed, the default builds an AuthorizationRepository, so another
 * IAuthorizationRepository can be supplied in its place.
 */
class AuthorizationUseCases(private val repository: IAuthorizationRepository = AuthorizationRepository()) : IAuthorizationUseCases {


    override fun getStartRoute(): EStartRoute {
        return repository.getStartRoute()
    }

    /**
     * This returns Unit; the return only forwards the repository's Unit result.
     */
    override fun hasWatchedLanding() {
        return repository.hasWatchedLanding()
    }

    override fun saveFireBaseToken(token: String) {
        repository.saveFireBaseToken(token)
    }

    override fun getAppLanguage(): String {
        return repository.getAppLanguage()
    }

    /**
     * Only a Success value is written through cacheSetCounties. A failure is returned without
     * touching the cache from here.
     */
    override suspend fun getCountries(): Results<List<CountryModel>> {
        val results = ServicesTransform.transform(repository.getCountries())

        if (results is Results.Success) {
            repository.cacheSetCounties(results.value)
        }

        return results
    }

    override fun getCachesCountries(): List<CountryModel>? {
        return repository.cacheGetCounties()
    }

    /**
     * Here callingCode reaches the repository unchanged, while confirmResetCode strips the "+".
     */
    override suspend fun forgetPassword(phone: String, callingCode: String): Results<Any> {
        return ServicesTransform.transform(repository.forgetPassword(phone, callingCode))
    }

    override suspend fun sendCodeToChangePhone(phone: String, callingCode: String): Results<Any> {
        return ServicesTransform.transform(repository.sendCodeToChangePhone(phone, callingCode))
    }

    override suspend fun confirmResetCode(
        phone: String,
        callingCode: String,
        code: String
    ): Results<Any> {
        // replace drops every "+", so "+44" becomes "44" before the repository call.
        return ServicesTransform.transform(
            repository.confirmResetCode(phone, callingCode.replace("+", ""), code)
        )
    }

    override suspend fun confirmChangePhone(
        phone: String,
        callingCode: String,
        code: String
    ): Results<Any> {
        val results = ServicesTransform.transform(
            repository.confirmChangePhone(phone, callingCode.replace("+", ""), code)
        )

        // Once the new phone is confirmed, repository.logout ends the local session. A failed
        // result leaves the session as it was.
        if (results is Results.Success) {
            repository.logout()
        }

        return results
    }

    override suspend fun changePassword(
        phone: String,
        callingCode: String,
        password: String
    ): Results<Any> {
        return ServicesTransform.transform(
            repository.changePassword(phone, callingCode.replace("+", ""), password)
        )
    }

    override suspend fun changeCurrentPassword(
        oldPassword: String,
        newPassword: String,
        reNewPassword: String
    ): Results<Any> {
        return ServicesTransform.transform(
            repository.changeCurrentPassword(oldPassword, newPassword, reNewPassword)
        )
    }

    override suspend fun login(
        phone: String, callingCode: String, password: String
    ): Results<UserModel> {
        // The stored user is set only from a successful login, and getUserData later reads it from
        // the repository.
        val results = ServicesTransform.transform(
            repository.login(phone, callingCode.replace("+", ""), password)
        )

        if (results is Results.Success) {
            repository.setUserLogged(results.value)
        }

        return results
    }

    override suspend fun getServerHomeData(): Results<HomeModel> {
        val results = ServicesTransform.transform(repository.getServerHomeData())

        // As with countries, only a Success value updates the home cache that getCachedHome reads.
        if (results is Results.Success) {
            repository.cacheSetHome(results.value)
        }

        return results
    }

    override fun getCachedHome(): HomeModel? {
        return repository.cacheGetHome()
    }

    override fun getUserData(): UserModel? {
        return repository.getUserData()
    }

    override fun logOut() {
        repository.logout()
    }

    override suspend fun clearTokenFromServer(): Results<Any> {
        val results = ServicesTransform.transform(repository.clearTokenFromServer())
        // Logout happens only after the server confirms the token was cleared. On failure the
        // local session remains, so logOut can be called separately.
        if (results is Results.Success) {
            repository.logout()
        }
        return results
    }

    /**
     * The return here forwards the repository's Unit result.
     */
    override fun setInVisitorMode() {
        return repository.setInVisitorMode()
    }

    override fun isVisitor(): Boolean {
        return repository.isVisitor()
    }

}
