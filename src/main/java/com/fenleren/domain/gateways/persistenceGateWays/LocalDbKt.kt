/*
 * The single app-wide database file, built on first access from Domain.application.
 */
package com.fenleren.domain.gateways.persistenceGateWays

import androidx.room.Room
import com.fenleren.domain.Domain

val appDatabase: LocalDb by lazy {
  Room.databaseBuilder(Domain.application, LocalDb::class.java, "database")
    .build()
}
