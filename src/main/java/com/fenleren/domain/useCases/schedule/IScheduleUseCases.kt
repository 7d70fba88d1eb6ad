/*
 * Declares schedule operations: suspend calls that fetch or read events and filter options, plus
 * synchronous calls that store or clear filter state.
 */
package com.fenleren.domain.useCases.schedule

import com.fenleren.domain.core.casesHandler.Results
import com.fenleren.entities.dao.Event
import com.fenleren.entities.models.FiltrationModel
import com.fenleren.entities.models.TrainingScheduleModel

interface IScheduleUseCases {
    suspend fun fetchScheduleFromServer(): Results<List<TrainingScheduleModel>>
    suspend fun getFilterFromServer(): Results<FiltrationModel>
    /**
     * The upper bound toTS comes before fromTS.
     */
    suspend fun getWeekScheduleDb(toTS: Long, fromTS: Long): List<Event>
    suspend fun getAllScheduleDb(): List<Event>
    fun saveFilter(specialId: IntArray, table: Int, selectedBlockId: Int)
    fun clearFilter()
    fun clearLastUpdate()
}
