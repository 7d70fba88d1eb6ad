/*
 * Listens only between onActive and onInactive, that is, while at least one observer is active. On
 * activation it publishes the newest last-known fix across all enabled providers, chosen by its
 * time, and leaves the value unchanged if no provider has one. It then registers the one shared
 * listener with each provider for updates at most every 5 seconds or 10 metres, delivered on the
 * main looper. In oneShot mode, the first update unregisters that listener from every provider.
 */
package com.fenleren.compass.core.utilities

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import androidx.lifecycle.LiveData

/**
 * The device's location while observed: the last known one first, then each update unless
 * oneShot.
 */
@SuppressLint("MissingPermission")
class LocationLiveData(context: Context, private val oneShot: Boolean) : LiveData<Location?>() {

    private val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    private val listener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            value = location
            if (oneShot) manager.removeUpdates(this)
        }

        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
        override fun onProviderEnabled(provider: String) {}
        override fun onProviderDisabled(provider: String) {}
    }

    override fun onActive() {
        val providers = manager.getProviders(true)
        providers.mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }?.let { value = it }
        providers.forEach { manager.requestLocationUpdates(it, 5000L, 10f, listener, Looper.getMainLooper()) }
    }

    override fun onInactive() {
        manager.removeUpdates(listener)
    }
}
