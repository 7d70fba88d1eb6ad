// Stand-in for Google Maps (Play services are absent here): only the members the app calls, no tiles, no network.
package com.google.android.gms.maps

import com.google.android.gms.maps.model.CameraPosition

/** A change to apply to the camera; made by [CameraUpdateFactory]. */
class CameraUpdate internal constructor(internal val apply: (CameraPosition) -> CameraPosition)
