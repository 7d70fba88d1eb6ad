/*
 * Exposes the calendar's clock setting, fetched anew from AccountUseCases on each read of
 * use24HourFormat.
 */
package com.fenleren.compass.systemCalendar.helpers

import android.content.Context
import com.fenleren.domain.useCases.account.AccountUseCases

/**
 * The calendar's settings.
 */
class Config(context: Context) {
    val use24HourFormat: Boolean get() = AccountUseCases().is24Hour()

    companion object {
        fun newInstance(context: Context) = Config(context)
    }
}
