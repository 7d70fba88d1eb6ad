/*
 * Renders a fixed-height day timetable of twenty-four hour rows, with time labels in a left column
 * and each academic event drawn as a green rounded block, or as plain gray text for breaks, placed
 * by its start and end times. setData stores the event list and invalidates the view. onDraw then
 * runs three passes in a fixed order: drawingMainLines rebuilds hoursList, drawHoursText reads it
 * for the labels, and drawEvents reads it to find each event's row and records each block's
 * rectangle in eventClicks. onTouchEvent matches the point where a finger lifts against those
 * rectangles and reports the matched event through the registered OnDayViewClicked.
 */
package com.fenleren.compass.features.academicDay

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.core.content.ContextCompat

import com.fenleren.compass.R
import com.fenleren.domain.useCases.account.AccountUseCases
import com.fenleren.entities.models.AcademicDayDetailsModel

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import timber.log.Timber

/**
 * A day view that draws the hours of the day and the academic day events.
 */
class DayView : View {
    /**
     * Pairs an event's drawn rectangle with its model, so that a touch can be mapped back to the
     * event.
     */
    private data class EventClicks(
        val rect: RectF,
        val model: AcademicDayDetailsModel,
    )

    /**
     * Model for the draw hours feature.
     */
    private data class DefaultData(
        val position: Int,
        val dayHour: Int,
        val title: String,
        val startYPosition: Float,
    )

    /**
     * Events to draw; each startTime and endTime must hold two-digit hour and minute fields at
     * characters 0-1 and 3-4, because drawEvents parses them by position.
     */
    private var timeTable: List<AcademicDayDetailsModel> = emptyList()
    /**
     * One entry per hour row, refilled at the start of every draw; drawEvents looks rows up here
     * by dayHour.
     */
    private val hoursList: MutableList<DefaultData> = mutableListOf()

    private var callback: OnDayViewClicked? = null
    /**
     * Hit areas from the most recent draw, cleared and rebuilt in drawEvents, so touches only
     * match what was last drawn.
     */
    private val eventClicks: MutableList<EventClicks> = mutableListOf()

    // size related
    private var rowHeight = resources.getDimensionPixelSize(R.dimen.dayview_row_height)
    private var hourColumnWidth = resources.getDimensionPixelSize(R.dimen.dayview_hour_column_width)
    private var hoursTextSize = resources.getDimensionPixelSize(R.dimen.dim_14_sp)

    // color related
    private var hourTextColor: Int = 0
    private var linesColor: Int = 0

    interface OnDayViewClicked {
        fun onClicked(model: AcademicDayDetailsModel)
    }

    // whole view size
    private var wholeViewHeight: Int = 0

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyle: Int,
    ) : super(
        context,
        attrs,
        defStyle,
    ) {
        hourTextColor = ContextCompat.getColor(context, R.color.textGray)
        linesColor = ContextCompat.getColor(context, R.color.grayBorder)
        // Height is fixed at 24 rows, so a row height of 100 px makes the view 2400 px tall.
        wholeViewHeight = rowHeight * 24
    }

    /**
     * it takes the callback function to handle the on clicks from the view and pass it to upper layer later,
     *
     * @param callback callback function it
     */
    fun setOnEventClicked(callback: OnDayViewClicked) {
        this.callback = callback
    }

    override fun onMeasure(
        widthMeasureSpec: Int,
        heightMeasureSpec: Int,
    ) {
        // The height ignores the parent's height spec and always uses the 24-row total.
        setMeasuredDimension(widthMeasureSpec, wholeViewHeight)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // Order matters: drawingMainLines must run first, because the other two passes read the
        // hoursList it rebuilds.
        canvas?.let {
            drawingMainLines(it)
            drawHoursText(it)
            drawEvents(it)
        }
    }

    /**
     * It draws the hour lines and builds the hours list
     */
    private fun drawingMainLines(canvas: Canvas) {
        // rebuilt on every draw
        hoursList.clear()
        // Read on every draw, so a change of the 12/24-hour setting shows at the next redraw.
        val is24Hour = AccountUseCases().is24Hour()
        val cal = Calendar.getInstance()
        // The calendar starts at 07:00 and is advanced one hour before each label is made, so row
        // 0 is labeled 08:00, row 16 is midnight and row 23 is 07:00.
        cal[Calendar.HOUR_OF_DAY] = 7
        cal[Calendar.MINUTE] = 0
        // paint definitions
        val hourlyLinePaints =
            Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = linesColor
            }
        val hoursLinePaints =
            Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = hourTextColor
                style = Paint.Style.STROKE
                strokeWidth = 4f
            }
        var hoursCounter = 0
        // Runs 25 times to draw the 25 horizontal lines that bound 24 rows; the last pass only
        // draws the bottom line and adds no row.
        for (i in 0..24) {
            // it starts from the 7 and each 1 hour
            val startX = 0f
            val startY = (rowHeight * i).toFloat()
            val stopX = width.toFloat()
            val stopY = (rowHeight * i).toFloat()
            if (i == 0) {
                // draw thicker line at the top of the view
                canvas.drawLine(
                    startX,
                    startY,
                    stopX,
                    stopY,
                    hoursLinePaints,
                )
            } else {
                canvas.drawLine(
                    startX,
                    startY,
                    stopX,
                    stopY,
                    hourlyLinePaints,
                )
            }
            // add default data the list
            if (i != 24) {
                cal[Calendar.MINUTE] = 0
                cal.add(Calendar.HOUR_OF_DAY, 1)
                hoursCounter = cal[Calendar.HOUR_OF_DAY]
                val dateFormat =
                    if (is24Hour) {
                        SimpleDateFormat("HH:mm", Locale.US)
                    } else {
                        SimpleDateFormat("hh:mm a", Locale.US)
                    }
                val title = dateFormat.format(cal.time).toString()
                hoursList.add(
                    DefaultData(
                        position = i,
                        dayHour = hoursCounter,
                        title = title,
                        startYPosition = (rowHeight * i).toFloat(),
                    ),
                )
            }
        }
        // drawing hours strips
        canvas.drawLine(
            hourColumnWidth.toFloat(),
            0f,
            hourColumnWidth.toFloat(),
            wholeViewHeight.toFloat(),
            hoursLinePaints,
        )
    }

    /**
     * It draws the hours text
     */
    private fun drawHoursText(canvas: Canvas) {
        // Counts rows so that each label is centered in its own row's cell; this relies on
        // hoursList being in position order, which drawingMainLines produces.
        var currentY = 0
        for (data in hoursList) {
            currentY++
            val viewRect =
                RectF(
                    0f,
                    ((currentY - 1) * rowHeight).toFloat(),
                    hourColumnWidth.toFloat(),
                    (currentY * rowHeight).toFloat(),
                )
            val textPaint =
                Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    color = hourTextColor
                    textSize = hoursTextSize.toFloat()
                }
            val title = data.title
            // right and bottom are first set to the text's width and height, then left and top are
            // shifted by half the leftover space; for example, a 100 px cell with 20 px of text
            // puts the text top 40 px below the row top.
            val bounds =
                RectF(viewRect).apply {
                    right = textPaint.measureText(title, 0, title.length)
                    bottom = textPaint.descent() - textPaint.ascent()
                    left += (viewRect.width() - right) / 2.0f
                    top += (viewRect.height() - bottom) / 2.0f
                }

            // ascent is negative, so subtracting it moves the baseline down just far enough that
            // the top of the text sits at bounds.top.
            canvas.drawText(title, bounds.left, bounds.top - textPaint.ascent(), textPaint)
        }
    }

    /**
     * It draws the events in the day view, each event based on the data provided
     */
    private fun drawEvents(canvas: Canvas) {
        eventClicks.clear()
        val textPaint =
            Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = ContextCompat.getColor(context, R.color.whiteUnChanged)
                textSize = hoursTextSize.toFloat()
            }
        val rectFillPaint =
            Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = ContextCompat.getColor(context, R.color.green)
            }
        val breakPaint =
            Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = hourTextColor
                textSize = hoursTextSize.toFloat()
            }

        val padding = 4f
        // Blocks start just right of the hour column and stop 10 px short of the view's right
        // edge.
        val start = hourColumnWidth + padding
        val right = width - 10f

        timeTable.forEach {
            val startCal = Calendar.getInstance()
            startCal[Calendar.HOUR_OF_DAY] = it.startTime.substring(0, 2).toInt()
            startCal[Calendar.MINUTE] = it.startTime.substring(3, 5).toInt()

            val endCal = Calendar.getInstance()
            endCal[Calendar.HOUR_OF_DAY] = it.endTime.substring(0, 2).toInt()
            endCal[Calendar.MINUTE] = it.endTime.substring(3, 5).toInt()
            // Duration in minutes; for example, 09:30 to 11:00 gives 90, which with 100 px rows
            // gives a block 150 px tall.
            val diff = ((endCal.timeInMillis - startCal.timeInMillis) / 1000 / 60).toInt()
            val eventHeight = (rowHeight * diff / 60).toFloat()
            Timber.e("eventHeight $eventHeight")
            // The top comes from the row whose dayHour equals the start hour, moved down by the
            // start minutes. Rows cover every hour 0 to 23 once, and an hour outside that
            // range makes first throw. This relies on drawingMainLines having filled hoursList
            // earlier in the same onDraw.
            val eventTop =
                hoursList
                    .first { data ->
                        data.dayHour == it.startTime.substring(0, 2).toInt()
                    }.startYPosition + rowHeight * startCal[Calendar.MINUTE] / 60 + padding
            // Padding is added to the top and subtracted here, so a 09:30 to 11:00 event with 100
            // px rows, whose row 1 starts at y=100, spans 154 to 300.
            val bottom = eventHeight + eventTop - padding

            val rect = RectF(start, eventTop, right, bottom)
            // Breaks are stored as well, so tapping a break also reaches the callback.
            eventClicks.add(EventClicks(rect, it))
            // if its not break
            if (it.type != "break") {
                canvas.drawRoundRect(rect, 5f, 5f, rectFillPaint)
                // The text baseline is placed at the block's vertical middle, so the label sits
                // slightly above center.
                canvas.drawText(it.name, start + 10, eventTop + (bottom - eventTop) / 2, textPaint)
            } else {
                canvas.drawText(it.name, start + 10, eventTop + (bottom - eventTop) / 2, breakPaint)
            }
        }
    }

    /**
     * Returns true for every event, including ACTION_DOWN, which keeps the rest of the gesture
     * coming so that ACTION_UP arrives.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean =
        event?.let {
            val touchInfo = Pair(it.x, it.y)
            when (it.action) {
                MotionEvent.ACTION_UP -> {
                    // When blocks overlap, the one recorded first, which is the earliest in
                    // timeTable, wins.
                    val clicked =
                        eventClicks.firstOrNull { click ->
                            click.rect.contains(touchInfo.first, touchInfo.second)
                        } ?: return true
                    // Nothing is reported when no callback has been set.
                    callback?.onClicked(clicked.model)
                    Timber.e("ACTION UP")
                }
            }
            return true
        } ?: true

    /**
     * it sets the data to the view and invalidate it
     */
    fun setData(timeTable: List<AcademicDayDetailsModel>) {
        this.timeTable = timeTable
        // invalidate schedules onDraw, which rebuilds the rows, the blocks and the hit areas from
        // the new list.
        invalidate()
    }
}
