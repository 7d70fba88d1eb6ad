/*
 * Declares schedule data access: server fetches returned as Retrofit Call objects, a local event
 * store queried by special, table and block in every combination, and a saved filter of those
 * three values.
 */
package com.fenleren.domain.repositories.schedule

import com.fenleren.entities.base.Calling
import com.fenleren.entities.dao.Event
import com.fenleren.entities.models.FiltrationModel
import com.fenleren.entities.models.TrainingScheduleModel
import retrofit2.Call

interface IScheduleRepository {

    suspend fun fetchScheduleFromServer(): Call<Calling<List<TrainingScheduleModel>>>
    /**
     * A null list yields null; otherwise the implementation clears stored events before inserting,
     * so saving replaces the whole schedule.
     */
    suspend fun saveScheduleToLocalDb(value: List<TrainingScheduleModel>?): List<Long>?
    suspend fun getAllScheduleDb():  List<Event>
    /**
     * Note that toTS comes before fromTS.
     */
    suspend fun getWeekScheduleDb(toTS: Long,fromTS:Long):  List<Event>
    suspend fun getScheduleDbFilterSpecial(filterSpecial: IntArray?): List<Event>
    suspend fun getScheduleDbFilterTable(table: Int): List<Event>
    suspend fun getScheduleDbFilterBlock(block: Int): List<Event>
    suspend fun getScheduleDbFilterSpecialAndTable(
        special: IntArray?,
        table: Int
    ): List<Event>

    suspend fun getScheduleDbFilterSpecialAndTableAndBlock(
        special: IntArray?,
        table: Int,
        block: Int
    ): List<Event>

    suspend fun getScheduleDbFilterSpecialAndBlock(
        special: IntArray?,
        block: Int
    ): List<Event>

    suspend fun getScheduleDbFilterTableAndBlock(table: Int, block: Int):  List<Event>
    suspend fun getFilterFromServer(): Call<Calling<FiltrationModel>>
    fun saveFilter(specialId: IntArray, table: Int, selectedBlockId: Int)
    /**
     * Resets to an empty special array and -1 for table and block.
     */
    fun clearFilter()
    fun getSavedFilterSpecial(): IntArray
    fun getSavedFilterTable(): Int
    fun getSavedFilterBlock(): Int
    fun clearLastUpdate()


}
