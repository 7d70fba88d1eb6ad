/*
 * Holds one AuthenticationApis instance, created from myRetrofit only when it is first accessed
 * and reused afterwards.
 */
@file:JvmName("AuthenticationApisKt")

package com.fenleren.domain.gateways.serverGateways.authorization

import com.fenleren.domain.gateways.serverGateways.myRetrofit

val authenticationApis: AuthenticationApis  by lazy {
    myRetrofit.create(AuthenticationApis::class.java)
}
