/*
 * Builds a Retrofit client on Domain.serverUrl whose interceptor adds token, language and JSON
 * Accept headers, with Gson converting bodies.
 */
package com.fenleren.domain.gateways.serverGateways

import com.fenleren.domain.Domain
import com.fenleren.domain.gateways.preferencesGateways.preferencesGateway
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Every call carries the saved API token and the app's language.
 */
fun myRetrofitInitializer(): Retrofit {
    // The token and language are read on each request, so a token saved after building still goes
    // out; header replaces any same-named header on the call.
    val client = OkHttpClient.Builder()
        .addInterceptor { chain ->
            chain.proceed(
                chain.request().newBuilder()
                    .header("Authorization", "Bearer " + preferencesGateway.getApiToken())
                    .header("lang", preferencesGateway.getSystemLanguage())
                    .header("Accept", "application/json")
                    .build()
            )
        }
        .build()
    return Retrofit.Builder()
        .baseUrl(Domain.serverUrl)
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
}
