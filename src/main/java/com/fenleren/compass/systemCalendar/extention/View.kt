/*
 * Hides a view while it keeps its space in the layout.
 */
package com.fenleren.compass.systemCalendar.extention

import android.view.View

fun View.beInvisible() {
    visibility = View.INVISIBLE
}
