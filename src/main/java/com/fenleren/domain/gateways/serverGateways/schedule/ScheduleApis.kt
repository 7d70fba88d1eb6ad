/*
 * Declares the Retrofit endpoints for the training schedule and for the data from
 * get-blocks-specialization, and each one returns an unexecuted Call.
 */
package com.fenleren.domain.gateways.serverGateways.schedule

import com.fenleren.entities.base.Calling
import com.fenleren.entities.models.FiltrationModel
import com.fenleren.entities.models.TrainingScheduleModel
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface  ScheduleApis {
    /**
     * Kotlin callers that omit table send "all".
     */
    @GET("get-schedule")
    fun getSchudule(@Query("table") table: String="all"): Call<Calling<List<TrainingScheduleModel>>>

    @GET("get-blocks-specialization")
    fun getFilter(): Call<Calling<FiltrationModel>>


}
