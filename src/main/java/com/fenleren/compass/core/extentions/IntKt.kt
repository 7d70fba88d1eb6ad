package com.fenleren.compass.core.extentions

/**
 * 1 (or any other non-zero value) becomes true.
 */
fun Int.toBool() = this != 0

fun Int.isZero() = this == 0
