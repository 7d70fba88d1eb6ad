package com.fenleren.domain.gateways.preferencesGateways

private const val NAME = "PREFERENCES_NAME"

/**
 * Built once, on first read; Kotlin's default lazy makes that first initialisation thread-safe.
 */
val preferencesGateway: PrefMangerImplementer by lazy { preferencesGatewayInitializer() }
