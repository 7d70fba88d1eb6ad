package com.fenleren.compass.systemCalendar.extention

//This function used to Move last item in arrayList to the front
fun <T> ArrayList<T>.moveLastItemToFront() {
    // Throws on an empty list; [a, b, c] becomes [c, a, b].
    val last = removeAt(size - 1)
    add(0, last)
}
