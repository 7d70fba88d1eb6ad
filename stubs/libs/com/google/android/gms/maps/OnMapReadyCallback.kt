// Stand-in for Google Maps (Play services are absent here): only the members the app calls, no tiles, no network.
package com.google.android.gms.maps

fun interface OnMapReadyCallback {
    fun onMapReady(googleMap: GoogleMap?)
}
