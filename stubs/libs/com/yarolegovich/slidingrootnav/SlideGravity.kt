// Stand-in for the sliding-root-nav library (not served here): only the members the app calls.
package com.yarolegovich.slidingrootnav

/** The side the menu opens from; the content slides toward the other side. */
enum class SlideGravity { LEFT, RIGHT }
