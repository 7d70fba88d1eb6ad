// Stand-in for Google Maps (Play services are absent here): only the members the app calls, no tiles, no network.
package com.google.android.gms.maps

/** Map UI switches; this stand-in only keeps the values (it draws no toolbar). */
class UiSettings internal constructor() {
    var isMapToolbarEnabled: Boolean = true
}
