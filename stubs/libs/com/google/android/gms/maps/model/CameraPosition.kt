// Stand-in for Google Maps (Play services are absent here): only the members the app calls, no tiles, no network.
package com.google.android.gms.maps.model

/** Where the camera looks: the point at the map's centre and the zoom level. */
class CameraPosition(val target: LatLng, val zoom: Float) {

    class Builder {
        private var target: LatLng? = null
        private var zoom = 0f

        fun target(location: LatLng) = apply { target = location }
        fun zoom(zoom: Float) = apply { this.zoom = zoom }
        fun build() = CameraPosition(checkNotNull(target) { "CameraPosition.Builder: target not set" }, zoom)
    }

    override fun equals(other: Any?) = other is CameraPosition && other.target == target && other.zoom == zoom
    override fun hashCode() = 31 * target.hashCode() + zoom.hashCode()
    override fun toString() = "CameraPosition{target=$target, zoom=$zoom}"
}
