// Stand-in for Google Maps (Play services are absent here): only the members the app calls, no tiles, no network.
package com.google.android.gms.maps

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import java.util.Locale

/**
 * A fragment showing a plain map view: a solid area, a mark at its centre and the camera's
 * latitude/longitude as text. A tap moves the camera to the tapped point.
 */
open class SupportMapFragment : Fragment() {

    private val map = GoogleMap()
    private val pending = mutableListOf<OnMapReadyCallback>()
    private val mainHandler = Handler(Looper.getMainLooper())
    private val deliver = Runnable { deliverPending() }

    /** Calls [callback] back on the main thread once this fragment's view exists. */
    fun getMapAsync(callback: OnMapReadyCallback) {
        pending += callback
        if (view != null) mainHandler.post(deliver)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        MapStandInView(inflater.context, map)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (pending.isNotEmpty()) mainHandler.post(deliver)
    }

    override fun onDestroyView() {
        mainHandler.removeCallbacks(deliver)
        map.onCameraChanged = null
        super.onDestroyView()
    }

    private fun deliverPending() {
        if (view == null) return // delivered when a view is created again
        val callbacks = pending.toList()
        pending.clear()
        callbacks.forEach { it.onMapReady(map) }
    }
}

@SuppressLint("ViewConstructor")
internal class MapStandInView(context: Context, private val map: GoogleMap) : View(context) {
    private val density = resources.displayMetrics.density
    private val markPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(0xD3, 0x2F, 0x2F) }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.rgb(0x21, 0x21, 0x21)
        textSize = 14 * density
        textAlign = Paint.Align.CENTER
    }

    init {
        setBackgroundColor(Color.rgb(0xDC, 0xED, 0xC8))
        isClickable = true
        map.onCameraChanged = { invalidate() }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cx = width / 2f
        val cy = height / 2f
        // a pin whose point is the map's centre
        canvas.drawCircle(cx, cy - 16 * density, 8 * density, markPaint)
        markPaint.strokeWidth = 3 * density
        canvas.drawLine(cx, cy - 16 * density, cx, cy, markPaint)
        val camera = map.cameraPosition
        canvas.drawText(
            String.format(Locale.US, "%.5f, %.5f  (zoom %.1f)", camera.target.latitude, camera.target.longitude, camera.zoom),
            cx, cy + 28 * density, textPaint
        )
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> return true
            MotionEvent.ACTION_UP -> {
                map.panBy((event.x - width / 2f) / density, (event.y - height / 2f) / density)
                performClick()
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    override fun performClick(): Boolean = super.performClick()
}
