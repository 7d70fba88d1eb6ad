/*
 * Room database with just the Event table at schema version 1, reached through eventDao.
 */
package com.fenleren.domain.gateways.persistenceGateWays

import androidx.room.Database
import androidx.room.RoomDatabase
import com.fenleren.entities.dao.Event

@Database(
  entities = [Event::class],
  version = 1,
  exportSchema = false
)
abstract class LocalDb : RoomDatabase() {
  abstract fun eventDao(): EventsDao
}
