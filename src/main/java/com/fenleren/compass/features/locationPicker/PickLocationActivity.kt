/*
 * Lets the user pick a point on a map and returns it to the calling activity. onCreate requests
 * the map asynchronously. Once location permission is held, onMapReady centres the camera on the
 * first known device location and installs a camera-idle listener. That listener copies the camera
 * target into lat and lng and shows its address. The check button then returns these as the "lat"
 * and "lng" extras with RESULT_OK, or toasts if no point has been chosen yet; -1.0 in both fields
 * marks that nothing is selected.
 */
package com.fenleren.compass.features.locationPicker

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle

import androidx.core.app.ActivityCompat
import androidx.lifecycle.Observer

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.fenleren.compass.R
import com.fenleren.compass.core.base.BaseActivity
import com.fenleren.compass.core.extentions.toasting
import com.fenleren.compass.core.utilities.Common
import com.fenleren.compass.core.utilities.LocationLiveData

class PickLocationActivity : BaseActivity(), OnMapReadyCallback {
    private var mMap: GoogleMap? = null
    override fun layoutResource(): Int = R.layout.activity_pick_location
    /**
     * Both start at -1.0, the value the check button reads as no location chosen yet.
     */
    private  var lng : Double=-1.0
    private var lat : Double =-1.0


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initMap()
        findViewById<FloatingActionButton>(R.id.floatingCheck)?.setOnClickListener {
            if (lat == -1.0) {
                toasting(R.string.select_location_first)
                return@setOnClickListener
            }

            // To return data back to parent which starts PickLocationActivity
             val intent = Intent()

            // The caller reads these two Double extras from the result intent under the keys "lat"
            // and "lng".
            intent.putExtra("lat", lat)
            intent.putExtra("lng", lng)

            setResult(
                RESULT_OK,
                intent
            )
            finish()
            }

    }

    private fun initMap() {
        val mapFragment =
            supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        // getMapAsync calls onMapReady later, so mMap stays null until the map is ready.
        mapFragment.getMapAsync(this)
    }


    override fun onMapReady(googleMap: GoogleMap?) {
        mMap = googleMap
        val context: Context = this@PickLocationActivity
        if (ActivityCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED &&
            ActivityCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // Without either location permission the method stops here, so selectLocation never
            // runs, lat stays -1.0 and the check button can only show the toast.
            return
        }
        mMap?.isMyLocationEnabled = true
        val locationLiveData = LocationLiveData(context, false)
        locationLiveData.observe(this, Observer { newCurrentLocation ->
            if (newCurrentLocation != null) {
                val currentLatLng = LatLng(newCurrentLocation.latitude, newCurrentLocation.longitude)
                // Jumps straight to the current location, then animates in to zoom 15. Only the
                // first known location is used, so later updates do not undo the user's panning.
                locationLiveData.removeObservers(this)
                mMap?.moveCamera(CameraUpdateFactory.newLatLng(currentLatLng))
                mMap?.uiSettings?.isMapToolbarEnabled = false
                val cameraPosition = CameraPosition.Builder()
                    .target(currentLatLng) // Sets the center of the map to location user
                    .zoom(15f) // Sets the zoom
                    .build() // Creates a CameraPosition from the builder

                  googleMap!!.animateCamera(
                    CameraUpdateFactory.newCameraPosition(
                        cameraPosition
                    )
                )
            }
        })
        selectLocation()
    }


    private fun selectLocation() {
        // Fires each time the camera settles, including after the first-location animation, so the
        // selection follows the map centre rather than taps.
        mMap?.setOnCameraIdleListener {
            val position: CameraPosition? = mMap?.cameraPosition
            // Falls back to -1 when the camera has no target
            lat = position?.target?.latitude ?: -1.0
            lng = position?.target?.longitude ?: -1.0
            // The address lookup fills tvLocation for the new centre on every idle.
            Common.getAddressForTextView(this, lat, lng,findViewById(R.id.tvLocation))

        }
    }

}
