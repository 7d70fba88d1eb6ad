/*
 * Sets up process-wide state once, when the application starts: it initializes the domain layer
 * with the application, plants a debug logging tree only if none is planted yet, and then applies
 * the stored night mode.
 */
package com.fenleren.compass

import android.app.Application
import androidx.appcompat.app.AppCompatDelegate
import com.fenleren.domain.Domain
import com.fenleren.domain.useCases.account.AccountUseCases
import timber.log.Timber

class CompassApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        Domain.init(this)
        if (Timber.treeCount() == 0) Timber.plant(Timber.DebugTree())
        // The dark mode chosen in the settings holds from the start.
        AppCompatDelegate.setDefaultNightMode(
            if (AccountUseCases().isDarkMode()) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO
        )
    }
}
