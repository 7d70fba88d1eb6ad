/*
 * Room queries over the Event table. They read events by specialization, day and block filters, or
 * by time-window overlap, and bulk-replace or wipe the stored rows. Filters whose parameter is an
 * IntArray match any listed value, and an empty array returns no rows.
 */
package com.fenleren.domain.gateways.persistenceGateWays

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.fenleren.entities.dao.Event

@Dao
interface EventsDao {

  @Query("select * from Event order by event_id desc ")
  fun getAllEvents(): List<Event>

  @Query("select * from Event where special_id in (:filterSpecial) ")
  fun getFilterSpecial(filterSpecial: IntArray): List<Event>

  /**
   * An IN clause with a single Int acts as equality, day_id = table.
   */
  @Query("select * from Event where day_id in (:table) ")
  fun getScheduleDbFilterTable(table: Int): List<Event>

  @Query("select * from Event where special_id in (:special) and day_id in (:table) ")
  fun getScheduleDbFilterSpecialAndTable(special: IntArray, table: Int): List<Event>

  @Query("select * from Event where block_id in (:block) ")
  fun getScheduleDbFilterBlock(block: Int): List<Event>

  @Query("select * from Event where special_id in (:special) and block_id in (:block) ")
  fun getScheduleDbFilterSpecialAndBlock(special: IntArray, block: Int): List<Event>

  @Query("select * from Event where day_id in (:table) and block_id in (:block) ")
  fun getScheduleDbFilterTableAndBlock(table: Int, block: Int): List<Event>

  @Query("select * from Event where special_id in (:special) and day_id in (:table) and block_id in (:block)")
  fun getScheduleDbFilterSpecialAndTableAndBlock(special: IntArray, table: Int, block: Int): List<Event>

  /**
   * Returns events whose span overlaps the window. For a window of 100–200, an event spanning
   * 150–300 matches, since 150 <= 200 and 300 >= 100. Note that toTS is the first argument.
   */
  @Query("select * from event where from_ts <=:toTS and to_ts >=:fromTS order by event_id desc")
  fun getWeekEvents(toTS: Long, fromTS: Long): List<Event>

  /**
   * With REPLACE, a row whose key conflicts is deleted and the new one inserted. The returned list
   * holds one row id per inserted event.
   */
  @Transaction
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  fun insertAllEvents(events: List<Event>): List<Long>

  @Transaction
  @Query("delete from Event")
  fun clearEvents()

}
