package com.fenleren.compass.core.utilities

import android.app.Activity
import android.location.Geocoder
import android.widget.TextView
import java.util.Locale

object Common {
    /**
     * The place's address when the device can look it up, else its coordinates.
     */
    fun getAddressForTextView(activity: Activity, lat: Double, lng: Double, tv: TextView) {
        val address = try {
            Geocoder(activity, Locale.getDefault()).getFromLocation(lat, lng, 1)?.firstOrNull()?.getAddressLine(0)
        } catch (e: Exception) {
            null
        }
        tv.text = address ?: String.format(Locale.US, "%.5f, %.5f", lat, lng)
    }
}
