// Stand-in for Google Maps (Play services are absent here): only the members the app calls, no tiles, no network.
package com.google.android.gms.maps

import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import kotlin.math.pow

/**
 * The map's state: the camera and the settings. Every camera change (moveCamera, animateCamera,
 * or a tap on the map view) sets the camera at once (no animation), redraws the view and then
 * calls the camera-idle listener.
 */
class GoogleMap internal constructor() {

    fun interface OnCameraIdleListener {
        fun onCameraIdle()
    }

    private var idleListener: OnCameraIdleListener? = null
    /** the map view redraws itself through this */
    internal var onCameraChanged: (() -> Unit)? = null

    var cameraPosition: CameraPosition = CameraPosition(LatLng(0.0, 0.0), DEFAULT_ZOOM)
        private set

    /** Only kept: this stand-in does not know the device's location. */
    var isMyLocationEnabled: Boolean = false

    val uiSettings = UiSettings()

    fun moveCamera(update: CameraUpdate) = setCamera(update.apply(cameraPosition))

    fun animateCamera(update: CameraUpdate) = setCamera(update.apply(cameraPosition))

    fun setOnCameraIdleListener(listener: OnCameraIdleListener?) {
        idleListener = listener
    }

    /** A tap [dxDp], [dyDp] away from the view's centre makes the tapped point the new target. */
    internal fun panBy(dxDp: Float, dyDp: Float) {
        // the whole world is 256dp wide at zoom 0 and doubles with each zoom level
        val degreesPerDp = 360.0 / (256.0 * 2.0.pow(cameraPosition.zoom.toDouble()))
        val target = cameraPosition.target
        setCamera(
            CameraPosition(
                LatLng(target.latitude - dyDp * degreesPerDp, target.longitude + dxDp * degreesPerDp),
                cameraPosition.zoom
            )
        )
    }

    private fun setCamera(position: CameraPosition) {
        cameraPosition = position
        onCameraChanged?.invoke()
        idleListener?.onCameraIdle()
    }

    private companion object {
        const val DEFAULT_ZOOM = 2f
    }
}
