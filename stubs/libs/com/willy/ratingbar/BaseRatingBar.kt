// Stand-in for the willy rating-bar library (not served here): only the members the app calls.
package com.willy.ratingbar

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

/**
 * A row of [numStars] stars drawn on a Canvas: filled ones in amber, empty ones in light grey.
 * A tap on the n-th star (counted from the start side, so from the right in RTL) sets the rating to n.
 */
open class BaseRatingBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    fun interface OnRatingChangeListener {
        fun onRatingChange(ratingBar: BaseRatingBar?, rating: Float, fromUser: Boolean)
    }

    private var listener: OnRatingChangeListener? = null
    private var ratingValue = 0f

    /**
     * In this stub, numStars and rating are set only from code. The library's srb_ layout
     * attributes, such as srb_numStars and srb_rating, are not read from attrs, so values set in a
     * layout have no effect here.
     */
    var numStars: Int = 5
        set(value) {
            require(value > 0) { "numStars must be positive: $value" }
            field = value
            if (rating > value) rating = value.toFloat()
            requestLayout()
            invalidate()
        }

    /** Between 0 and [numStars]. Setting it from code tells the listener with fromUser = false. */
    var rating: Float
        get() = ratingValue
        set(value) = changeRating(value, fromUser = false)

    private val filledPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(0xFF, 0xB3, 0x00); style = Paint.Style.FILL }
    private val emptyPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(0xE0, 0xE0, 0xE0); style = Paint.Style.FILL }
    private val outlinePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.rgb(0x9E, 0x9E, 0x9E); style = Paint.Style.STROKE; strokeWidth = resources.displayMetrics.density
    }
    private val star = Path()

    init {
        isClickable = true
        isFocusable = true
    }

    fun setOnRatingChangeListener(listener: OnRatingChangeListener?) {
        this.listener = listener
    }

    private fun changeRating(value: Float, fromUser: Boolean) {
        val clamped = value.coerceIn(0f, numStars.toFloat())
        if (clamped == ratingValue) return
        ratingValue = clamped
        invalidate()
        listener?.onRatingChange(this, clamped, fromUser)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val starSize = (STAR_DP * resources.displayMetrics.density).toInt()
        val w = starSize * numStars + paddingLeft + paddingRight
        val h = starSize + paddingTop + paddingBottom
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec))
    }

    private fun cellWidth() = (width - paddingLeft - paddingRight).toFloat() / numStars

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cell = cellWidth()
        val innerHeight = (height - paddingTop - paddingBottom).toFloat()
        val radius = min(cell, innerHeight) / 2f * 0.9f
        if (radius <= 0f) return
        val cy = paddingTop + innerHeight / 2f
        val rtl = layoutDirection == LAYOUT_DIRECTION_RTL
        for (i in 0 until numStars) {
            val slot = if (rtl) numStars - 1 - i else i
            val cx = paddingLeft + cell * slot + cell / 2f
            buildStar(cx, cy, radius)
            canvas.drawPath(star, emptyPaint)
            // the part of this star that the rating covers (0..1), filled from the start side
            val part = (rating - i).coerceIn(0f, 1f)
            if (part > 0f) {
                canvas.save()
                val from = cx - radius
                val size = 2 * radius * part
                if (rtl) canvas.clipRect(from + 2 * radius - size, cy - radius, from + 2 * radius, cy + radius)
                else canvas.clipRect(from, cy - radius, from + size, cy + radius)
                canvas.drawPath(star, filledPaint)
                canvas.restore()
            }
            canvas.drawPath(star, outlinePaint)
        }
    }

    private fun buildStar(cx: Float, cy: Float, radius: Float) {
        star.reset()
        for (p in 0 until 10) {
            val r = if (p % 2 == 0) radius else radius * 0.45f
            val angle = Math.PI / 5 * p - Math.PI / 2
            val x = cx + (r * cos(angle)).toFloat()
            val y = cy + (r * sin(angle)).toFloat()
            if (p == 0) star.moveTo(x, y) else star.lineTo(x, y)
        }
        star.close()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> return true
            // A tap here always sets a whole number of stars. The library also follows a drag
            // across the bar and can step by fractions of a star.
            MotionEvent.ACTION_UP -> {
                val cell = cellWidth()
                if (cell > 0f) {
                    var slot = ((event.x - paddingLeft) / cell).toInt().coerceIn(0, numStars - 1)
                    if (layoutDirection == LAYOUT_DIRECTION_RTL) slot = numStars - 1 - slot
                    changeRating((slot + 1).toFloat(), fromUser = true)
                }
                performClick()
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    override fun performClick(): Boolean = super.performClick()

    private companion object {
        const val STAR_DP = 40f
    }
}
