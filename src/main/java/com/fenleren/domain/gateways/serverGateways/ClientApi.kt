/*
 * Holds one shared Retrofit instance, built by myRetrofitInitializer on first use.
 */
package com.fenleren.domain.gateways.serverGateways

import retrofit2.Retrofit

val myRetrofit: Retrofit by lazy { myRetrofitInitializer() }
