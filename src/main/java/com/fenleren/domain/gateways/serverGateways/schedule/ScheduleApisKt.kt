/*
 * Creates the ScheduleApis implementation from myRetrofit once, the first time scheduleApis is
 * used.
 */
@file:JvmName("ScheduleApisKt")

package com.fenleren.domain.gateways.serverGateways.schedule

import com.fenleren.domain.gateways.serverGateways.myRetrofit

val scheduleApis: ScheduleApis  by lazy {
    myRetrofit.create(ScheduleApis::class.java)
}
