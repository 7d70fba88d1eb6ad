package com.fenleren.domain.repositories.schedule

import com.fenleren.domain.core.ext.getCurrentDateInYYY_MM_DD
import com.fenleren.domain.core.ext.toLongDate
import com.fenleren.domain.gateways.cacheGateway.ICacheGateWay
import com.fenleren.domain.gateways.cacheGateway.cacheGateway
import com.fenleren.domain.gateways.persistenceGateWays.LocalDb
import com.fenleren.domain.gateways.persistenceGateWays.appDatabase
import com.fenleren.domain.gateways.preferencesGateways.PrefMangerImplementer
import com.fenleren.domain.gateways.preferencesGateways.preferencesGateway
import com.fenleren.domain.gateways.serverGateways.schedule.ScheduleApis
import com.fenleren.domain.gateways.serverGateways.schedule.scheduleApis
import com.fenleren.entities.base.Calling
import com.fenleren.entities.dao.Event
import com.fenleren.entities.models.FiltrationModel
import com.fenleren.entities.models.TrainingScheduleModel
import retrofit2.Call

/**
 * The defaults are shared gateway instances. Passing other implementations replaces cache,
 * preferences, server or database without changing callers.
 */
class ScheduleRepository(
    private val cache: ICacheGateWay = cacheGateway,
    private val prefManger: PrefMangerImplementer = preferencesGateway,
    private val server: ScheduleApis = scheduleApis,
    private val localDb: LocalDb = appDatabase
) : IScheduleRepository {

    //================================================ Functions ===============================================
    //=========================================================================================================

    /*
    * this function fetch schedule event from server
    * */
    override suspend fun fetchScheduleFromServer(): Call<Calling<List<TrainingScheduleModel>>> {

        // The Retrofit call is returned unexecuted; the caller must execute or enqueue it.
        return server.getSchudule()
    }

    /*
    * this function save the schedule list to the local database
    * */
    override suspend fun saveScheduleToLocalDb(value: List<TrainingScheduleModel>?): List<Long>? {
        // A null list skips the mapping, the clearing and the timestamp, and the method returns
        // null. An empty list still clears the table and updates the timestamp, then returns an
        // empty list of ids.
        return value?.map {
            // The title joins two fields, so specializationName "X" with userName "Y" gives "X -
            // Y".
            Event(
                id = it.id,
                startTS = it.from.toLongDate(),
                endTS = it.to.toLongDate(),
                title = it.specializationName + " - " + it.userName,
                specializationName = it.specializationName,
                specializationColor = it.specializationColor,
                blockId = it.blockId,
                specialId = it.specialId,
                userId = it.userId
            )
        }?.let {

            // Clearing first makes the save a full replacement: events missing from the new list
            // are dropped. A null input skips this, so existing rows stay.
            localDb.eventDao().clearEvents()
            // The ids returned by insertAllEvents are what this method returns.
            localDb.eventDao().insertAllEvents(it).also {
                // The update date is written only after the insert returns; if the insert throws,
                // the previous date stays.
                prefManger.lastDataBaseUpdate = getCurrentDateInYYY_MM_DD()
            }
        }
    }

    /*
    * this function get all the schedule list from the local database
    * */
    override suspend fun getAllScheduleDb(): List<Event> =
        localDb.eventDao().getAllEvents()


    /*
    * this function get the week schedule list from the local database
    * */
    override suspend fun getWeekScheduleDb(toTS: Long, fromTS: Long): List<Event> =
        localDb.eventDao().getWeekEvents(toTS, fromTS)

    /*
    * this function get the schedule list filtered by special criteria from the local database
    * */
    override suspend fun getScheduleDbFilterSpecial(filterSpecial: IntArray?): List<Event> =
        localDb.eventDao().getFilterSpecial(filterSpecial!!)

    /*
    * this function get the schedule list filtered by table criteria from the local database
    * */
    override suspend fun getScheduleDbFilterTable(table: Int): List<Event> =
        localDb.eventDao().getScheduleDbFilterTable(table)


    /*
    * this function get the schedule list filtered by block criteria from the local database
    * */
    override suspend fun getScheduleDbFilterBlock(block: Int): List<Event> =

        localDb.eventDao().getScheduleDbFilterBlock(block)


    /*
    * this function get the schedule list filtered by special and table criteria from the local database
    * */
    override suspend fun getScheduleDbFilterSpecialAndTable(
        special: IntArray?,
        table: Int
    ): List<Event> =


        localDb.eventDao().getScheduleDbFilterSpecialAndTable(special!!, table)

    /*
   * this function get the schedule list filtered by special and table and block criteria from the local database
   * */
    override suspend fun getScheduleDbFilterSpecialAndTableAndBlock(
        special: IntArray?,
        table: Int,
        block: Int
    ): List<Event> =

        localDb.eventDao().getScheduleDbFilterSpecialAndTableAndBlock(special!!, table, block)

    /*
    * this function get the schedule list filtered by special and block criteria from the local database
    * */
    override suspend fun getScheduleDbFilterSpecialAndBlock(
        special: IntArray?,
        block: Int
    ): List<Event> =

        localDb.eventDao().getScheduleDbFilterSpecialAndBlock(special!!, block)
    /*
   * this function get the schedule list filtered by table and block criteria from the local database
   * */
    override suspend fun getScheduleDbFilterTableAndBlock(table: Int, block: Int): List<Event> =

        localDb.eventDao().getScheduleDbFilterTableAndBlock(table, block)


    /*
     * this function fetch schedule filtration object from server
     * */
    override suspend fun getFilterFromServer(): Call<Calling<FiltrationModel>> {
        // The Retrofit call is returned unexecuted, as in fetchScheduleFromServer.
        return server.getFilter()
    }

    /*
   * this function save filtration parameters to sharedPrefs
   * */
    override fun saveFilter(specialId: IntArray, table: Int, selectedBlockId: Int) {
        // All three values are overwritten together; nothing is merged with the previously saved
        // filter.
        prefManger.filterSpecial = specialId
        prefManger.filterTable = table
        prefManger.filterBlock = selectedBlockId
    }

    /*
    * this function clear filtration parameters from sharedPrefs
    * */
    override fun clearFilter() {
        // An empty array and -1 mark "no filter", so the getters return these values rather than
        // null after clearing.
        prefManger.filterSpecial = intArrayOf()
        prefManger.filterTable = -1
        prefManger.filterBlock = -1
    }

    /*
   * this function get saved array of IDs of filtered special from sharedPrefs
   * */
    override fun getSavedFilterSpecial(): IntArray {
        return prefManger.filterSpecial
    }

    /*
    * this function get saved ID of filtered table from sharedPrefs
    * */
    override fun getSavedFilterTable(): Int {
        return prefManger.filterTable
    }

    /*
   * this function get saved ID of filtered block from sharedPrefs
   * */
    override fun getSavedFilterBlock(): Int {
        return prefManger.filterBlock
    }

    /*
   * this function resets the last update date in sharedPrefs to an old date
   * */
    override fun clearLastUpdate() {
        // A fixed past date replaces the date written by saveScheduleToLocalDb, so the stored
        // value no longer reflects the last save.
        prefManger.lastDataBaseUpdate = "1970-03-16 12:00:00"
    }
}
