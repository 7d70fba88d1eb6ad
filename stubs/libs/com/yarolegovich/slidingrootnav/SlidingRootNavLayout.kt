// Stand-in for the sliding-root-nav library (not served here): only the members the app calls.
package com.yarolegovich.slidingrootnav

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * Holds the menu (below) and the content (above). Open: the menu is visible and the content is
 * moved aside by [SLIDE_FRACTION] of the width (right for LEFT gravity, left for RIGHT gravity).
 * Closed: the content is back in place and the menu is GONE, so its views get no taps.
 */
@SuppressLint("ViewConstructor")
class SlidingRootNavLayout internal constructor(
    context: Context,
    private val gravity: SlideGravity,
    private val contentClickableWhenMenuOpened: Boolean
) : FrameLayout(context) {

    private lateinit var menu: View
    private lateinit var content: View
    private var opened = false

    val nav: SlidingRootNav = object : SlidingRootNav {
        override val isMenuClosed get() = !opened
        override val isMenuOpened get() = opened
        override fun openMenu() = setOpened(true)
        override fun openMenu(animated: Boolean) = setOpened(true) // no animation in this stand-in
        override fun closeMenu() = setOpened(false)
        override fun closeMenu(animated: Boolean) = setOpened(false)
        override val layout: ViewGroup get() = this@SlidingRootNavLayout
    }

    internal fun setUp(menu: View, content: View, opened: Boolean) {
        this.menu = menu
        this.content = content
        setOpened(opened)
    }

    private fun setOpened(open: Boolean) {
        opened = open
        menu.visibility = if (open) View.VISIBLE else View.GONE
        applyTranslation()
    }

    private fun applyTranslation() {
        val distance = if (opened) width * SLIDE_FRACTION else 0f
        content.translationX = if (gravity == SlideGravity.LEFT) distance else -distance
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        applyTranslation()
    }

    /** With the content not clickable while open, a tap on the moved content only closes the menu. */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean =
        opened && !contentClickableWhenMenuOpened && isOnContent(ev)

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (opened && !contentClickableWhenMenuOpened && isOnContent(event)) {
            if (event.actionMasked == MotionEvent.ACTION_UP) setOpened(false)
            return true
        }
        return super.onTouchEvent(event)
    }

    private fun isOnContent(ev: MotionEvent): Boolean {
        val left = content.left + content.translationX
        return ev.x >= left && ev.x < left + content.width
    }

    private companion object {
        const val SLIDE_FRACTION = 0.65f
    }
}
