/*
 * Exposes one lazily built preferences gateway, a PrefManger wrapping a private SharedPreferences
 * file taken from the Domain application.
 */
package com.fenleren.domain.gateways.preferencesGateways

import android.content.Context
import com.fenleren.domain.Domain

private const val NAME = "PREFERENCES_NAME"

val preferencesGateway: PrefMangerImplementer by lazy { preferencesGatewayInitializer() }

fun preferencesGatewayInitializer(): PrefMangerImplementer =
    PrefManger(Domain.application.getSharedPreferences(NAME, Context.MODE_PRIVATE))
