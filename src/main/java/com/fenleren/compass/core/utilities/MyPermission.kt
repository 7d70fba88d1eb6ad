/*
 * Requests the location permissions at runtime, using the group's list index (0 for location) as
 * the request code, so that onRequestPermissionsResult can be matched by that index.
 */
package com.fenleren.compass.core.utilities

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

class MyPermission {
    val REQUEST_PERMISSION_LOCATION_INDEX = 0

    private val groups = listOf(
        arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    )

    /**
     * -1 when the group is already granted; otherwise asks for it and returns its request code.
     */
    fun requestPermission(activity: Activity, index: Int): Int {
        val permissions = groups[index]
        // The method returns -1 as soon as either fine or coarse location is granted, and makes no
        // request in that case.
        if (permissions.any { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }) return -1
        ActivityCompat.requestPermissions(activity, permissions, index)
        return index
    }
}
