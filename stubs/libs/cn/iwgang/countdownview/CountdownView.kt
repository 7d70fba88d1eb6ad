// Stand-in for the iwgang countdown-view library (not served here): only the members the app calls.
package cn.iwgang.countdownview

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.AttributeSet
import android.widget.TextView
import java.util.Locale

/**
 * Shows the time left as HH:mm:ss (whole seconds, rounded up) and updates it every second with a
 * Handler on the main Looper. When the time reaches 0 it shows 00:00:00 and calls the end listener
 * once. Ticking stops while the view is detached from its window and resumes (toward the same end
 * time) when it is attached again.
 */
open class CountdownView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TextView(context, attrs, defStyleAttr) {

    fun interface OnCountdownEndListener {
        fun onEnd(cv: CountdownView?)
    }

    private val mainHandler = Handler(Looper.getMainLooper())
    private var endListener: OnCountdownEndListener? = null
    /** SystemClock.uptimeMillis() at which the countdown ends; 0 when not counting down */
    private var endAt = 0L
    private val tick = Runnable { update() }

    init {
        text = format(0)
    }

    fun setOnCountdownEndListener(listener: OnCountdownEndListener?) {
        endListener = listener
    }

    /**
     * Counts down [millis] from now. With millis <= 0 the countdown ends at once: the end listener
     * is called from the main Looper's next turn, so a listener set right after start() gets it.
     */
    fun start(millis: Long) {
        mainHandler.removeCallbacks(tick)
        endAt = SystemClock.uptimeMillis() + millis.coerceAtLeast(0L)
        if (millis <= 0L) {
            text = format(0)
            mainHandler.post(tick)
        } else {
            update()
        }
    }

    /** Stops the countdown without calling the end listener. */
    fun stop() {
        mainHandler.removeCallbacks(tick)
        endAt = 0L
    }

    private fun update() {
        if (endAt == 0L) return
        val left = endAt - SystemClock.uptimeMillis()
        if (left <= 0L) {
            endAt = 0L
            text = format(0)
            endListener?.onEnd(this)
            return
        }
        val seconds = (left + 999) / 1000
        text = format(seconds)
        // next tick when the shown second changes
        mainHandler.postDelayed(tick, left - (seconds - 1) * 1000)
    }

    private fun format(seconds: Long): String =
        String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (endAt != 0L) {
            mainHandler.removeCallbacks(tick)
            update()
        }
    }

    override fun onDetachedFromWindow() {
        mainHandler.removeCallbacks(tick)
        super.onDetachedFromWindow()
    }
}
