// Stand-in for the sliding-root-nav library (not served here): only the members the app calls.
package com.yarolegovich.slidingrootnav

import android.view.ViewGroup

/** A menu placed under the activity's content; opening slides the content aside to show it. */
interface SlidingRootNav {
    val isMenuClosed: Boolean
    val isMenuOpened: Boolean

    fun openMenu()
    fun openMenu(animated: Boolean)
    fun closeMenu()
    fun closeMenu(animated: Boolean)

    /** The container that replaced the activity's content: it holds the menu and, above it, the content. */
    val layout: ViewGroup
}
