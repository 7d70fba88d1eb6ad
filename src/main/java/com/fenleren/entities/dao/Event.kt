package com.fenleren.entities.dao

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One schedule entry; startTS and endTS are epoch seconds. isPastEvent and color are worked out
 * when a week is drawn.
 */
@Entity
data class Event(
    @PrimaryKey(autoGenerate = true) var id: Long?,
    var startTS: Long,
    var endTS: Long,
    var title: String?,
    var specializationName: String?,
    var specializationColor: String?,
    var blockId: Int,
    var specialId: Int,
    var userId: Int,
    var flags: Int = 0
) {
    var isPastEvent = false
    var color = 0

    fun updateIsPastEvent() {
        isPastEvent = endTS < System.currentTimeMillis() / 1000
    }
}
