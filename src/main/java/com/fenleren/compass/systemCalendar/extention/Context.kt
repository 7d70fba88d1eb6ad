/*
 * Context helpers for the calendar Config, a private preference file named MyCompass, and widget
 * font sizes. All the font sizes derive from one dimension.
 */
package com.fenleren.compass.systemCalendar.extention

import android.content.Context
import android.content.SharedPreferences
import com.fenleren.compass.R
import com.fenleren.compass.systemCalendar.helpers.Config

val Context.config: Config get() = Config.newInstance(applicationContext)

fun Context.getSharedPrefs(): SharedPreferences = getSharedPreferences("MyCompass", Context.MODE_PRIVATE)

fun Context.getWidgetSmallFontSize(): Float = getWidgetMediumFontSize() - 3

/**
 * Pixels divided by density give a dp value. For example, 48px at density 3 gives 16, so small is
 * 13 and extra large is 22.
 */
fun Context.getWidgetMediumFontSize(): Float = resources.getDimension(R.dimen.day_text_size) / resources.displayMetrics.density

fun Context.getWidgetLargeFontSize(): Float = getWidgetMediumFontSize() + 3

fun Context.getWidgetExtraLargeFontSize(): Float = getWidgetMediumFontSize() + 6
